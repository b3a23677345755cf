/*
 * Builds the search screen from SearchViewModel's state: a text field laid over a small nav host
 * that switches between the query page (recent queries and suggestions) and the results list, plus
 * a dialog host for the action menus. Typing goes to the view model, which fetches suggestions. A
 * search, a picked suggestion or a recent query runs the view model's search and brings the
 * results page to the top. The results send clicks, selection and sort changes back to the view
 * model. The action dialogs hand media ids or viewer items to the caller's callbacks.
 */
package com.melnelix.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melnelix.data.models.Category
import com.melnelix.data.models.Media
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.ContextActionsDialog
import com.melnelix.ui.common.components.dialogs.ContextDialogAction
import com.melnelix.ui.common.components.dialogs.media.MediaAction
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.common.util.toMediaViewerConfiguration
import com.melnelix.ui.common.util.toMediaViewerItem
import com.melnelix.ui.library.components.ContentThumbnail
import com.melnelix.ui.library.components.MediaRow
import com.melnelix.ui.library.components.SectionTitle
import com.melnelix.ui.library.components.localizedString
import com.melnelix.ui.search.components.SearchAutoCompleteTextField
import dev.olshevski.navigation.reimagined.DialogNavHost
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.moveToTop
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import dev.olshevski.navigation.reimagined.rememberNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Search with suggestions while typing and the recent queries; the results (matching categories,
 * then medias in the chosen order) take actions one by one or on the checked ones.
 */
