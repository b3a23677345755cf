package com.melnelix.data.models

/**
 * What a content list shows: a category or a media.
 */
interface ContentItem {
    val id: Int
    val name: String
}
