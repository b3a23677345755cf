package com.melnelix.data.impl.local.datastore.session.builders

import com.melnelix.data.models.SessionUser
import kotlinx.serialization.Serializable

/**
 * Immutable stored session user; serializable, as the session store writes it.
 */
@Serializable
internal data class SessionUserImpl(
    override val accessToken: String,
    override val accessTokenExpiresIn: Long,
    override val accessTokenLastRefresh: Long,
    override val accountId: Int,
    override val userId: Int,
    override val selectedContentGroupId: Int,
) : SessionUser
