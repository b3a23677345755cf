package com.melnelix.domain.models

import com.melnelix.data.models.Media
import com.melnelix.data.models.Tag

/**
 * Null unless the Media is a MediaDetail.
 */
val Media.tags: List<Tag>?
    get() = (this as? MediaDetail)?.tags
