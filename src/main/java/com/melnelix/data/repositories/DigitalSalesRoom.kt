package com.melnelix.data.repositories

/**
 * A digital sales room of a user; id is its guid and url opens it.
 */
interface DigitalSalesRoom {
    val id: String
    val name: String
    val url: String
    val archived: Boolean
    val deleted: Boolean
    val disabled: Boolean
    val countInvitedUsers: Int
    val author: String
    val creationTime: String
    val lastActivityAction: String?
    val lastActivityTimestamp: String?
}

/**
 * A visitor of the room roomId.
 */
interface DigitalSalesUser {
    val email: String
    val location: String
    val lastActivity: String
    val roomId: String
}
