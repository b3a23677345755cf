package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.WebBundleLocalItemEntity

@Dao
interface WebBundleLocalItemDao : BaseDao<WebBundleLocalItemEntity> {
    /**
     * Blocking, so it must not run on the main thread. A null mediaId finds the item stored for all
     * medias.
     */
    @Query("SELECT * FROM web_bundle_local_item_table WHERE `key` = :key AND media_id_fk IS :mediaId")
    fun getWebBundleLocalItem(key: String, mediaId: Int?): WebBundleLocalItemEntity?
}
