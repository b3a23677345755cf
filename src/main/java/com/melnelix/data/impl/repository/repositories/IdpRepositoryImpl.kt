package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.AuthenticationService
import com.melnelix.data.repositories.IdpRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The SSO URL is the sign-in page of the first SSO configuration of the subdomain's account.
 */
@Singleton
class IdpRepositoryImpl @Inject constructor(
    private val authenticationService: AuthenticationService,
    private val ioDispatcher: CoroutineDispatcher,
) : IdpRepository {
    override suspend fun getSsoUrl(subdomain: String): String? = withContext(ioDispatcher) {
        authenticationService.getSubdomainSsoConfigurations(subdomain).bodyOrNull()?.firstOrNull()?.loginUrl
    }
}
