/*
 * Reads stored accounts through AccountDao; nothing here calls the network.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.AccountDao
import com.melnelix.data.models.Account
import com.melnelix.data.repositories.AccountRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Accounts are stored at sign-in (AuthenticationRepositoryImpl).
 */
@Singleton
class AccountRepositoryImpl @Inject constructor(
    private val accountDao: AccountDao,
) : AccountRepository {
    /**
     * Null when no account with this id is stored.
     */
    override suspend fun getAccount(accountId: Int): Account? = accountDao.getAccount(accountId)

    /**
     * filterNotNull drops null emissions, so the flow stays silent until the account is stored and
     * while it is absent.
     */
    override fun getAccountFlow(accountId: Int): Flow<Account> = accountDao.getAccountFlow(accountId).filterNotNull()
}
