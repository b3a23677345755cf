/*
 * A content item carrying the account, group, parent, ordering and images needed to place and show
 * a category.
 */
package com.melnelix.data.models

interface Category : ContentItem {
    val accountId: Int
    val groupId: Int
    /**
     * Null for a root category.
     */
    val parentID: Int?
    val description: String
    val sort: Int
    val thumbnailFile: FileRecord?
    val backgroundImageFile: FileRecord?
    val vpt: Vpt?
}
