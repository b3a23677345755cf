/*
 * Lists an account's web bundle resources by name and deletes them per account.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.WebBundleResourceEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WebBundleResourceDao : BaseDao<WebBundleResourceEntity> {
    /**
     * NOCASE makes the name order ignore ASCII case only.
     */
    @Query("SELECT * FROM web_bundle_resource_table WHERE account_id_fk = :accountId ORDER BY name COLLATE NOCASE")
    fun getAccountResourcesFlow(accountId: Int): Flow<List<WebBundleResourceEntity>>

    /**
     * Deletes every resource row of the account.
     */
    @Query("DELETE FROM web_bundle_resource_table WHERE account_id_fk = :accountId")
    suspend fun deleteAccountResources(accountId: Int)
}
