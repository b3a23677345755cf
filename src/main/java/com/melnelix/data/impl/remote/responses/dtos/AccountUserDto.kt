/*
 * Decodes one link between a user and an account from JSON.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both ids are required, and the user id is read from users_id.
 */
@Serializable
data class AccountUserDto(
    @SerialName("users_id")
    val id: Int,   
    @SerialName("account_id")
    val accountId: Int
)
