/*
 * Searches the locally stored medias and tags without calling the backend. getQuerySuggestions
 * runs a tag search scoped to the account and a title search scoped to the content group, and
 * returns the distinct names from each.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.MediaDao
import com.melnelix.data.impl.local.db.daos.TagDao
import com.melnelix.data.models.Media
import com.melnelix.data.models.QuerySuggestions
import com.melnelix.data.repositories.SearchRepository

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SearchRepositoryImpl @Inject constructor(
    private val mediaDao: MediaDao,
    private val tagDao: TagDao,
) : SearchRepository {
    override suspend fun searchMedias(contentGroupId: Int, query: String): List<Media> = mediaDao.searchMedias(contentGroupId, query)

    override suspend fun searchMediasByTags(contentGroupId: Int, tagIds: List<Int>): List<Media> =
        mediaDao.getTagMedias(contentGroupId, tagIds)

    override suspend fun getQuerySuggestions(accountId: Int, contentGroupId: Int, query: String): QuerySuggestions {
        // distinct drops repeated names, so two tags with the same name appear once.
        val tags = tagDao.searchTags(accountId, query).map { it.name }.distinct()
        val titles = mediaDao.searchMedias(contentGroupId, query).map { it.name }.distinct()
        // Tag hits and title hits are kept apart, so the same name can appear in both lists.
        return object : QuerySuggestions {
            override val tagHits = tags
            override val titleHits = titles
        }
    }
}
