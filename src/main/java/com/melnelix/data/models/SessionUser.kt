package com.melnelix.data.models

/**
 * A signed-in user of one account, with the token for that account.
 */
interface SessionUser {
    val accessToken: String
    val accessTokenExpiresIn: Long
    val accessTokenLastRefresh: Long
    val accountId: Int
    val userId: Int
    /**
     * 0 or below when no content group is selected.
     */
    val selectedContentGroupId: Int
}