@Composable
fun SearchScreen(
    onCategoryClick: (Category) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onMediaClick: (MediaViewerConfiguration) -> Unit,
    onOpenMediaActions: (List<Int>, List<MediaAction>, List<MediaViewerItem>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The view model, and so the query, results and selection, outlives the two nav hosts below,
    // so moving between Query and Results keeps that state.
    val viewModel: SearchViewModel = hiltViewModel()
    // The State object itself is passed to the actions dialog, which reads uiState.value when it
    // composes. The plain snapshot below is captured by this screen's lambdas.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    // The page stack starts with Query alone. The dialog stack starts empty, so no dialog shows
    // until something navigates to it.
    val navController = rememberNavController<SearchRouting>(SearchRouting.Query)
    val dialogController = rememberNavController<SearchDialogRouting>(emptyList())
    // Back pops this screen's own routes first, so from Results it returns to the Query page.
    NavBackHandler(navController)
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    // This tracks whether the text field has focus. Suggestions are passed to the field only while
    // it does, see querySuggestions below.
    var isFocused by remember { mutableStateOf(false) }
    // Clears focus so suggestions hide. moveToTop returns false when no Results entry is in the
    // stack, and only then is a new one pushed, so Results is never stacked twice. For example,
    // the stack [Query, Results] stays as it is on a second search, while [Query] becomes [Query,
    // Results].
    val showResults = {
        focusManager.clearFocus()
        if (!navController.moveToTop { it is SearchRouting.Results }) navController.navigate(SearchRouting.Results)
    }
    Box(modifier.fillMaxSize()) {
        // The top padding keeps the pages below the text field, which is drawn after this host in
        // the Box and so lies over it.
        NavHost(navController, Modifier.padding(top = 72.dp)) { routing ->
            when (routing) {
                SearchRouting.Query -> Column(Modifier.fillMaxSize()) {
                    // RecentQueryHandler gets the view model, this column's scope, focus,
                    // navigation, the coroutine scope and search for both its search arguments.
                    // The result is called with the clicked recent query.
                    val onRecentQuery = RecentQueryHandler(viewModel, this, focusManager, navController, scope, viewModel::search, viewModel::search)
                    // The section title shows only when there is at least one recent query. The
                    // suggestions below show either way.
                    if (state.recentQueries.isNotEmpty()) SectionTitle(localizer.localize("Recent searches"))
                    state.recentQueries.forEach { recent ->
                        Row(
                            Modifier.fillMaxWidth().clickable { onRecentQuery(recent) }.padding(16.dp, 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // A recent query that searched by a tag (tagId set) gets the tag icon;
                            // a text query gets the clock icon.
                            Icon(painterResource(if (recent.tagId != null) R.drawable.ic_tag else R.drawable.ic_clock), contentDescription = null)
                            Text(recent.query)
                        }
                    }
                    SearchSuggestions()
                }
                // Results reads the same state snapshot as the text field, so the list, the sort
                // buttons and the selection all come from one state value.
                SearchRouting.Results -> SearchResults(
                    state = state,
                    viewModel = viewModel,
                    onCategoryClick = onCategoryClick,
                    onMediaClick = { index -> onMediaClick(MediaViewerConfiguration(state.mediaDetailResults.toMediaViewerConfiguration(context)) { initMediaIndex = index }) },
                    onOpenMediaActions = { media ->
                        onOpenMediaActions(listOf(media.id), MediaAction.values().toList(), listOf(media.toMediaViewerItem(context)))
                    },
                    onOpenIndividualActions = { media -> dialogController.navigate(SearchDialogRouting.SearchIndividualActions(media.toMediaViewerItem(context))) },
                )
            }
        }
        // The field is drawn last in the Box, so it lies over the pages.
        SearchAutoCompleteTextField(
            modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.background),
            value = state.query,
            onValueChange = { viewModel.updateSearchQuery(it) },
            onSearch = { tags ->
                viewModel.search(tags)
                showResults()
            },
            onNavigateUp = { navController.pop() },
            onOverflowOptionsClick = { dialogController.navigate(SearchDialogRouting.SearchActions) },
            querySuggestions = state.querySuggestions.takeIf { isFocused },
            onPredictionClick = { text, isTag ->
                viewModel.updateSearchQuery(text.orEmpty(), false)
                if (isTag) scope.launch { viewModel.search(setOfNotNull(viewModel.findTag(text.orEmpty()))) } else viewModel.search(emptySet())
                showResults()
            },
            onFocusChange = { isFocused = it },
            isFocused = isFocused,
            isShowingResults = navController.backstack.entries.lastOrNull()?.destination == SearchRouting.Results,
        )
    }
    // There is one dialog host for both routings, and popping it closes whichever dialog is
    // showing.
    DialogNavHost(dialogController) { routing ->
        SearchActionsDialog(routing, uiState, viewModel, scope, onShareMedias, onDownloadMedias, onOpenAddToCollection, onDismissRequest = { dialogController.pop() })
    }
}

@Composable
private fun SearchResults(
    state: SearchUiState,
    viewModel: SearchViewModel,
    onCategoryClick: (Category) -> Unit,
    onMediaClick: (Int) -> Unit,
    onOpenMediaActions: (Media) -> Unit,
    onOpenIndividualActions: (Media) -> Unit,
) = LazyColumn(Modifier.fillMaxSize()) {
    item {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The header checkbox appears only in selection mode. It is checked when the counts
            // match and there are results: with 3 results and 3 selected it is checked, and with 0
            // results it is unchecked even though both counts are 0.
            if (state.selectingMedias) {
                Checkbox(
                    checked = state.mediaDetailResults.isNotEmpty() && state.selectedMedias.size == state.mediaDetailResults.size,
                    onCheckedChange = viewModel::selectAllMedias,
                )
            }
            // There is one button per SearchSort value. The current sort's button is disabled.
            SearchSort.values().forEach { sort ->
                TextButton(onClick = { viewModel.updateSort(sort) }, enabled = sort != state.sort) { Text(localizedString(sort.labelResId)) }
            }
        }
    }
    // Category keys are prefixed strings, while media keys are Int ids, so a category and a media
    // sharing an id still get distinct keys in this one list.
    items(state.categoryResults, key = { "c${it.id}" }) { category ->
        Row(
            Modifier.fillMaxWidth().clickable { onCategoryClick(category) }.padding(16.dp, 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ContentThumbnail(category, Modifier.padding(end = 12.dp).size(72.dp, 48.dp))
            Text(category.name)
        }
    }
    // The index counts within mediaDetailResults only, not within the whole list with its header
    // and categories.
    itemsIndexed(state.mediaDetailResults, key = { _, media -> media.id }) { index, media ->
        MediaRow(
            media = media,
            selected = if (state.selectingMedias) media.id in state.selectedMedias else null,
            onClick = { if (state.selectingMedias) viewModel.selectMedia(media.id) else onMediaClick(index) },
            onMore = { onOpenMediaActions(media) }.takeIf { !state.selectingMedias },
            onLongClick = { onOpenIndividualActions(media) },
        )
    }
}

/** Leaves selection mode, with the select icon. */
private object Unselect : ContextDialogAction {
    override val iconResId = R.drawable.ic_select
    override val labelResId = R.string.dialog_media_action_unselect
}

/** Share, basket, collection and download for one result, or for the checked (else all) results. */
@Composable
private fun SearchActionsDialog(
    routing: SearchDialogRouting,
    uiState: State<SearchUiState>,
    viewModel: SearchViewModel,
    scope: CoroutineScope,
    onShareMedias: (List<Int>) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onDismissRequest: () -> Unit,
) {
    val context = LocalContext.current
    val state = uiState.value
    // Non-null only when this dialog was opened for one media by a long click.
    val individual = (routing as? SearchDialogRouting.SearchIndividualActions)?.media
    // The same dialog entry both enters and leaves selection mode, depending on the current state.
    val selectAction = if (state.selectingMedias) Unselect else MediaAction.Select
    // listOfNotNull drops the select entry from the menu for one media.
    val actions = listOfNotNull(
        selectAction.takeIf { individual == null },
        MediaAction.Share, MediaAction.AddToBasket, MediaAction.AddToCollection, MediaAction.Download,
    )
    // The routed media first, then the checked medias, then every result.
    val targets = if (individual != null) emptyList()
    else state.mediaDetailResults.filter { !state.selectingMedias || it.id in state.selectedMedias }
    // Every action, once handled, also dismisses the dialog.
    ContextActionsDialog(
        actions = actions,
        onAction = { action ->
            when (action) {
                // selectAction is compared first and is one of two objects, so the branch matches
                // whichever entry this dialog showed.
                selectAction -> viewModel.toggleSelectMedias()
                // For one media its mediaId is shared; otherwise the targets' ids are.
                MediaAction.Share -> onShareMedias(individual?.let { listOf(it.mediaId) } ?: targets.map { it.id })
                // This runs in the screen's coroutine scope passed in, not the dialog's, so it
                // goes on after the dialog is dismissed right after.
                MediaAction.AddToBasket -> scope.launch { updateBasketFromSelection(routing, viewModel, uiState) }
                // Builds the action from the routing, the callback, the view model and the live
                // state, then invokes it at once.
                MediaAction.AddToCollection -> SearchAddToCollectionAction(routing, onOpenAddToCollection, viewModel, uiState)()
                // For one media the routed viewer item is sent as it is; otherwise each target is
                // converted with the current context.
                MediaAction.Download -> onDownloadMedias(individual?.let { listOf(it) } ?: targets.map { it.toMediaViewerItem(context) })
            }
            onDismissRequest()
        },
        onDismissRequest = onDismissRequest,
    )
}
