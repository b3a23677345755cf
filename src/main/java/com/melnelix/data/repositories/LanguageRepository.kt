/*
 * Declares how stored languages and their labels are read as flows, and how they are refreshed
 * from each signed-in account.
 */
package com.melnelix.data.repositories

import com.melnelix.data.models.Language
import com.melnelix.data.models.LanguageLabel
import com.melnelix.data.models.SessionUser

import kotlinx.coroutines.flow.Flow

interface LanguageRepository {
    fun getLanguageFlow(languageId: Int): Flow<Language?>
    fun getLanguagesFlow(languageIds: List<Int>): Flow<List<Language>>
    fun getAllLanguagesFlow(): Flow<List<Language>>
    /**
     * The labels can be turned into a key-to-text map with toLocalizationMap.
     */
    fun getLabelsFlow(languageId: Int): Flow<List<LanguageLabel>>

    /**
     * Fetches and stores the languages, with their labels, of each user's account.
     */
    suspend fun fetchLanguages(sessionUsers: Iterable<SessionUser>): List<Language>
}
