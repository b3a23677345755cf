package com.melnelix.data.impl.local.db.entities.update

/**
 * All fields are non-null, so every update carries each value, not just changed ones.
 */
data class UpdateUserEntity(
    val id: Int,
    val firstName: String,
    val lastName: String,
    val phoneNumber: String,
    val email: String,
    val company: String,
    val position: String,
    val bio: String,
    val profilePicture: String,
)
