/*
 * Declares suspending sign-in by password or SSO token, account-settings updates and password
 * resets, with nullable results for authentication and reset.
 */
package com.melnelix.data.repositories

interface AuthenticationRepository {
    suspend fun authenticate(username: String, password: String): AuthenticationResponse?
    suspend fun authenticateSsoToken(token: String): AuthenticationResponse?
    suspend fun updateAccountSettings(token: String)
    suspend fun resetPassword(username: String): PasswordResetResponse?
}
