package com.melnelix.data.models

/**
 * type and color are those of the tag's group.
 */
interface Tag {
    val id: Int
    val accountId: Int
    val name: String
    val type: String
    val color: String
}
