package com.melnelix.domain.models

import com.melnelix.data.models.Collection
import com.melnelix.data.models.Media

/**
 * Null unless the Collection is a CollectionDetail.
 */
val Collection.medias: List<Media>?
    get() = (this as? CollectionDetail)?.medias
