/*
 * Tells whether a password reset request succeeded, with the error text.
 */
package com.melnelix.data.repositories

data class PasswordResetResponse(
    val success: Boolean,
    val errorMessage: String,
)
