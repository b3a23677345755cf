/*
 * Room access to account rows by account id, alongside the shared BaseDao writes.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.AccountEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountDao : BaseDao<AccountEntity> {
    /**
     * Same replace-on-conflict insert as BaseDao.insert: a row with the same primary key is
     * overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplace(account: AccountEntity)

    /**
     * Returns null when no row matches. The Flow version below emits again whenever account_table
     * changes, and emits null while the row is missing.
     */
    @Query("SELECT * FROM account_table WHERE account_id = :accountId")
    suspend fun getAccount(accountId: Int): AccountEntity?

    @Query("SELECT * FROM account_table WHERE account_id = :accountId")
    fun getAccountFlow(accountId: Int): Flow<AccountEntity?>
}
