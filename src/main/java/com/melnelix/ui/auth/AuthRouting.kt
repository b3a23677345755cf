/*
 * Parcelable destinations of the sign-in flow and its dialog, so they can be kept in saved state.
 */
package com.melnelix.ui.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface AuthRouting : Parcelable {
    @Parcelize object Intro : AuthRouting
    @Parcelize object SignIn : AuthRouting
    @Parcelize data class SsoSignIn(val url: String) : AuthRouting
    @Parcelize object Registration : AuthRouting
    @Parcelize object DownloadOptions : AuthRouting
    /**
     * Two routes carry skipFilesDownload as a plain flag.
     */
    @Parcelize data class Sync(val skipFilesDownload: Boolean) : AuthRouting
}

sealed interface AuthDialogRouting : Parcelable {
    @Parcelize data class ContentSelection(val skipFilesDownload: Boolean) : AuthDialogRouting
}
