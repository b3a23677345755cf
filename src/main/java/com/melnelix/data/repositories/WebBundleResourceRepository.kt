package com.melnelix.data.repositories

import kotlinx.coroutines.flow.Flow

interface WebBundleResourceRepository {
    /**
     * The page URL, with the account's token, of each micro-learning web bundle of the account.
     */
    fun getMicroLearningUrlFlow(accountId: Int): Flow<String>
}
