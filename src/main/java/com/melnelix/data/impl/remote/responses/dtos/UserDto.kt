package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys as in the profile form (see UserMapper.toKeyValueMap).
 */
@Serializable
data class UserDto(
    val id: Int,
    @SerialName("first_name")
    val firstName: String = "",
    @SerialName("last_name")
    val lastName: String = "",
    @SerialName("phone_number")
    val phoneNumber: String = "",
    val email: String = "",
    val company: String? = null,
    val position: String? = null,
    val bio: String? = null,
    val profilePicture: String? = null
)
