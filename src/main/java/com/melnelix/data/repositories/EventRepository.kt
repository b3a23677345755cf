package com.melnelix.data.repositories

import com.melnelix.data.models.Category

/**
 * Events are queued on the device for the selected account and posted later.
 */
interface EventRepository {
    suspend fun trackMedia(mediaId: Int, mediaName: String)
    suspend fun trackCategory(category: Category)
    suspend fun postAllEvents()
}
