/*
 * Maps a notification DTO to its database entity, tagged with its user.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.NotificationEntity
import com.melnelix.data.impl.remote.responses.dtos.NotificationDto

/**
 * userId is not in the DTO, so the caller must supply it.
 */
fun NotificationDto.toEntity(userId: Int): NotificationEntity =
    NotificationEntity(id, userId, subject, message, darkMessage, url, darkUrl, sentOn, viewed)
