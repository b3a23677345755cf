/*
 * Keeps uiState following the selected session user's content group. Each change of group switches
 * to that group's collections flow, replaces each collection with its live detail including
 * medias, and splits the result into local and shared lists. The screens reach this model through
 * hiltViewModel and call the suspend methods from their own coroutine scopes; only
 * removeCollection launches in viewModelScope. State starts as empty lists and begins collecting
 * as soon as the model is created, because sharing is eager.
 */
package com.melnelix.ui.collections

import androidx.compose.material.SnackbarHostState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.Collection
import com.melnelix.data.models.Media
import com.melnelix.data.repositories.CollectionRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedSessionUser
import com.melnelix.data.repositories.selectedSessionUserFlow
import com.melnelix.domain.observers.ObserveCollectionDetail
import com.melnelix.domain.usecases.UpdateMediaInFavoritesUseCase
import com.melnelix.ui.common.util.Localizer
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The collections of the selected content group (each with its medias) and their changes; also
 * serves the add-to-collection and edit-collection screens.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class CollectionsUiRootViewModel @Inject constructor(
    private val collectionRepository: CollectionRepository,
    private val sessionRepository: SessionRepository,
    private val updateMediaInFavoritesUseCase: UpdateMediaInFavoritesUseCase,
    observeCollectionDetail: ObserveCollectionDetail,
) : ViewModel() {

    /**
     * distinctUntilChanged skips re-querying when the user object changes but the group doesn't,
     * and flatMapLatest cancels the previous group's flow on a switch. No user or no group yields
     * empty lists.
     */
    val uiState: StateFlow<CollectionsUiState> = sessionRepository.selectedSessionUserFlow
        .map { it?.selectedContentGroupId }
        .distinctUntilChanged()
        .flatMapLatest { groupId ->
            if (groupId == null) flowOf(emptyList()) else collectionRepository.getContentGroupCollectionsFlow(groupId)
        }
        .flatMapLatest { collections ->
            if (collections.isEmpty()) {
                // combine over no flows would never emit, so an empty group emits an empty list
                // directly and clears the previous state.
                flowOf(emptyList())
            } else {
                // combine emits only after every detail flow has emitted once, then again on any
                // change, and null details are dropped from the result.
                combine(collections.map { observeCollectionDetail(ObserveCollectionDetail.Params(it.id, 1)) }) { details ->
                    details.filterNotNull()
                }
            }
        }
        .map { collections ->
            val (shared, local) = collections.partition { it.isShared }
            // partition puts matches first: for [A shared, B, C] the local list is [B, C] and the
            // shared list is [A].
            CollectionsUiState(localCollections = local, sharedCollections = shared)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, CollectionsUiState())

    suspend fun updateMediaFavorite(
        media: Media,
        inFavorites: Boolean,
        snackbarHostState: SnackbarHostState,
        localizer: Localizer,
    ) {
        // The snackbar appears only when the use case returns true; the use case takes a list of
        // ids, here holding just this media's id.
        if (updateMediaInFavoritesUseCase(UpdateMediaInFavoritesUseCase.Params(listOf(media.id), inFavorites))) {
            // showSnackbar suspends until the snackbar is dismissed, so the caller's coroutine
            // waits that long.
            snackbarHostState.showSnackbar(localizer.localize(if (inFavorites) "Added to favorites" else "Removed from favorites"))
        }
    }

    /** Removes the media itemId from the collection (the only action on a collection's item). */
    suspend fun handleCollectionItemAction(collectionId: UUID, itemId: Int) =
        collectionRepository.removeMediasFromCollection(collectionId, listOf(itemId))

    fun removeCollection(collection: Collection) {
        // Runs in viewModelScope, so the deletion continues after the calling screen leaves and is
        // cancelled only with the model.
        viewModelScope.launch { deleteCollection(collection.id) }
    }

    /**
     * The suspending form lets a caller wait for the deletion; the edit screen closes only after
     * it returns.
     */
    suspend fun deleteCollection(collectionId: UUID) = collectionRepository.removeCollection(collectionId)

    /** A new local collection of the selected user's account and content group; null when signed out. */
    suspend fun createCollection(name: String, description: String): UUID? {
        // Without a selected session user nothing is created and the method returns null.
        val sessionUser = sessionRepository.selectedSessionUser ?: return null
        return collectionRepository.createCollection(
            sessionUser.accountId, sessionUser.selectedContentGroupId, name, description
        )
    }

    suspend fun updateCollection(collectionId: UUID, name: String, description: String) =
        collectionRepository.updateCollection(collectionId, name, description)

    suspend fun addMediasToCollection(collectionId: UUID, mediaIds: List<Int>) =
        collectionRepository.addMediasToCollection(collectionId, mediaIds)
}
