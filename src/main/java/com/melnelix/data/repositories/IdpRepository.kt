package com.melnelix.data.repositories

interface IdpRepository {
    /**
     * The sign-in page of the identity provider of the subdomain's account, or null when it has none.
     */
    suspend fun getSsoUrl(subdomain: String): String?
}
