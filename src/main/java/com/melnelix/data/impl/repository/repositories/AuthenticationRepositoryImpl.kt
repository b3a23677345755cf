/*
 * Signs users in and keeps account data and download preferences up to date. A username and
 * password first return a list of subdomains. Each subdomain is then asked for a token, and all
 * those requests run at the same time. Each token is used to fetch the account. The account is
 * saved through AccountDao, and its download flags go into the "DOWNLOAD_PREFS" shared
 * preferences. The result is a SessionUser holding the token and its expiry. SSO sign-in and
 * account refresh use the same account-fetch and persistence path, but SSO sign-in skips the
 * subdomain lookup.
 */
package com.melnelix.data.impl.repository.repositories

import android.content.Context
import com.melnelix.data.impl.local.datastore.session.builders.SessionUser
import com.melnelix.data.impl.local.db.daos.AccountDao
import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.asLog
import com.melnelix.data.impl.remote.responses.dtos.SignInTokenDto
import com.melnelix.data.impl.remote.services.AccountService
import com.melnelix.data.impl.remote.services.AuthenticationService
import com.melnelix.data.impl.remote.services.PasswordResetService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.SessionUser
import com.melnelix.data.repositories.AuthenticationRepository
import com.melnelix.data.repositories.AuthenticationResponse
import com.melnelix.data.repositories.PasswordResetResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import logcat.LogPriority
import logcat.logcat

/**
 * Network and database work in resetPassword, authenticate and authenticateSubdomain is moved onto
 * ioDispatcher. The context is used only to reach shared preferences.
 */
