/*
 * Parcelable routes for the category back stack, one category id per entry.
 */
package com.melnelix.ui.category

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface CategoryRouting : Parcelable {
    @Parcelize data class CategoryView(val categoryId: Int) : CategoryRouting
}
