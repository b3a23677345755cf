/*
 * Extends Media with optional tags, groupings and basket or favorites flags, all null by default.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.Category
import com.melnelix.data.models.Collection
import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.Media
import com.melnelix.data.models.Tag

interface MediaDetail : Media {
    val tags: List<Tag>? get() = null
    val categories: List<Category>? get() = null
    val collections: List<Collection>? get() = null
    val contentGroups: List<ContentGroup>? get() = null
    /**
     * The only member without a default, so every implementer must supply it.
     */
    val media: Media
    val inBasket: Boolean? get() = null
    val inFavorites: Boolean? get() = null
}
