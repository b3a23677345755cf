package com.melnelix.data.repositories

import com.melnelix.data.models.WebBundleLocalItem

interface WebBundleLocalItemRepository {
    /**
     * Not suspending: it reads on the caller's thread. A null mediaId names an item of no media.
     */
    fun getLocalItem(key: String, mediaId: Int?): WebBundleLocalItem?
    suspend fun setLocalItem(item: WebBundleLocalItem)
}
