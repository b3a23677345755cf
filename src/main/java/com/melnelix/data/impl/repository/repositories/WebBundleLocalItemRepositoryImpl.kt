/*
 * Sends reads and writes of local web bundle items straight to the injected DAO, with no caching
 * or mapping in between.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.WebBundleLocalItemDao
import com.melnelix.data.impl.local.db.entities.WebBundleLocalItemEntity
import com.melnelix.data.models.WebBundleLocalItem
import com.melnelix.data.repositories.WebBundleLocalItemRepository
import javax.inject.Inject

class WebBundleLocalItemRepositoryImpl @Inject constructor(
    private val webLocalDao: WebBundleLocalItemDao
) : WebBundleLocalItemRepository {
    override fun getLocalItem(key: String, mediaId: Int?): WebBundleLocalItem? {
        return webLocalDao.getWebBundleLocalItem(key, mediaId)
    }

    override suspend fun setLocalItem(item: WebBundleLocalItem) {
        // Only WebBundleLocalItemEntity instances can be stored, because any other
        // WebBundleLocalItem implementation makes this cast throw ClassCastException.
        webLocalDao.insert(item as WebBundleLocalItemEntity)
    }
}
