/*
 * Refreshes local data for all session users from the repositories in a fixed order and returns
 * true only if every fetch finished. Content groups are mapped to the session user of their
 * account, and that map drives the category and media fetches. The other repositories take the
 * user list. If no language is selected, the first fetched language becomes the selection.
 * Cancellation propagates as usual, while any other exception is logged and turns into false.
 */
package com.melnelix.domain.impl.usecases

import com.melnelix.data.repositories.CarouselRepository
import com.melnelix.data.repositories.CategoryRepository
import com.melnelix.data.repositories.CollectionRepository
import com.melnelix.data.repositories.ContentGroupRepository
import com.melnelix.data.repositories.DigitalSalesRoomRepository
import com.melnelix.data.repositories.EmailTemplateRepository
import com.melnelix.data.repositories.LanguageRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.NotificationRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.TagRepository
import com.melnelix.data.repositories.ThemeRepository
import com.melnelix.data.repositories.UserRepository
import com.melnelix.data.repositories.WebBundleResourceRepository
import com.melnelix.data.repositories.selectedLanguageId
import com.melnelix.data.repositories.sessionUsers
import com.melnelix.domain.usecases.SyncUseCase
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import logcat.LogPriority.WARN
import logcat.asLog
import logcat.logcat

/**
 * Fetches everything of every session user; false when nobody is signed in or a fetch threw.
 */
class SyncUseCaseImpl @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val userRepository: UserRepository,
    private val contentGroupRepository: ContentGroupRepository,
    private val categoryRepository: CategoryRepository,
    private val mediaRepository: MediaRepository,
    private val tagRepository: TagRepository,
    private val emailTemplateRepository: EmailTemplateRepository,
    private val themeRepository: ThemeRepository,
    private val languageRepository: LanguageRepository,
    private val carouselRepository: CarouselRepository,
    private val notificationRepository: NotificationRepository,
    private val digitalSalesRoomRepository: DigitalSalesRoomRepository,
    private val webBundleResourceRepository: WebBundleResourceRepository,
    private val collectionRepository: CollectionRepository,
) : SyncUseCase() {
    override suspend fun doWork(params: Params): Boolean {
        // The user list is read once, and every later step works on this snapshot.
        val sessionUsers = sessionRepository.sessionUsers
        if (sessionUsers.isEmpty()) return false
        return try {
            // Users are fetched one after another by account id. A failure here stops the sync
            // before any content group is fetched.
            sessionUsers.forEach { userRepository.fetchUser(it.accountId) }
            // Each content group is fetched with the session user of its account
            val groups = contentGroupRepository.fetchContentGroups(sessionUsers).mapNotNull { group ->
                sessionUsers.find { it.accountId == group.accountId }?.let { group.id to it }
            }.toMap()
            // Groups whose account matches no session user are left out of the map, so their
            // categories and medias are not fetched. When two users share an account, find picks
            // the first of them.
            categoryRepository.fetchCategories(groups)
            // Templates before medias: storing templates clears their links to medias
            emailTemplateRepository.fetchTemplates(sessionUsers)
            tagRepository.fetchTags(sessionUsers)
            // Medias are fetched with the same group-to-user map as the categories.
            mediaRepository.fetchMedias(groups)
            collectionRepository.fetchSharedCollections(sessionUsers)
            themeRepository.fetchThemes(sessionUsers)
            val languages = languageRepository.fetchLanguages(sessionUsers)
            // The session detail needs a selected language
            if (sessionRepository.selectedLanguageId <= 0) {
                // An id of 0 or below counts as no selection. If no languages were fetched, the
                // selection stays as it was.
                languages.firstOrNull()?.let { sessionRepository.setSelectedLanguageId(it.id) }
            }
            carouselRepository.fetchCarousels(sessionUsers)
            notificationRepository.fetchNotifications(sessionUsers)
            // Digital sales rooms are fetched one user at a time.
            sessionUsers.forEach { digitalSalesRoomRepository.fetchDigitalSalesRooms(it) }
            webBundleResourceRepository.fetchWebBundleResources(sessionUsers)
            true
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so without this rethrow the catch below would
            // turn cancellation into a logged false.
            throw e
        } catch (e: Exception) {
            // Fetches that finished before the failure keep their results, and the later fetches
            // do not run.
            logcat(WARN) { e.asLog() }
            false
        }
    }
}
