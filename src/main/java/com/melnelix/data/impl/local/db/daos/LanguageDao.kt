/*
 * Room queries for languages and their labels. Languages live in language_table. Labels live in
 * language_label_table, keyed by language and key. A language's labels can be cleared with
 * deleteLabels and written again with insertLabels.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.LanguageEntity
import com.melnelix.data.impl.local.db.entities.LanguageLabelEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface LanguageDao : BaseDao<LanguageEntity> {
    /**
     * Emits null while no language has the id.
     */
    @Query("SELECT * FROM language_table WHERE language_id = :languageId")
    fun getLanguageFlow(languageId: Int): Flow<LanguageEntity?>

    /**
     * Ids with no row are skipped, and names sort ignoring ASCII case.
     */
    @Query("SELECT * FROM language_table WHERE language_id IN (:languageIds) ORDER BY name COLLATE NOCASE")
    fun getLanguagesFlow(languageIds: List<Int>): Flow<List<LanguageEntity>>

    @Query("SELECT * FROM language_table ORDER BY name COLLATE NOCASE")
    fun getAllLanguagesFlow(): Flow<List<LanguageEntity>>

    /**
     * No set order. An unknown language emits an empty list.
     */
    @Query("SELECT * FROM language_label_table WHERE language_id_fk = :languageId")
    fun getLabelsFlow(languageId: Int): Flow<List<LanguageLabelEntity>>

    /**
     * REPLACE overwrites a label with the same language and key, so inserting it again updates its
     * value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLabels(labels: List<LanguageLabelEntity>)

    /**
     * Removes all labels of the language; the language row stays.
     */
    @Query("DELETE FROM language_label_table WHERE language_id_fk = :languageId")
    suspend fun deleteLabels(languageId: Int)
}
