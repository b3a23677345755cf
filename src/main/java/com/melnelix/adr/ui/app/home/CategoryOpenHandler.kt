/*
 * Routes a tapped library category: categories with a vpt go to the onOpenVpt callback, and all
 * others open a ViewCategory screen tagged "Library" with viewer items built from their media.
 */
package com.melnelix.adr.ui.app.home

import android.content.Context

import com.melnelix.data.models.Category
import com.melnelix.domain.models.MediaDetail
import com.melnelix.domain.models.medias
import com.melnelix.ui.common.util.toMediaViewerItem

import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.navigate

class CategoryOpenHandler(
    private val onOpenVpt: (Category) -> Unit,
    private val navController: NavController<HomeRouting>,
    private val context: Context,
) : (Category) -> Unit {
    override fun invoke(category: Category) {
        // Categories with a VPT are handed to onOpenVpt
        if (category.vpt != null) {
            onOpenVpt(category)
            return
        }

        val categoryId = category.id
        // Every element must be a MediaDetail or the cast throws; a null medias list opens the
        // category with no items.
        val medias = category.medias?.map { (it as MediaDetail).media.toMediaViewerItem(context) } ?: emptyList()
        val source = "Library"
        // Otherwise open the category view with its media
        navController.navigate(HomeRouting.ViewCategory(categoryId, medias, source))
    }
}
