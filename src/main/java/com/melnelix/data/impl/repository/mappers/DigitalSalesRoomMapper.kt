/*
 * Maps digital sales room responses into entities. A room becomes a row owned by the given user
 * and keyed by its guid, with its optional last activity converted alongside. Each room user
 * becomes a row linked to a room through the guid passed in.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.DigitalSalesRoomEntity
import com.melnelix.data.impl.local.db.entities.DigitalSalesRoomLastActivityEntity
import com.melnelix.data.impl.local.db.entities.DigitalSalesUserEntity
import com.melnelix.data.impl.remote.responses.dtos.DigitalSalesRoomDto
import com.melnelix.data.impl.remote.responses.dtos.DigitalSalesRoomLastActivityDto
import com.melnelix.data.impl.remote.responses.dtos.DigitalSalesUserDto

/**
 * A missing owner is stored as an empty author rather than null.
 */
fun DigitalSalesRoomDto.toEntity(userId: Int): DigitalSalesRoomEntity {
    return DigitalSalesRoomEntity(
        id = guid,
        name = title,
        archived = archived,
        deleted = deleted,
        disabled = disabled,
        countInvitedUsers = invitedCount,
        author = owner ?: "",
        creationTime = created,
        lastActivity = this.lastActivity?.toEntity(),
        userId = userId
    )
}

fun DigitalSalesRoomLastActivityDto.toEntity(): DigitalSalesRoomLastActivityEntity {
    return DigitalSalesRoomLastActivityEntity(
        action = action,
        timestamp = timestamp
    )
}

/**
 * The guid is stored as roomId, matching the id that rooms take from their own guid.
 */
fun DigitalSalesUserDto.toEntity(guid: String): DigitalSalesUserEntity {
    return DigitalSalesUserEntity(
        email = email,
        location = location,
        lastActivity = lastActivity,
        roomId = guid
    )
}
