/*
 * Maps an UpdateUser to an UpdateUserEntity by copying each same-named field one to one, with no
 * change to any value.
 */
package com.melnelix.data.impl.local.db.entities.update

import com.melnelix.data.models.update.UpdateUser

internal fun UpdateUser.toEntity(): UpdateUserEntity = UpdateUserEntity(
    id = id,
    firstName = firstName,
    lastName = lastName,
    phoneNumber = phoneNumber,
    email = email,
    company = company,
    position = position,
    bio = bio,
    profilePicture = profilePicture,
)
