package com.melnelix.data.repositories

import com.melnelix.data.models.HubPlatform

interface BtcDiscoveryRepository {
    /**
     * Non-null result: implementations must return a HubPlatform or throw.
     */
    suspend fun getDiscovery(accountId: Int): HubPlatform
}