class AuthenticationRepositoryImpl @Inject constructor(
    private val authenticationService: AuthenticationService,
    private val accountService: AccountService,
    private val passwordResetService: PasswordResetService,
    private val accountDao: AccountDao,
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) : AuthenticationRepository {

    /**
     * Any response that is not Success becomes a failure with a fixed message. The server's error
     * details are not passed on or logged.
     */
    override suspend fun resetPassword(username: String): PasswordResetResponse {
        return withContext(ioDispatcher) {
            when (passwordResetService.getResetPassword(username)) {
                is NetworkResponse.Success -> {
                    PasswordResetResponse(true, "")
                }
                else -> {
                    PasswordResetResponse(false, "Error while resetting password")
                }
            }
        }
    }

    override suspend fun authenticate(
        username: String,
        password: String
    ): AuthenticationResponse {
        return withContext(ioDispatcher) {
            // Username and password are sent here first. The same pair is reused below to request
            // a token for each subdomain returned.
            val subdomainsResponse = authenticationService.getSubdomains(username, password)

            if (subdomainsResponse is NetworkResponse.Success) {

                // Each async call runs as a child of the withContext scope. awaitAll suspends
                // until every subdomain has answered. Subdomains whose token or account call
                // failed return null and are dropped. For example, if 3 subdomains come back and
                // one fails, the response holds 2 session users and success is true.
                val sessionUsers = subdomainsResponse.body.map { serverSubdomain ->
                    async {
                        authenticateSubdomain(
                            username = username,
                            password = password,
                            subdomain = serverSubdomain.subdomain
                        )
                    }
                }.awaitAll().filterNotNull()

                // This branch is also reached when the subdomain list itself is empty. In that
                // case "No Users Found" is reported rather than "No Subdomains Found".
                if (sessionUsers.isEmpty()) {
                    AuthenticationResponse(
                        success = false,
                        sessionUsers = sessionUsers,
                        errorMessage = "No Users Found"
                    )
                } else {
                    AuthenticationResponse(
                        success = true,
                        sessionUsers = sessionUsers
                    )
                }
            } else {
                logcat(LogPriority.WARN) { subdomainsResponse.asLog() }
                AuthenticationResponse(
                    success = false,
                    sessionUsers = emptyList(),
                    errorMessage = "No Subdomains Found"
                )
            }
        }
    }

    /**
     * Returns null for any token response that is not Success, without logging it. A null result
     * is silently dropped by authenticate.
     */
    suspend fun authenticateSubdomain(
        username: String,
        password: String,
        subdomain: String
    ): SessionUser? {
        return withContext(ioDispatcher) {
            when (val tokenResponse = authenticationService.getToken(username, password, subdomain)) {
                is NetworkResponse.Success -> authenticateSubdomainToken(tokenResponse.body)
                else -> null
            }
        }
    }

    /**
     * Runs on the caller's dispatcher. When called from authenticateSubdomain, that is already
     * ioDispatcher. The account is saved to the database before the SessionUser is built, so a
     * successful result always leaves a stored account row.
     */
    private suspend fun authenticateSubdomainToken(tokenResponse: SignInTokenDto): SessionUser? {
        when (val accountResponse = accountService.getAccount(tokenResponse.accessToken)) {
            is NetworkResponse.Success -> {
                val account = accountResponse.body.account
                val user = accountResponse.body.user
                accountDao.insertOrReplace(account.toEntity())
                // A missing downloadOptionDto, or a null flag inside it, counts as true. With no
                // options at all, both modes are enabled and no single pick is recorded.
                val downloadAsIgo = (account.downloadOptionDto?.downloadAsIGo ?: true)
                val downloadAll = (account.downloadOptionDto?.downloadAllContent ?: true)
                updateDownloadOptions(downloadAsIgo, downloadAll)
                // Only one of the two modes enabled: remember which one was picked
                if (downloadAll && !downloadAsIgo) {
                    // Passing downloadAll in both branches stores true in this branch and false in
                    // the branch below. When both flags are equal, the stored pick keeps whatever
                    // value it had before.
                    updateDownloadOption(downloadAll)
                } else if (!downloadAll && downloadAsIgo) {
                    updateDownloadOption(downloadAll)
                }
                return SessionUser {
                    accessToken = tokenResponse.accessToken
                    // expiresIn is in seconds. For example, 3600 becomes 3,600,000 ms. A value of
                    // zero or below falls back to the 30-day default.
                    accessTokenExpiresIn = if (tokenResponse.expiresIn > 0) TimeUnit.SECONDS.toMillis(tokenResponse.expiresIn) else defaultTokenExpiresIn
                    // Records when this token was obtained. Together with accessTokenExpiresIn, it
                    // tells when the token runs out.
                    accessTokenLastRefresh = System.currentTimeMillis()
                    accountId = account.id
                    userId = user.id
                }
            }
            else -> {
                logcat(LogPriority.WARN) { accountResponse.asLog() }
                return null
            }
        }
    }


    /**
     * Repeats the save-and-preferences steps of authenticateSubdomainToken but builds no
     * SessionUser. On failure it only logs, so the stored account and preferences stay as they
     * were.
     */
    override suspend fun updateAccountSettings(
        token: String
    ) {
        when (val accountResponse = accountService.getUpdatedAccount(token)) {
            is NetworkResponse.Success -> {
                val account = accountResponse.body.account
                val user = accountResponse.body.user
                accountDao.insertOrReplace(account.toEntity())
                val downloadAsIgo = account.downloadOptionDto?.downloadAsIGo ?: true
                val downloadAll = account.downloadOptionDto?.downloadAllContent ?: true
                updateDownloadOptions(downloadAsIgo, downloadAll)
                if (downloadAll && !downloadAsIgo) {
                    updateDownloadOption(downloadAll)
                } else if (!downloadAll && downloadAsIgo) {
                    updateDownloadOption(downloadAll)
                }
            }
            else -> {
                logcat(LogPriority.WARN) { accountResponse.asLog() }
            }
        }
    }

    private fun updateDownloadOptions(downloadAsIgo: Boolean, downloadAll: Boolean) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background. Readers in the same process see the new flags right away.
        context.getSharedPreferences(
            "DOWNLOAD_PREFS",
            Context.MODE_PRIVATE
        ).edit().apply {
            putBoolean("downloadAsIgo", downloadAsIgo)
            putBoolean("downloadAll", downloadAll)
            apply()
        }
    }

    /**
     * Uses the same preferences file as updateDownloadOptions, under its own key. It is written
     * only when exactly one mode is enabled.
     */
    private fun updateDownloadOption(pickedDownloadAllContent: Boolean) {
        context.getSharedPreferences(
            "DOWNLOAD_PREFS",
            Context.MODE_PRIVATE
        ).edit().apply {
            putBoolean("pickedDownloadAllContent", pickedDownloadAllContent)
            apply()
        }
    }

    /**
     * The SSO token is used directly as the access token, so at most one session user can result.
     * If expiresIn is not positive, authenticateSubdomainToken applies the 30-day default.
     */
    override suspend fun authenticateSsoToken(token: String): AuthenticationResponse {
        val sessionUsers =
            authenticateSubdomainToken(tokenResponse = SignInTokenDto(token, "", -1, "")).let {
                listOfNotNull(it)
            }

        if (sessionUsers.isEmpty()) {
            return AuthenticationResponse(
                success = false,
                sessionUsers = sessionUsers,
                errorMessage = "No Users Found"
            )
        } else {
            return AuthenticationResponse(
                success = true,
                sessionUsers = sessionUsers
            )
        }
    }

    companion object {
        /**
         * Thirty days in milliseconds, that is 2,592,000,000. Used whenever the token response
         * gives no positive expiry.
         */
        private val defaultTokenExpiresIn = TimeUnit.DAYS.toMillis(30)
    }
}
