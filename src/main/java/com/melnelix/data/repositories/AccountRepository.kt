package com.melnelix.data.repositories

import com.melnelix.data.models.Account

import kotlinx.coroutines.flow.Flow

interface AccountRepository {
    suspend fun getAccount(accountId: Int): Account?

    /**
     * Emits only while the account is stored (it is stored at sign-in).
     */
    fun getAccountFlow(accountId: Int): Flow<Account>
}
