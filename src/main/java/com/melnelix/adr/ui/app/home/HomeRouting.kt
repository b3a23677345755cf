/*
 * Lists every destination the home navigation controller can hold: objects for fixed screens and
 * data classes for screens that need arguments.
 */
package com.melnelix.adr.ui.app.home

import android.os.Parcelable
import com.melnelix.ui.collections.util.CollectionViewer
import com.melnelix.ui.common.util.MediaViewerItem
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * Being Parcelable lets the back stack be saved with instance state, so every argument type used
 * below must be parcelable too.
 */
sealed interface HomeRouting : Parcelable {
    @Parcelize object Library : HomeRouting
    @Parcelize object Search : HomeRouting
    @Parcelize object DigitalSalesRoom : HomeRouting
    @Parcelize object Basket : HomeRouting
    @Parcelize object Collections : HomeRouting

    @Parcelize object Favorites : HomeRouting
    @Parcelize object Presentations : HomeRouting
    @Parcelize object Downloads : HomeRouting
    @Parcelize object Notifications : HomeRouting
    @Parcelize object Profile : HomeRouting
    @Parcelize object Settings : HomeRouting
    @Parcelize object Microlearning : HomeRouting
    @Parcelize object Coaching : HomeRouting

    /**
     * The whole media list travels in the route, so it is written into the parcel whenever the
     * back stack is saved.
     */
    @Parcelize data class ViewCategory(
        val categoryId: Int,
        val categoryMedias: List<MediaViewerItem>,
        val navigationParentLabel: String
    ) : HomeRouting

    @Parcelize data class ViewCollection(val collectionId: UUID) : HomeRouting
    @Parcelize data class ViewCollectionInfo(val collection: CollectionViewer) : HomeRouting
    @Parcelize data class ViewNotification(val notificationId: Int) : HomeRouting
    @Parcelize data class ViewDsr(val url: String) : HomeRouting
}
