package com.melnelix.data.impl.remote.responses

import com.melnelix.data.impl.remote.responses.dtos.AccountDto
import com.melnelix.data.impl.remote.responses.dtos.AccountUserDto
import kotlinx.serialization.Serializable

/**
 * The account a token belongs to and the user's link to it.
 */
@Serializable
data class GetAccountResponse(
    val account: AccountDto,
    val user: AccountUserDto
)
