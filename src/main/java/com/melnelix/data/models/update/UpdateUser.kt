/*
 * Bundles a User with field values that default to that user's own, so a caller overrides only
 * what changes; profilePicture alone stays reassignable afterwards.
 */
package com.melnelix.data.models.update

import com.melnelix.data.models.User

data class UpdateUser(
    val user: User,
    val id: Int = user.id,
    val firstName: String = user.firstName,
    val lastName: String = user.lastName,
    val phoneNumber: String = user.phoneNumber,
    val email: String = user.email,
    val company: String = user.company,
    val position: String = user.position,
    val bio: String = user.bio,
    var profilePicture: String = user.profilePicture
)
