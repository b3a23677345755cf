/*
 * Maps a user DTO to its entity for a given account, and flattens a User model into a string map
 * keyed by field name.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.UserEntity
import com.melnelix.data.impl.remote.responses.dtos.UserDto
import com.melnelix.data.models.User

/**
 * Missing company, position, bio and picture become empty strings; the names, phone and email pass
 * through as given.
 */
internal fun UserDto.toEntity(accountId: Int): UserEntity =
    UserEntity(
        id = id,
        accountId = accountId,
        firstName = firstName,
        lastName = lastName,
        phoneNumber = phoneNumber,
        email = email,
        company = company ?: "",
        position = position ?: "",
        bio = bio ?: "",
        profilePicture = profilePicture ?: ""
    )

/**
 * The keys are snake_case except profilePicture, and only id goes through toString.
 */
internal fun User.toKeyValueMap(): Map<String, String> = mapOf(
    "id" to id.toString(),
    "first_name" to firstName,
    "last_name" to lastName,
    "position" to position,
    "company" to company,
    "phone_number" to phoneNumber,
    "email" to email,
    "bio" to bio,
    "profilePicture" to profilePicture,
)
