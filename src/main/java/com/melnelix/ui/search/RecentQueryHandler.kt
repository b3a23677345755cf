/*
 * Replays a chosen recent search: restores it as the current query, runs either a tag search or an
 * untagged search, clears focus, then shows the results screen.
 */
package com.melnelix.ui.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.focus.FocusManager
import com.melnelix.data.models.Tag
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.moveToTop
import dev.olshevski.navigation.reimagined.navigate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RecentQueryHandler(
    private val viewModel: SearchViewModel,
    private val thisColumn: ColumnScope,
    private val focusManager: FocusManager,
    private val navController: NavController<SearchRouting>,
    private val coroutineScope: CoroutineScope,
    private val onSearchByTag: (Set<Tag>) -> Unit,
    private val onSearch: (Set<Tag>) -> Unit,
) : (RecentQueryUiState) -> Unit {
    override fun invoke(recentSearchQuery: RecentQueryUiState) {
        viewModel.updateSearchQuery(recentSearchQuery, false)

        // launch returns a non-null job, so onSearch(emptySet()) runs only when the query has no
        // tagId.
        recentSearchQuery.tagId?.let { tagId ->
            coroutineScope.launch(block = searchByTagQuery(viewModel, tagId, onSearchByTag))
        } ?: onSearch(emptySet())

        focusManager.clearFocus()

        // Moves an existing Results entry to the top when there is one, and pushes a new one only
        // otherwise, so Results is never stacked twice.
        if (!navController.moveToTop { it is SearchRouting.Results }) {
            navController.navigate(SearchRouting.Results)
        }
    }
}
