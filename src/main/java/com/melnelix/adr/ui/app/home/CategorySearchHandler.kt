/*
 * Opens a category picked from search by pushing a ViewCategory route tagged "Search"; unlike
 * CategoryOpenHandler, it has no vpt branch.
 */
package com.melnelix.adr.ui.app.home

import android.content.Context

import com.melnelix.data.models.Category
import com.melnelix.domain.models.medias
import com.melnelix.ui.common.util.toMediaViewerItem

import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.navigate

class CategorySearchHandler(
    private val navController: NavController<HomeRouting>,
    private val context: Context,
) : (Category) -> Unit {
    override fun invoke(category: Category) {
        val categoryId = category.id
        // Elements convert directly without a MediaDetail cast; a null medias list becomes an
        // empty list.
        val medias = category.medias?.map { it.toMediaViewerItem(context) } ?: emptyList()
        val source = "Search"
        navController.navigate(HomeRouting.ViewCategory(categoryId, medias, source))
    }
}
