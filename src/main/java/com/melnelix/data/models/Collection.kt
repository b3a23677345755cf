package com.melnelix.data.models

import java.util.UUID

/**
 * A named set of medias and categories of a content group. A local collection belongs to the user
 * who made it; a shared one comes from the account.
 */
interface Collection {
    val id: UUID
    val accountId: Int
    val contentGroupId: Int
    val name: String
    val description: String
    val isShared: Boolean
}
