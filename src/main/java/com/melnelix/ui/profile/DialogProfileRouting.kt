/*
 * Parcelable routes for dialogs opened from the profile.
 */
package com.melnelix.ui.profile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface DialogProfileRouting : Parcelable {
    @Parcelize
    object DownloadOptions : DialogProfileRouting
}
