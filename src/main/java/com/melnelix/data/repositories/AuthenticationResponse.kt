package com.melnelix.data.repositories

import com.melnelix.data.models.SessionUser

/**
 * The session users signed in, one per account; errorMessage tells why none was.
 */
data class AuthenticationResponse(
    val success: Boolean,
    val sessionUsers: List<SessionUser>,
    val errorMessage: String? = null,
)
