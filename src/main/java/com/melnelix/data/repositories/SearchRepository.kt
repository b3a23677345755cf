package com.melnelix.data.repositories

import com.melnelix.data.models.Media
import com.melnelix.data.models.QuerySuggestions

/**
 * Searches the stored medias of a content group.
 */
interface SearchRepository {
    /**
     * The medias whose name contains query, ignoring case.
     */
    suspend fun searchMedias(contentGroupId: Int, query: String): List<Media>

    /**
     * The medias having any of the tags.
     */
    suspend fun searchMediasByTags(contentGroupId: Int, tagIds: List<Int>): List<Media>
    suspend fun getQuerySuggestions(accountId: Int, contentGroupId: Int, query: String): QuerySuggestions
}
