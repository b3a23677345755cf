/*
 * Declares the app's navigation destinations as a sealed hierarchy of parcelable objects and data
 * classes, so a destination and its arguments can be written to and restored from a Parcel.
 */
package com.melnelix.adr.ui.app

import android.os.Parcelable
import com.melnelix.ui.common.util.MediaViewerItem
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * Being sealed, a when over a route can list every destination and need no else branch.
 */
sealed interface AdrAppRouting : Parcelable {
    @Parcelize object Welcome : AdrAppRouting
    @Parcelize object AllSet : AdrAppRouting
    @Parcelize object IntroHighlights : AdrAppRouting

    @Parcelize object Auth : AdrAppRouting

    @Parcelize object Home : AdrAppRouting
    @Parcelize data class AddToCollection( val mediaIds: List<Int>) : AdrAppRouting

    /**
     * Left at its defaults, this route carries a null collectionId and createNew set to false.
     */
    @Parcelize data class  EditCollection(
        val collectionId: UUID? = null,
        val createNew: Boolean = false
    ) : AdrAppRouting

    @Parcelize data class  VptInfo(
        val title: String,
        val description: String,
        val author: String
    ) : AdrAppRouting

    @Parcelize data class  VptView(
        val title: String,
        val description: String,
        val publicUrl: String,
        val author: String
    ) : AdrAppRouting

    @Parcelize data class  MediaInfo(
        val mediaViewerItem: MediaViewerItem,
    ) : AdrAppRouting
}
