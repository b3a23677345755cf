/*
 * Adds the targeted media ids to the basket, chosen by the same rules as the add-to-collection
 * action, then leaves selection mode.
 */
package com.melnelix.ui.search

import androidx.compose.runtime.State

suspend fun updateBasketFromSelection(
    routing: SearchDialogRouting,
    viewModel: SearchViewModel,
    uiState: State<SearchUiState>,
) {
    val individualActions = routing as? SearchDialogRouting.SearchIndividualActions
    // A single media's dialog wins. Otherwise the selected ids are used while selecting, or else
    // all result ids.
    val ids = if (individualActions != null) {
        listOf(individualActions.media.mediaId)
    } else {
        val state = uiState.value
        if (state.selectingMedias) {
            state.selectedMedias
        } else {
            state.mediaDetailResults.map { it.id }
        }
    }
    viewModel.updateMediasInBasket(ids, true)
    viewModel.toggleSelectMedias(false)
}
