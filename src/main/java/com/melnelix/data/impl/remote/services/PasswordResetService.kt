package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface PasswordResetService {

    /**
     * Asks for a password-reset e-mail to the user; fails for an unknown user name.
     */
    @GET("users/password/reset")
    suspend fun getResetPassword(
        @Query("username") username: String
    ): NetworkResponse<Unit>
}
