package com.melnelix.data.repositories

import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.SessionUser

import kotlinx.coroutines.flow.Flow

data class ExpandedContentGroupParams(val contentGroupId: Int)

interface ContentGroupRepository {
    suspend fun getContentGroup(contentGroupId: Int): ContentGroup?
    fun getExpandedContentGroupFromLocalDb(params: ExpandedContentGroupParams): Flow<ContentGroup?>
    fun getAccountContentGroupsFlow(accountId: Int): Flow<List<ContentGroup>>

    /**
     * The content group selected by the selected session user.
     */
    val selectedContentGroupFlow: Flow<ContentGroup?>

    suspend fun setDownloaded(contentGroupId: Int, isDownloaded: Boolean)

    /**
     * Fetches and stores the content groups of each user's account.
     */
    suspend fun fetchContentGroups(sessionUsers: Iterable<SessionUser>): List<ContentGroup>
}
