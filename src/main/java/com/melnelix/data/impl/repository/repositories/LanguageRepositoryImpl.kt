/*
 * Stores languages and their labels locally and refreshes them from the backend for several
 * session users. Reads are plain flows over the language dao. fetchLanguages asks the backend once
 * per session user, writes each returned language, swaps its labels, and then merges all users'
 * languages into one list.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.LanguageDao
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.LanguageService
import com.melnelix.data.impl.repository.mappers.getLabelEntities
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.Language
import com.melnelix.data.models.LanguageLabel
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.LanguageRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Singleton
class LanguageRepositoryImpl @Inject constructor(
    private val languageDao: LanguageDao,
    private val languageService: LanguageService,
    private val ioDispatcher: CoroutineDispatcher,
) : LanguageRepository {
    override fun getLanguageFlow(languageId: Int): Flow<Language?> = languageDao.getLanguageFlow(languageId)

    override fun getLanguagesFlow(languageIds: List<Int>): Flow<List<Language>> = languageDao.getLanguagesFlow(languageIds)

    override fun getAllLanguagesFlow(): Flow<List<Language>> = languageDao.getAllLanguagesFlow()

    override fun getLabelsFlow(languageId: Int): Flow<List<LanguageLabel>> = languageDao.getLabelsFlow(languageId)

    /**
     * Each fetched language's labels replace those stored; languages of failed requests stay.
     */
    override suspend fun fetchLanguages(sessionUsers: Iterable<SessionUser>): List<Language> = withContext(ioDispatcher) {
        // Users are asked one after another. A language returned for two users is written twice
        // but kept once in the result, because distinctBy works on the id.
        sessionUsers.flatMap { sessionUser ->
            val dtos = languageService.getLanguages(sessionUser.bearerToken).bodyOrNull() ?: return@flatMap emptyList()
            dtos.map { dto ->
                languageDao.insert(dto.toEntity())
                // Deleting the language's labels before inserting the new ones keeps only the
                // labels of the latest response.
                languageDao.deleteLabels(dto.id)
                languageDao.insertLabels(dto.getLabelEntities())
                // The returned value is a fresh mapping of the dto, carrying the same data as the
                // row inserted above.
                dto.toEntity()
            }
        }.distinctBy { it.id }
    }
}
