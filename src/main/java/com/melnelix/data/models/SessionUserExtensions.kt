/*
 * Derives token expiry as last refresh plus lifetime, so both must share a time unit, and a
 * Bearer-prefixed token string.
 */
package com.melnelix.data.models

val SessionUser.accessTokenExpiresAt: Long get() = accessTokenLastRefresh + accessTokenExpiresIn
val SessionUser.bearerToken get() = "Bearer $accessToken"
