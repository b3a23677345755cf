/*
 * Adds optional account, selected content group and user to SessionUser, each null unless an
 * implementer overrides it.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.Account
import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.User

interface SessionUserDetail : SessionUser {
    val account: Account? get() = null
    val selectedContentGroup: ContentGroup? get() = null
    val user: User? get() = null
}
