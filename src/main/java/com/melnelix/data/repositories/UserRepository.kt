/*
 * Declares user access by account or user id, user flows, SSO lookup by email, create and update
 * calls, and a permission check.
 */
package com.melnelix.data.repositories

import com.melnelix.data.models.SsoConfiguration
import com.melnelix.data.models.User
import com.melnelix.data.models.update.UpdateUser

import kotlinx.coroutines.flow.Flow

interface UserRepository {
    suspend fun fetchUser(accountId: Int): User?
    suspend fun getUser(userId: Int): User?
    fun getUserFlow(userId: Int): Flow<User?>
    suspend fun getSsoConfigurations(email: String): List<SsoConfiguration>?
    suspend fun postUser(user: User): Boolean
    suspend fun putUser(user: User): Boolean
    /**
     * Unlike putUser's Boolean, this takes the defaulted payload and yields a nullable User.
     */
    suspend fun updateUser(updateUser: UpdateUser): User?

    val selectedUserFlow: Flow<User?>

    suspend fun hasNextGenPermission(user: User): Boolean
}
