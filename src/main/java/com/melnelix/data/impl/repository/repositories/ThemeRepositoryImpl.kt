/*
 * Stores themes per account locally and refreshes them from the backend. Reads look up the theme
 * of an account, a content group or a category. fetchThemes asks once per session user and
 * replaces that account's themes.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.ThemeDao
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.ThemeService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.ModusTheme
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.ThemeRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Singleton
class ThemeRepositoryImpl @Inject constructor(
    private val themeDao: ThemeDao,
    private val themeService: ThemeService,
    private val ioDispatcher: CoroutineDispatcher,
) : ThemeRepository {
    override fun getAccountThemeFlow(accountId: Int): Flow<ModusTheme?> = themeDao.getAccountThemeFlow(accountId)

    override fun getGroupThemeWhere(contentGroupId: Int): Flow<ModusTheme?> = themeDao.getGroupThemeFlow(contentGroupId)

    override fun getCategoryThemeFlow(categoryId: Int): Flow<ModusTheme?> = themeDao.getCategoryThemeFlow(categoryId)

    /**
     * Replaces the themes of each account; an account whose request fails keeps its stored themes.
     */
    override suspend fun fetchThemes(sessionUsers: Iterable<SessionUser>): List<ModusTheme> = withContext(ioDispatcher) {
        sessionUsers.flatMap { sessionUser ->
            val response = themeService.getThemes(sessionUser.bearerToken).bodyOrNull() ?: return@flatMap emptyList()
            // The response holds the themes in a map and only its values are used. Each entity's
            // accountId is set to the session user's account, so the delete below matches these
            // rows.
            val entities = response.themes.values.map { it.toEntity().copy(accountId = sessionUser.accountId) }
            // Deleting before inserting drops themes the backend no longer returns; a successful
            // response with no themes clears the account's themes.
            themeDao.deleteAccountThemes(sessionUser.accountId)
            themeDao.insert(entities)
            entities
        }
    }
}
