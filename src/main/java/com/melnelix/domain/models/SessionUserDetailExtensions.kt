package com.melnelix.domain.models

import com.melnelix.data.models.Account
import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.User

/**
 * These read the details of any SessionUser, giving null unless it is a SessionUserDetail.
 */
val SessionUser.account: Account?
    get() = (this as? SessionUserDetail)?.account

val SessionUser.user: User?
    get() = (this as? SessionUserDetail)?.user

val SessionUser.selectedContentGroup: ContentGroup?
    get() = (this as? SessionUserDetail)?.selectedContentGroup
