/*
 * Gathers the media ids to add to a collection, hands them to onOpenAddToCollection, then leaves
 * selection mode.
 */
package com.melnelix.ui.search

import androidx.compose.runtime.State

class SearchAddToCollectionAction(
    private val routing: SearchDialogRouting,
    private val onOpenAddToCollection: (List<Int>) -> Unit,
    private val viewModel: SearchViewModel,
    private val uiState: State<SearchUiState>,
) : () -> Unit {
    override fun invoke() {
        val individualActions = routing as? SearchDialogRouting.SearchIndividualActions
        // A single media's action dialog targets only that media. Otherwise the selected ids are
        // used while selecting, or else every result id.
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
        onOpenAddToCollection(ids)
        viewModel.toggleSelectMedias(false)
    }
}
