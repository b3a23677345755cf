package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Account
import com.melnelix.data.models.SessionUser
import com.melnelix.domain.models.ContentGroupDetail
import com.melnelix.domain.models.SessionUserDetail
import com.melnelix.domain.models.UserDetail

/**
 * Implementation of SessionUserDetail interface that combines a SessionUser with its related details.
 *
 * Similar to CombinedSessionDetail, this class implements both SessionUser and SessionUserDetail
 * interfaces, delegating to the underlying SessionUser implementation for base properties while
 * providing user and account information.
 *
 * @param sessionUser The base session user data
 * @property account Associated account information
 * @property user Detailed user information
 * @property selectedContentGroup Optional selected content group
 */
class CombinedSessionUserDetail(
    sessionUser: SessionUser,
    override val account: Account,
    override val user: UserDetail,
    override val selectedContentGroup: ContentGroupDetail?
) : SessionUserDetail, SessionUser by sessionUser
