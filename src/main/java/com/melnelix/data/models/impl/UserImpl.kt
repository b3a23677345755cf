/*
 * Concrete User as a data class, so two instances are equal only when all ten profile fields
 * match.
 */
package com.melnelix.data.models.impl

import com.melnelix.data.models.User

internal data class UserImpl(
    override val id: Int,
    override val accountId: Int,
    override val firstName: String,
    override val lastName: String,
    override val phoneNumber: String,
    override val email: String,
    override val company: String,
    override val position: String,
    override val bio: String,
    override val profilePicture: String,
) : User
