/*
 * Read a ContentGroup's categories and collections; both give null unless the ContentGroup is a
 * ContentGroupDetail.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.Category
import com.melnelix.data.models.Collection
import com.melnelix.data.models.ContentGroup

/**
 * Null unless the ContentGroup is a ContentGroupDetail.
 */
val ContentGroup.categories: List<Category>?
    get() = (this as? ContentGroupDetail)?.categories

val ContentGroup.collections: List<Collection>?
    get() = (this as? ContentGroupDetail)?.collections
