/*
 * Draws one category screen inside the category navigation. It loads the category through its own
 * CategoryViewModel and, while that is loading, falls back to the caller's currentCategory. Tiles,
 * the top bar and both layouts read the selection state owned by the caller and change it only
 * through callbacks. The screen also reports its category's media ids upward; the caller uses them
 * when media actions are opened with no ids.
 */
package com.melnelix.ui.category.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.melnelix.data.models.Category
import com.melnelix.data.models.ContentItem
import com.melnelix.data.models.FileRecord
import com.melnelix.data.models.Media
import com.melnelix.domain.models.medias
import com.melnelix.domain.models.subCategories
import com.melnelix.ui.category.CategoryViewModel
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.components.content.ContentViewMode
import com.melnelix.ui.common.components.icons.CloseIconButton
import com.melnelix.ui.common.components.icons.OverflowMenuIconButton
import com.melnelix.ui.common.components.dialogs.media.MediaAction
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.library.components.ActionIconButton
import com.melnelix.ui.library.components.BackIconButton
import com.melnelix.ui.library.components.ContentTile
import com.melnelix.ui.library.components.FileImage
import com.melnelix.ui.library.components.SectionTitle

/**
 * A category's subcategories and medias: in Ribbon mode one row per subcategory and one for its
 * own medias, in Grid mode all as tiles. In selection mode a media tile is checked instead of opened.
 */
