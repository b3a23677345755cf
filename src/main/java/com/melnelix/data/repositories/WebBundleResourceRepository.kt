package com.melnelix.data.repositories

import com.melnelix.data.models.SessionUser
import kotlinx.coroutines.flow.Flow

interface WebBundleResourceRepository {
    /**
     * The page URL, with the account's token, of each micro-learning web bundle of the account.
     */
    fun getMicroLearningUrlFlow(accountId: Int): Flow<String>

    /**
     * Fetches and stores the web bundles of each user's account.
     */
    suspend fun fetchWebBundleResources(sessionUsers: Iterable<SessionUser>)
}
