/*
 * Maps each route on a category navigation stack to a screen. For every CategoryView route it
 * shows CategoryViewScreen for that route's category id. Clicks on subcategories or categories
 * push a new CategoryView route and report the category to onAddCategoryToCache. A category with a
 * non-null vpt goes to onOpenVpt instead of pushing a route, and media open the viewer. Selection
 * state and view mode belong to the caller; this function only reads them and forwards changes
 * through callbacks.
 */
package com.melnelix.ui.category

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.data.models.Category
import com.melnelix.data.models.ContentItem
import com.melnelix.data.models.FileRecord
import com.melnelix.data.models.Media
import com.melnelix.ui.category.view.CategoryViewScreen
import com.melnelix.ui.common.components.content.ContentViewMode
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.toMediaViewerConfiguration
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.navigate

@Composable
fun CategoryNavHost(
    navController: NavController<CategoryRouting>,
    category: Category?,
    navigationParentLabel: String,
    onNavigateToParent: () -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    onAddCategoryToCache: (Category) -> Unit,
    onUpdateMediaIds: (List<Int>) -> Unit,
    contentViewMode: ContentViewMode,
    onContentViewModeChange: (ContentViewMode) -> Unit,
    selectingCategoryId: Int,
    onSelectingCategoryIdChange: (Int?) -> Unit,
    selectedMediaIds: Set<Int>,
    onSelectedMediaIdsChange: (Set<Int>) -> Unit,
    onOpenMediaActions: (List<Int>, Boolean) -> Unit,
    onOpenVpt: (Category) -> Unit,
    defaultBackgroundImage: FileRecord?,
    isSelectingContent: Boolean,
    modifier: Modifier = Modifier,
) {
    // Context is read here, outside the NavHost content lambda, so the media click handler can use
    // it to build a viewer configuration.
    val context: Context = LocalContext.current
    NavHost(navController) { routing: CategoryRouting ->
        when(routing) {
            is CategoryRouting.CategoryView -> {
                val categoryId = routing.categoryId
                // Remembered with navController and onAddCategoryToCache as keys, so the same
                // lambda is reused across recompositions until either one changes. It pushes the
                // route first and then caches the subcategory.
                val onSubcategoryClick: (Category) -> Unit = remember(navController, onAddCategoryToCache) {
                    { subcategory ->
                        navController.navigate(CategoryRouting.CategoryView(categoryId = subcategory.id))
                        onAddCategoryToCache(subcategory)
                    }
                }
                val onContentItemClick: (ContentItem) -> Unit = { contentItem ->
                    when(contentItem) {
                        is Category -> {
                            // A category that carries a vpt is handed to onOpenVpt and adds no
                            // route to the stack.
                            if(contentItem.vpt != null) {
                                onOpenVpt(contentItem)
                            } else {
                                navController.navigate(CategoryRouting.CategoryView(categoryId = contentItem.id))
                            }
                           // Runs after either branch, so a category is cached whether it was
                           // opened as a vpt or navigated to.
                           onAddCategoryToCache(contentItem)
                        }
                        is Media -> {
                            onOpenMedia(
                                contentItem.toMediaViewerConfiguration(context)
                            )
                        }
                    }
                }
                // Selection is on for every route while isSelectingContent is true. Otherwise only
                // the route whose id equals selectingCategoryId selects. For example, with
                // selectingCategoryId 5, route 5 is selecting and route 7 is not.
                val isSelecting = isSelectingContent || selectingCategoryId == routing.categoryId
                // Passing true stores this route's id. Passing false clears it to null, which ends
                // selection for whichever route held it.
                val onSelectingChange: (Boolean) -> Unit = { selecting ->
                    onSelectingCategoryIdChange(if (selecting) routing.categoryId else null)
                }

                val backgroundImage = defaultBackgroundImage

                CategoryViewScreen(
                    categoryId = categoryId,
                    currentCategory = category,
                    navigateToParentLabel = navigationParentLabel,
                    onNavigateToParent = onNavigateToParent,
                    onSubcategoryClick = onSubcategoryClick,
                    onContentItemClick = onContentItemClick,
                    onUpdateMediaIds = onUpdateMediaIds,
                    contentViewMode = contentViewMode,
                    onContentViewModeChange = onContentViewModeChange,
                    isSelecting = isSelecting,
                    onSelecting = onSelectingChange,
                    selectedMediaIds = selectedMediaIds,
                    onSelectedMediaIdsChange = onSelectedMediaIdsChange,
                    onOpenMediaActions = onOpenMediaActions,
                    backgroundImage = backgroundImage,
                    modifier = modifier
                )
            }
        }
    }
}
