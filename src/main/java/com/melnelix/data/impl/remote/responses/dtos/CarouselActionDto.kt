package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A carousel button: its text and one target (media, category, collection, notification or url).
 */
@Serializable
data class CarouselActionDto(
    val text: String,
    @SerialName("media_id")
    val mediaId: Int? = null,
    val details: Details? = null,
    @SerialName("agenda_guid")
    val agendaGuid: String? = null,
    @SerialName("notification_id")
    val notificationId: Int? = null,
    val url: String? = null
) {
    @Serializable
    data class Details(@SerialName("category_id") val categoryId: Int? = null)
}
