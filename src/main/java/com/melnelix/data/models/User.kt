/*
 * Read-only user profile: ids, names, contact details, company role, bio and picture reference.
 */
package com.melnelix.data.models

interface User {
    val id: Int
    val accountId: Int
    val firstName: String
    val lastName: String
    val phoneNumber: String
    val email: String
    val company: String
    val position: String
    val bio: String
    val profilePicture: String
}