@Composable
fun CategoryViewScreen(
    categoryId: Int,
    currentCategory: Category?,
    navigateToParentLabel: String,
    onNavigateToParent: () -> Unit,
    onSubcategoryClick: (Category) -> Unit,
    onContentItemClick: (ContentItem) -> Unit,
    onUpdateMediaIds: (List<Int>) -> Unit,
    contentViewMode: ContentViewMode,
    onContentViewModeChange: (ContentViewMode) -> Unit,
    isSelecting: Boolean,
    onSelecting: (Boolean) -> Unit,
    selectedMediaIds: Set<Int>,
    onSelectedMediaIdsChange: (Set<Int>) -> Unit,
    onOpenMediaActions: (List<Int>, Boolean) -> Unit,
    backgroundImage: FileRecord?,
    modifier: Modifier = Modifier,
) {
    val viewModel: CategoryViewModel = hiltViewModel()
    // show switches the view model to categoryId and records the view, once for each new id.
    LaunchedEffect(categoryId) { viewModel.show(categoryId) }
    val state by viewModel.uiState.collectAsState()
    // currentCategory counts only when its id matches, so a category the caller holds for another
    // id is not shown here.
    val category: Category? = state.category ?: currentCategory?.takeIf { it.id == categoryId }
    val subCategories = category?.subCategories.orEmpty()
    val medias = category?.medias.orEmpty()
    // Reruns whenever the media list changes, so the caller's list for the overflow action follows
    // this screen's medias.
    LaunchedEffect(medias) { onUpdateMediaIds(medias.map { it.id }) }
    // In selection mode, a media tile toggles its id while a subcategory still opens. For example,
    // with selection {3}, clicking media 3 gives {} and media 4 gives {3, 4}. selected is null
    // outside selection mode. Long click opens the actions for that one media only when the tile
    // is a media and selection is off; otherwise there is no long-click handler.
    val tile: @Composable (ContentItem, Modifier) -> Unit = { item, tileModifier ->
        val isMedia = item is Media
        ContentTile(
            item = item,
            onClick = {
                if (isSelecting && isMedia) onSelectedMediaIdsChange(if (item.id in selectedMediaIds) selectedMediaIds - item.id else selectedMediaIds + item.id)
                else onContentItemClick(item)
            },
            modifier = tileModifier,
            selected = if (isSelecting && isMedia) item.id in selectedMediaIds else null,
            onLongClick = { onOpenMediaActions(listOf(item.id), true) }.takeIf { isMedia && !isSelecting },
        )
    }
    // The background comes from the view model's theme state, or else from the caller's.
    Box(modifier.fillMaxSize()) {
        (state.backgroundImage ?: backgroundImage)?.let { FileImage(it, Modifier.matchParentSize()) }
        Column {
            // In selection mode, the navigation icon closes selection instead of going to the
            // parent.
            AdrTopAppBar(
                navigationIcon = {
                    if (isSelecting) CloseIconButton({ onSelecting(false) }) else BackIconButton(onNavigateToParent)
                },
                title = {
                    Column {
                        // The parent label is hidden in selection mode, where the title shows the
                        // selected count instead.
                        if (!isSelecting) Text(navigateToParentLabel, style = MaterialTheme.typography.caption)
                        Text(if (isSelecting) "${selectedMediaIds.size}" else category?.name.orEmpty(), maxLines = 1)
                    }
                },
                actions = {
                    if (isSelecting) {
                        // Checked only when every media of this category is selected and there is
                        // at least one. Checking or unchecking adds or removes only this
                        // category's ids, so ids selected elsewhere are kept.
                        Checkbox(
                            checked = medias.isNotEmpty() && selectedMediaIds.containsAll(medias.map { it.id }),
                            onCheckedChange = { all -> onSelectedMediaIdsChange(if (all) selectedMediaIds + medias.map { it.id } else selectedMediaIds - medias.map { it.id }.toSet()) },
                        )
                        // Actions for the selection pass false, so the dialog gets no way to
                        // select more.
                        if (selectedMediaIds.isNotEmpty()) OverflowMenuIconButton({ onOpenMediaActions(selectedMediaIds.toList(), false) })
                    } else {
                        // Shown only when the category has a vpt, and it hands the category itself
                        // to onContentItemClick.
                        category?.takeIf { it.vpt != null }?.let {
                            ActionIconButton(R.drawable.ic_asset_vpt, LocalLocalizer.current.localize("VPT"), { onContentItemClick(it) })
                        }
                        // The button always offers the other mode: in Ribbon it shows the grid
                        // icon and switches to Grid, and the reverse in Grid.
                        val otherMode = if (contentViewMode == ContentViewMode.Ribbon) ContentViewMode.Grid else ContentViewMode.Ribbon
                        val modeIcon = if (otherMode == ContentViewMode.Grid) R.drawable.ic_grid else R.drawable.ic_ribbon
                        // The mode's enum name is passed to the localizer as the label.
                        ActionIconButton(modeIcon, LocalLocalizer.current.localize(otherMode.name), { onContentViewModeChange(otherMode) })
                        if (medias.isNotEmpty()) {
                            ActionIconButton(MediaAction.Select, { onSelecting(true) })
                            // No ids means that the caller uses every media of this category.
                            OverflowMenuIconButton({ onOpenMediaActions(emptyList(), true) })
                        }
                    }
                },
                backgroundColor = Color.Black.copy(alpha = 0.6f),
            )
            when (contentViewMode) {
                // Ribbon: one row per subcategory, holding its own subcategories and then its
                // medias, then a last row for this category's own medias if there are any.
                ContentViewMode.Ribbon -> LazyColumn {
                    // Rows are keyed by subcategory id, which LazyColumn requires to be unique
                    // within the list.
                    items(subCategories, key = { it.id }) { subCategory ->
                        Column {
                            SectionTitle(subCategory.name, Modifier.clickable { onSubcategoryClick(subCategory) })
                            LazyRow {
                                items(subCategory.subCategories.orEmpty() + subCategory.medias.orEmpty()) { tile(it, Modifier.width(160.dp)) }
                            }
                        }
                    }
                    if (medias.isNotEmpty()) item {
                        Column {
                            SectionTitle(category?.name.orEmpty())
                            LazyRow { items(medias) { tile(it, Modifier.width(160.dp)) } }
                        }
                    }
                }
                // Grid: subcategories first, then medias, in as many columns as fit at no less
                // than 160 dp each.
                ContentViewMode.Grid -> LazyVerticalGrid(GridCells.Adaptive(160.dp)) {
                    items(subCategories + medias) { tile(it, Modifier) }
                }
            }
        }
    }
}
