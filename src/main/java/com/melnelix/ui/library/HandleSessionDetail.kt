/*
 * Copies a session's carousels and the selected content group's categories into the library view
 * model's UI state. It then starts a background media load for the session user and collects the
 * content group's theme into the view model. Carousels and categories fall back to empty lists
 * when any link in the chain is null.
 */
package com.melnelix.ui.library

import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.domain.models.SessionDetail
import com.melnelix.domain.models.carousels
import com.melnelix.domain.models.categories
import com.melnelix.domain.models.selectedContentGroup
import com.melnelix.domain.models.user
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun handleSessionDetail(
    sessionDetail: SessionDetail,
    libraryViewModel: LibraryViewModel,
    coroutineScope: CoroutineScope,
    mediaRepository: MediaRepository
) {
    val carousels = sessionDetail.selectedSessionUser?.user?.carousels ?: emptyList()
    val categories = sessionDetail.selectedSessionUser?.selectedContentGroup?.categories ?: emptyList()

    libraryViewModel._uiState.update {
        it.copy(carousels = carousels, categories = categories)
    }

    // The media load runs only for an id above zero. It is launched in the given scope, so it does
    // not hold up the theme collection below.
    sessionDetail.selectedSessionUser?.userId?.let { userId ->
        if (userId > 0) {
            coroutineScope.launch { loadLibraryMedia(mediaRepository, userId, libraryViewModel) }
        }
    }

    // collectLatest runs in the caller's coroutine, so this function suspends for as long as the
    // theme flow keeps emitting.
    sessionDetail.selectedSessionUser?.selectedContentGroupId?.let { groupId ->
        libraryViewModel.themeRepository.getGroupThemeWhere(groupId)
            .collectLatest(libraryViewModel.libraryThemeCollector())
    }
}
