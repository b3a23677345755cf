/*
 * Turns a stored carousel action, kept as text plus one optional target field per kind, into the
 * matching CarouselAction subtype.
 */
package com.melnelix.data.impl.local.db.entities.embedded

import com.melnelix.data.models.CarouselAction
import java.util.UUID

data class CarouselActionEntity(
    val text: String,
    val mediaId: Int?,
    val categoryId: Int?,
    val collectionId: UUID?,
    val notificationId: Int?,
    val url: String?
) {

    /**
     * Tests the targets in fixed order (media, category, collection, notification, url) and wraps
     * the first non-null one in an anonymous subtype. For example, mediaId 5 with url also set
     * gives Media and drops the url. If every target is null, the result is Unknown holding only
     * the text.
     */
    internal fun toCarouselAction(): CarouselAction = when {
        mediaId != null -> object : CarouselAction.Media {
            override val text: String = this@CarouselActionEntity.text
            // The null check above lets this nullable val smart-cast to Int. The same holds for
            // each branch below.
            override val mediaId: Int = this@CarouselActionEntity.mediaId
        }

        categoryId != null -> object : CarouselAction.Category {
            override val text: String = this@CarouselActionEntity.text
            override val categoryId: Int = this@CarouselActionEntity.categoryId
        }

        collectionId != null -> object : CarouselAction.Collection {
            override val text: String = this@CarouselActionEntity.text
            override val collectionId: UUID = this@CarouselActionEntity.collectionId
        }

        notificationId != null -> object : CarouselAction.Notification {
            override val text: String = this@CarouselActionEntity.text
            override val notificationId: Int = this@CarouselActionEntity.notificationId
        }

        url != null -> object : CarouselAction.ExternalUrl {
            override val text: String = this@CarouselActionEntity.text
            override val url: String = this@CarouselActionEntity.url
        }

        else -> object : CarouselAction.Unknown {
            override val text: String = this@CarouselActionEntity.text
        }

    }

}
