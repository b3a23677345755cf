/*
 * Reads and writes users in the local store and talks to the user service. fetchUser stores the
 * user it fetches, and updateUser changes only the store. postUser and putUser send the user as an
 * encoded form. selectedUserFlow follows the session's selected user into the stored user rows.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.UserDao
import com.melnelix.data.impl.local.db.entities.update.toEntity
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.UserService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.impl.repository.mappers.toKeyValueMap
import com.melnelix.data.models.SsoConfiguration
import com.melnelix.data.models.User
import com.melnelix.data.models.update.UpdateUser
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.UserRepository
import com.melnelix.data.repositories.getAccessTokenForAccount
import com.melnelix.data.repositories.selectedSessionUserFlow

import java.net.URLEncoder

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

/**
 * Backend calls use the token of the session user of the user's account; without one they fail.
 */
@Singleton
class UserRepositoryImpl @Inject constructor(
    private val userDao: UserDao,
    private val userService: UserService,
    private val sessionRepository: SessionRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : UserRepository {
    /**
     * Returns the access token with the prefix "Bearer " for use in service calls, or null when
     * the session has no user for the account.
     */
    private fun bearerToken(accountId: Int) = sessionRepository.getAccessTokenForAccount(accountId)?.let { "Bearer $it" }

    /**
     * Fetches and stores the signed-in user of the account.
     */
    override suspend fun fetchUser(accountId: Int): User? = withContext(ioDispatcher) {
        val token = bearerToken(accountId) ?: return@withContext null
        // Nothing is stored on failure. The user is inserted only when the response has a body,
        // and the inserted entity is what is returned.
        userService.getUser(token).bodyOrNull()?.toEntity(accountId)?.also { userDao.insert(it) }
    }

    override suspend fun getUser(userId: Int): User? = userDao.getUser(userId)

    override fun getUserFlow(userId: Int): Flow<User?> = userDao.getUserFlow(userId)

    /**
     * Needs no session token; only the email is sent.
     */
    override suspend fun getSsoConfigurations(email: String): List<SsoConfiguration>? = withContext(ioDispatcher) {
        userService.getSsoConfigurations(email).bodyOrNull()
    }

    /**
     * The profile form is sent encoded, as the service takes it (FieldMap encoded).
     */
    private fun User.toForm() = toKeyValueMap().mapValues { URLEncoder.encode(it.value, "UTF-8") }

    override suspend fun postUser(user: User): Boolean = withContext(ioDispatcher) {
        val token = bearerToken(user.accountId) ?: return@withContext false
        // True when the response has a body. postUser and putUser differ only in which service
        // call they make.
        userService.postUser(token, user.id, user.toForm()).bodyOrNull() != null
    }

    override suspend fun putUser(user: User): Boolean = withContext(ioDispatcher) {
        val token = bearerToken(user.accountId) ?: return@withContext false
        userService.putUser(token, user.id, user.toForm()).bodyOrNull() != null
    }

    /**
     * Changes the stored user only; posting it is the caller's step.
     */
    override suspend fun updateUser(updateUser: UpdateUser): User? {
        userDao.update(updateUser.toEntity())
        return userDao.getUser(updateUser.id)
    }

    /**
     * flatMapLatest drops the previous user's flow when the selection changes, and having no
     * selection emits a single null.
     */
    override val selectedUserFlow: Flow<User?> = sessionRepository.selectedSessionUserFlow
        .flatMapLatest { sessionUser -> sessionUser?.let { userDao.getUserFlow(it.userId) } ?: flowOf(null) }

    override suspend fun hasNextGenPermission(user: User): Boolean = withContext(ioDispatcher) {
        val token = bearerToken(user.accountId) ?: return@withContext false
        // The permission counts only when the body is exactly 1; any other value, or a failed
        // request, gives false.
        userService.getUserNextGenPermission(token, user.id).bodyOrNull() == 1
    }
}
