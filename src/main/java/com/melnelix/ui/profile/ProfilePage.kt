package com.melnelix.ui.profile

/** The profile screen's pages, in tab order. */
enum class ProfilePage(val title: String) {
    BasicInfo("Basic Info"),
    Settings("Settings"),
}
