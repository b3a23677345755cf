package com.melnelix.adr.ui

import com.melnelix.data.models.ModusTheme

/** Whether a user is signed in, with the themes of the selected account and content group. */
data class SessionState(
    val isSignedIn: Boolean,
    val accountTheme: ModusTheme? = null,
    val groupTheme: ModusTheme? = null,
)

/** What the activity shows; it is ready once the session state is first known. */
data class MainActivityState(
    val state: SessionState? = null,
    val localizationMap: Map<String, String> = emptyMap(),
    val userImageUri: String? = null,
    val userInitials: String = "",
    val hasImageUri: Boolean = false,
    val autoDownload: Boolean = false,
) {
    val isReady: Boolean get() = state != null
    val isSignedIn: Boolean get() = state?.isSignedIn == true
    val accountTheme: ModusTheme? get() = state?.accountTheme
    val groupTheme: ModusTheme? get() = state?.groupTheme
}
