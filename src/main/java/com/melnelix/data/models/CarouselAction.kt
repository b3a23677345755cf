/*
 * Sorts carousel buttons into kinds, each adding the id or URL its target needs, with Unknown
 * adding nothing beyond the shared text.
 */
package com.melnelix.data.models

import java.util.UUID

/**
 * A carousel button; its kind tells what it opens.
 */
interface CarouselAction {
    val text: String

    interface Media : CarouselAction {
        val mediaId: Int
    }

    interface Category : CarouselAction {
        val categoryId: Int
    }

    interface Collection : CarouselAction {
        val collectionId: UUID
    }

    interface Notification : CarouselAction {
        val notificationId: Int
    }

    interface ExternalUrl : CarouselAction {
        val url: String
    }

    interface Unknown : CarouselAction
}
