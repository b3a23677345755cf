/*
 * Immutable snapshot of what the drawer shows: user header details, badge counts and flags for
 * optional items.
 */
package com.melnelix.adr.ui.app.drawer

/**
 * Defaults give an empty header, zero counts and all three optional items hidden.
 */
data class NavigationDrawerUiState(
    val userName: String = "",
    val userTitle: String = "",
    val userImage: Any? = null,
    val notificationCount: Int = 0,
    val favoritesCount: Int = 0,
    val downloadsCount: Int = 0,
    val basketCount: Int = 0,
    // Drawer item visibility flags.
    val microlearningEnabled: Boolean = false,
    val coachingEnabled: Boolean = false,
    val presentationsEnabled: Boolean = false
)
