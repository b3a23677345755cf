/*
 * Destinations of the notifications area as Parcelable values, so a route can be written into a
 * Bundle.
 */
package com.melnelix.ui.notifications

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Details carries a notification id, and WebView carries the url to open.
 */
sealed interface NotificationRouting : Parcelable {
    @Parcelize
    object List : NotificationRouting

    @Parcelize
    data class Details(val notificationId: Int) : NotificationRouting

    @Parcelize
    object WhatsNew : NotificationRouting

    @Parcelize
    data class WebView(val url: String) : NotificationRouting
}

sealed interface NotificationDialogRouting : Parcelable {
    /**
     * The ids that the what's-new action applies to.
     */
    @Parcelize
    data class WhatsNewActions(val newMediaIds: List<Int>) : NotificationDialogRouting
}
