package com.melnelix.data.repositories

import com.melnelix.data.models.ModusTheme
import com.melnelix.data.models.SessionUser

import kotlinx.coroutines.flow.Flow

interface ThemeRepository {
    fun getAccountThemeFlow(accountId: Int): Flow<ModusTheme?>

    /**
     * The theme of the content group itself, not of one of its categories.
     */
    fun getGroupThemeWhere(contentGroupId: Int): Flow<ModusTheme?>
    fun getCategoryThemeFlow(categoryId: Int): Flow<ModusTheme?>

    /**
     * Fetches and stores the themes of each user's account.
     */
    suspend fun fetchThemes(sessionUsers: Iterable<SessionUser>): List<ModusTheme>
}
