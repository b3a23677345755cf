/*
 * Adds optional categories and collections to ContentGroup, both null unless an implementer
 * overrides them.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.Category
import com.melnelix.data.models.Collection
import com.melnelix.data.models.ContentGroup

interface ContentGroupDetail : ContentGroup {
    val categories: List<Category>? get() = null
    val collections: List<Collection>? get() = null
}
