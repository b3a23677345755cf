/*
 * Room queries for the content groups of an account: lookup by id, a name-sorted list per account,
 * the downloaded flag and a bulk delete per account.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.ContentGroupEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ContentGroupDao : BaseDao<ContentGroupEntity> {
    /**
     * Returns null when no group has the id.
     */
    @Query("SELECT * FROM content_group_table WHERE group_id = :contentGroupId")
    suspend fun getContentGroup(contentGroupId: Int): ContentGroupEntity?

    @Query("SELECT * FROM content_group_table WHERE group_id = :contentGroupId")
    fun getContentGroupFlow(contentGroupId: Int): Flow<ContentGroupEntity?>

    /**
     * Sorting ignores ASCII case only.
     */
    @Query("SELECT * FROM content_group_table WHERE account_id_fk = :accountId ORDER BY name COLLATE NOCASE")
    fun getAccountContentGroupsFlow(accountId: Int): Flow<List<ContentGroupEntity>>

    /**
     * Room writes the Boolean as 0 or 1. An unknown id changes no row.
     */
    @Query("UPDATE content_group_table SET is_downloaded = :isDownloaded WHERE group_id = :contentGroupId")
    suspend fun setDownloaded(contentGroupId: Int, isDownloaded: Boolean)

    /**
     * Deletes every group row whose account_id_fk matches.
     */
    @Query("DELETE FROM content_group_table WHERE account_id_fk = :accountId")
    suspend fun deleteAccountContentGroups(accountId: Int)
}
