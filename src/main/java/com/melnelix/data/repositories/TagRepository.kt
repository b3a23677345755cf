/*
 * Declares how stored tags are read by id, by account or by media, and how they are fetched from
 * the backend for each signed-in user.
 */
package com.melnelix.data.repositories

import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.Tag

import kotlinx.coroutines.flow.Flow

interface TagRepository {
    suspend fun getTags(tagIds: List<Int>): List<Tag>
    fun getAccountTagsFlow(accountId: Int): Flow<List<Tag>>
    fun getMediaTagsFlow(mediaId: Int): Flow<List<Tag>>

    /**
     * Fetches and stores the tags of each user's account.
     */
    suspend fun fetchTags(sessionUsers: Iterable<SessionUser>): List<Tag>
}
