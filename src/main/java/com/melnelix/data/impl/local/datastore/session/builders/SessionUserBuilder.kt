/*
 * Mutable builder that copies a SessionUser's fields, or uses an empty token and zeros when from
 * is null, and build() returns a SessionUserImpl from them.
 */
package com.melnelix.data.impl.local.datastore.session.builders

import com.melnelix.data.models.SessionUser

class SessionUserBuilder(
    from: SessionUser?
) {
    var accessToken: String = from?.accessToken ?: ""
    var accessTokenExpiresIn: Long = from?.accessTokenExpiresIn ?: 0
    var accessTokenLastRefresh: Long = from?.accessTokenLastRefresh ?: 0
    var accountId: Int = from?.accountId ?: 0
    var userId: Int = from?.userId ?: 0
    var selectedContentGroupId: Int = from?.selectedContentGroupId ?: 0

    /**
     * Takes the current values, so later edits to this builder leave an already built user
     * unchanged.
     */
    internal fun build(): SessionUser = SessionUserImpl(
        accessToken = accessToken,
        accessTokenExpiresIn = accessTokenExpiresIn,
        accessTokenLastRefresh = accessTokenLastRefresh,
        accountId = accountId,
        userId = userId,
        selectedContentGroupId = selectedContentGroupId
    )
}
