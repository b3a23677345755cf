package com.melnelix.ui.notifications

import java.time.LocalDateTime

/** A notification as the screens show it: date and hour already formatted. */
data class Notification(
    val id: Int,
    val mediaId: Int?,
    val message: String,
    val url: String?,
    val datetime: LocalDateTime?,
    val date: String,
    val hour: String,
    val viewed: Boolean,
)

data class NotificationsUiState(
    val notifications: List<Notification> = emptyList(),
)
