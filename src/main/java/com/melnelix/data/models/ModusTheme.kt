package com.melnelix.data.models

/**
 * Colors and images of an account, content group or category; the colors are "#RRGGBB" texts,
 * possibly empty.
 */
interface ModusTheme {
    val id: Int
    val accountId: Int
    val groupId: Int
    val categoryId: Int
    val textColor: String
    val textSecondaryColor: String
    val textTertiaryColor: String
    val logo: FileRecord?
    val image: FileRecord?
    val backgroundImage: FileRecord?
}
