package com.melnelix.domain.models

import com.melnelix.data.models.Category
import com.melnelix.data.models.Collection
import com.melnelix.data.models.ContentItem
import com.melnelix.data.models.Media
import logcat.logcat

/**
 * These read the relations from any Category, giving null unless it is a CategoryDetail.
 */
val Category.parentCategory: Category?
    get() = (this as? CategoryDetail)?.parentCategory

val Category.subCategories: List<Category>?
    get() = (this as? CategoryDetail)?.subCategories

val Category.medias: List<Media>?
    get() = (this as? CategoryDetail)?.medias

val Category.collections: List<Collection>?
    get() = (this as? CategoryDetail)?.collections

/**
 * Null unless both lists are present; subcategories come before medias, so 2 plus 3 gives 5 items.
 */
val Category.contentItems: List<ContentItem>?
    get() = subCategories?.let { medias?.let { medias -> it + medias } }

fun Category.logHierarchy(
    logMediaHierarchy: Boolean = true,
    logParentHierarchy: Boolean = true,
    currentLogDepth: Int = 0,
) {
    // Keep going up the hierarchy until a top-most parent is found. This code will log the category family hierarchy
    // starting from the top-most parent
    if (logParentHierarchy)
        // Children get this flag off so they never climb back up; the root's call logs the whole
        // tree, this category included.
        parentCategory?.let { return@logHierarchy it.logHierarchy(logMediaHierarchy, logParentHierarchy, 0) }

    // Prefix to be used to create the "parent-children" tree-like structure
    val categoriesPrefix = if (currentLogDepth>0) "|   ".repeat(currentLogDepth - 1) + "├── " else ""

    // Log self
    logcat { categoriesPrefix + "Category(id=${this.id}, name=${this.name})" }

    // Loop and descend into the child categories
    subCategories?.forEach { it.logHierarchy(logMediaHierarchy, false, currentLogDepth + 1) }

    // Prefix to be used to create the "parent-children" tree-like structure
    val mediasPrefix = "|   ".repeat(currentLogDepth) + "├── "

    // Loop and log the media items
    if (logMediaHierarchy) medias?.forEach {
        logcat { mediasPrefix + "Media(id=${it.id}, name=${it.name})" }
    }
}
