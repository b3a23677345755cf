package com.melnelix.adr.ui.app.home

import android.content.Context

import com.melnelix.data.models.Category
import com.melnelix.domain.models.MediaDetail
import com.melnelix.domain.models.medias
import com.melnelix.ui.common.util.toMediaViewerItem

import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.navigate

/**
 * Invoked with a category; a category with a VPT never reaches the category view.
 */
class CategoryOpenHandler(
    private val onOpenVpt: (Category) -> Unit,
    private val navController: NavController<HomeRouting>,
    private val context: Context,
) : (Category) -> Unit {
    override fun invoke(it: Category) {
        // Categories with a VPT are handed to onOpenVpt
        if (it.vpt != null) {
            onOpenVpt(it)
            return
        }

        val categoryId = it.id
        // Every media element must be a MediaDetail or the cast throws; null media opens an empty
        // view.
        val medias = it.medias?.map { (it as MediaDetail).media.toMediaViewerItem(context) } ?: emptyList()
        // Tags the view as opened from the library rather than from search.
        val source = "Library"
        // Otherwise open the category view with its media
        navController.navigate(HomeRouting.ViewCategory(categoryId, medias, source))
    }
}
