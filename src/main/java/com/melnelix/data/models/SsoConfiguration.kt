package com.melnelix.data.models

/**
 * An identity provider of an account; loginUrl opens its sign-in page.
 */
interface SsoConfiguration {
    val subdomain: String
    val name: String
    val loginUrl: String
}
