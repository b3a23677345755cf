/*
 * Works on category_media_cross_ref, the links that place medias in categories; each link also
 * carries its content group. The queries join the links to media_table or category_table in either
 * direction. All links of a content group can be deleted in one statement.
 */
package com.melnelix.data.impl.local.db.daos.relationships

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.daos.BaseDao
import com.melnelix.data.impl.local.db.entities.CategoryEntity
import com.melnelix.data.impl.local.db.entities.MediaEntity
import com.melnelix.data.impl.local.db.entities.relationships.CategoryMediaCrossRef
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryMediaDao : BaseDao<CategoryMediaCrossRef> {
    /**
     * The medias of a category in their order there.
     */
    @Query(
        """SELECT m.* FROM media_table m INNER JOIN category_media_cross_ref r ON r.media_id = m.media_id
        WHERE r.category_id = :categoryId ORDER BY r.sort_order"""
    )
    /**
     * Medias missing from media_table are dropped by the inner join.
     */
    fun getCategoryMediasFlow(categoryId: Int): Flow<List<MediaEntity>>

    /**
     * Joins from a media to every category linked to it.
     */
    @Query(
        """SELECT c.* FROM category_table c INNER JOIN category_media_cross_ref r ON r.category_id = c.category_id
        WHERE r.media_id = :mediaId ORDER BY c.sort"""
    )
    /**
     * Categories come in their own sort order, not the link's sort_order.
     */
    fun getMediaCategoriesFlow(mediaId: Int): Flow<List<CategoryEntity>>

    /**
     * Every media of a content group once, by name.
     */
    @Query(
        """SELECT DISTINCT m.* FROM media_table m INNER JOIN category_media_cross_ref r ON r.media_id = m.media_id
        WHERE r.content_group_id = :contentGroupId ORDER BY m.name COLLATE NOCASE"""
    )
    /**
     * DISTINCT is needed because a media linked into several categories of the group would
     * otherwise appear once per link.
     */
    fun getContentGroupMediasFlow(contentGroupId: Int): Flow<List<MediaEntity>>

    /**
     * Removes only links; the media rows remain, and MediaDao.deleteUnlinkedMedias can then drop
     * medias left in no category.
     */
    @Query("DELETE FROM category_media_cross_ref WHERE content_group_id = :contentGroupId")
    suspend fun deleteContentGroupCrossRefs(contentGroupId: Int)
}
