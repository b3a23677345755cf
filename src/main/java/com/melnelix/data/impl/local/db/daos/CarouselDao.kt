/*
 * Room queries for carousels and for the links between users and carousels. Reads are Flows that
 * emit again when the queried tables change. A user's list is built through
 * user_carousel_cross_ref, whose links can be cleared per user and written again in bulk.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.CarouselEntity
import com.melnelix.data.impl.local.db.entities.relationships.UserCarouselCrossRef
import kotlinx.coroutines.flow.Flow

@Dao
interface CarouselDao : BaseDao<CarouselEntity> {
    /**
     * Emits null while no carousel has the id.
     */
    @Query("SELECT * FROM carousel_table WHERE carousel_id = :carouselId")
    fun getCarouselFlow(carouselId: Int): Flow<CarouselEntity?>

    /**
     * The user's carousels in the order their links were inserted.
     */
    @Query(
        """SELECT c.* FROM carousel_table c INNER JOIN user_carousel_cross_ref r ON r.carousel_id = c.carousel_id
        WHERE r.user_id = :userId ORDER BY r.rowid"""
    )
    /**
     * ORDER BY r.rowid follows the link table's insertion order. A user with no links emits an
     * empty list.
     */
    fun getUserCarouselsFlow(userId: Int): Flow<List<CarouselEntity>>

    /**
     * REPLACE deletes a conflicting link row and inserts it again, so the link may get a new rowid
     * and a new place in getUserCarouselsFlow.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserCarouselCrossRefs(crossRefs: List<UserCarouselCrossRef>)

    /**
     * Removes only the user's links; the carousel rows stay.
     */
    @Query("DELETE FROM user_carousel_cross_ref WHERE user_id = :userId")
    suspend fun deleteUserCarouselCrossRefs(userId: Int)
}
