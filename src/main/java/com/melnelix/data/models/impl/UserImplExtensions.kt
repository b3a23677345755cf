/*
 * Copies any User into a UserImpl, passing the fields in the constructor's positional order.
 */
package com.melnelix.data.models.impl

import com.melnelix.data.models.User

internal fun User.toImpl() = UserImpl(
    id, accountId, firstName, lastName, phoneNumber, email, company, position, bio, profilePicture
)
