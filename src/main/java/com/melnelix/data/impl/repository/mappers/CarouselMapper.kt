/*
 * Turns carousel responses into database entities. Image URLs become file records in the
 * "carousel" group, named after the URL's last path segment. Both actions are converted alongside,
 * and a separate helper builds the user–carousel link row.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.CarouselEntity
import com.melnelix.data.impl.local.db.entities.embedded.CarouselActionEntity
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.impl.local.db.entities.relationships.UserCarouselCrossRef
import com.melnelix.data.impl.remote.responses.dtos.CarouselActionDto
import com.melnelix.data.impl.remote.responses.dtos.CarouselDto

import java.util.UUID

fun CarouselDto.toEntity(): CarouselEntity {
    return CarouselEntity(
        id = this.id,
        title = this.title,
        description = this.description,
        imageFileRecord = FileRecordEntity(imageUrl.substringAfterLast("/"), "carousel", imageUrl),
        phoneImageFileRecord = this.phoneImageUrl?.let { FileRecordEntity(it.substringAfterLast("/"), "carousel", it) },
        primaryActionEntity = this.primaryAction?.toEntity(),
        secondaryActionEntity = this.secondaryAction?.toEntity()
    )
}

fun CarouselActionDto.toEntity(): CarouselActionEntity {
    return CarouselActionEntity(
        text = this.text,
        mediaId = this.mediaId,
        categoryId = this.details?.categoryId,
        collectionId = this.agendaGuid?.let { getUuidFromString(it) },
        notificationId = this.notificationId,
        url = this.url
    )
}

fun CarouselDto.getUserCarouselCrossRef(userId: Int): UserCarouselCrossRef {
    return UserCarouselCrossRef(
        userId = userId,
        carouselId = this.id
    )
}

/**
 * Catches any Throwable from UUID.fromString, so malformed text returns null.
 */
private fun getUuidFromString(id: String): UUID? {
    return try {
        UUID.fromString(id)
    } catch (exception: Throwable) {
        null
    }
}
