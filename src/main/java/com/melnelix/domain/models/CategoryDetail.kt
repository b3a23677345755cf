/*
 * Extends Category with optional related data, each defaulting to null so implementers override
 * only what they hold.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.Category
import com.melnelix.data.models.Collection
import com.melnelix.data.models.Media

interface CategoryDetail : Category {
    val subCategories: List<Category>? get() = null
    val parentCategory: Category? get() = null
    val medias: List<Media>? get() = null
    val collections: List<Collection>? get() = null
}
