package com.melnelix.data.repositories

import com.melnelix.data.models.HubPlatform

interface BtcDiscoveryRepository {
    /**
     * Null when the discovery request failed.
     */
    suspend fun getDiscovery(accountId: Int): HubPlatform?
}
