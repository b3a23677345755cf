/*
 * Hosts category browsing on its own back stack of CategoryView routes, starting at categoryId,
 * and gives CategoryNavHost the category on top, its parent's label and the shared selection
 * state. Categories are kept in a map by id, filled from the view model's state and from the nav
 * host, so the top entry and its parent's name can be looked up. The selection state lives here so
 * that it survives moves between the nav host's screens. The media actions dialog opens through
 * the home dialog controller once the medias have been loaded.
 */
package com.melnelix.ui.category

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.melnelix.data.models.Category
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.content.ContentViewMode
import com.melnelix.ui.common.components.dialogs.HomeDialogRouting
import com.melnelix.ui.common.components.dialogs.LocalHomeDialogController
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.common.util.toMediaViewerItem
import com.melnelix.ui.library.components.localizedString
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.rememberNavController
import kotlinx.coroutines.launch

/**
 * Browses a category and its subcategories on its own back stack; back at the first category goes
 * back to navigationParentLabel's screen. The pills open the given medias, and the collections of
 * the category.
 */
@Composable
fun CategoryUiRoot(
    categoryId: Int,
    onShowToast: ((String) -> Unit)?,
    mode: ContentViewMode,
    navigationPillContent: List<MediaViewerItem>,
    onChangeContentViewMode: (ContentViewMode) -> Unit,
    navigationParentLabel: String,
    onViewCollections: () -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    onOpenVpt: (Category) -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel: CategoryViewModel = hiltViewModel()
    // The view model follows categoryId; a new id switches its flow to that category.
    LaunchedEffect(categoryId) { viewModel.observe(categoryId) }
    val state by viewModel.uiState.collectAsState()
    // The start route counts only when the controller is first remembered, so a later categoryId
    // changes the observed category but not the stack.
    val navController = rememberNavController<CategoryRouting>(CategoryRouting.CategoryView(categoryId))
    // Hooks system back into this stack.
    NavBackHandler(navController)
    // The id-to-category cache uses plain remember, so after recreation it fills in again only as
    // categories load.
    val categories = remember { mutableStateMapOf<Int, Category>() }
    // -1 means that no category is in selection mode; onSelectingCategoryIdChange maps null to it.
    var selectingCategoryId by rememberSaveable { mutableStateOf(-1) }
    var isSelectingContent by rememberSaveable { mutableStateOf(false) }
    // The selected ids and the top category's media ids use remember, not rememberSaveable. They
    // are lost on recreation, while isSelectingContent is kept.
    var selectedMediaIds by remember { mutableStateOf(emptySet<Int>()) }
    var mediaIds by remember { mutableStateOf(emptyList<Int>()) }
    val dialogController = LocalHomeDialogController.current
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    // Runs on each new state. It caches the loaded category, and it shows a toast once loading has
    // finished without a category.
    LaunchedEffect(state) {
        state.category?.let { categories[it.id] = it }
        if (state.isLoaded && state.category == null) onShowToast?.invoke(localizer.localize("This category is not available."))
    }
    // Each back stack entry gives one id; the last id is on top and the one before it is its
    // parent.
    val routeIds = navController.backstack.entries.map { (it.destination as CategoryRouting.CategoryView).categoryId }
    Column(modifier.fillMaxSize()) {
        val hasCollections = !state.category?.collections.isNullOrEmpty()
        // The pill row is drawn only when there is a collections pill or at least one navigation
        // pill.
        if (hasCollections || navigationPillContent.isNotEmpty()) LazyRow(
            contentPadding = PaddingValues(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (hasCollections) item { Pill(localizedString(R.string.collections_title), onViewCollections) }
            // Each pill opens the viewer at its own index within the whole pill list.
            itemsIndexed(navigationPillContent) { index, item ->
                Pill(item.mediaName.orEmpty()) { onOpenMedia(MediaViewerConfiguration(navigationPillContent, index)) }
            }
        }
        // category stays null until the top id is cached, either from the view model's state or
        // through onAddCategoryToCache. The parent label comes from the entry below the top; with
        // a single entry or an uncached parent, it falls back to navigationParentLabel. For
        // example, the stack [5, 9] shows category 9 under the name of 5. onNavigateToParent goes
        // through the back dispatcher, just like a system back press.
        CategoryNavHost(
            navController = navController,
            category = categories[routeIds.last()],
            navigationParentLabel = routeIds.getOrNull(routeIds.size - 2)?.let { categories[it]?.name } ?: navigationParentLabel,
            onNavigateToParent = { backDispatcher?.onBackPressed() },
            onOpenMedia = onOpenMedia,
            onAddCategoryToCache = { categories[it.id] = it },
            onUpdateMediaIds = { mediaIds = it },
            contentViewMode = mode,
            onContentViewModeChange = onChangeContentViewMode,
            selectingCategoryId = selectingCategoryId,
            onSelectingCategoryIdChange = { id ->
                selectingCategoryId = id ?: -1
                if (id == null) {
                    // Leaving selection mode also clears the content selection, so the next
                    // selection starts empty.
                    isSelectingContent = false
                    selectedMediaIds = emptySet()
                }
            },
            selectedMediaIds = selectedMediaIds,
            onSelectedMediaIdsChange = { selectedMediaIds = it },
            // No ids means every media of the category on top.
            onOpenMediaActions = { ids, canSelect ->
                val targetIds = ids.ifEmpty { mediaIds }
                scope.launch {
                    // Ids with no stored media are dropped from items, while targetIds keeps every
                    // id.
                    val items = viewModel.getMedias(targetIds).map { it.toMediaViewerItem(context) }
                    // onSelectMedias is set only when canSelect. It turns on content selection and
                    // adds targetIds to the current selection.
                    dialogController.navigate(HomeDialogRouting.MediaActions(targetIds, items).apply {
                        if (canSelect) onSelectMedias = {
                            isSelectingContent = true
                            selectedMediaIds = selectedMediaIds + targetIds
                        }
                    })
                }
            },
            onOpenVpt = onOpenVpt,
            defaultBackgroundImage = state.backgroundImage,
            isSelectingContent = isSelectingContent,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun Pill(text: String, onClick: () -> Unit) =
    OutlinedButton(onClick = onClick, shape = CircleShape) { Text(text, maxLines = 1) }
