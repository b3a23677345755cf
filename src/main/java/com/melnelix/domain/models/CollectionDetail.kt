/*
 * Adds optional categories and medias to Collection, both null unless an implementer overrides
 * them.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.Category
import com.melnelix.data.models.Collection
import com.melnelix.data.models.Media

interface CollectionDetail : Collection {
    val categories: List<Category>? get() = null
    val medias: List<Media>? get() = null
}
