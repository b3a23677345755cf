package com.melnelix.data.models

/**
 * Null when the index points at no user, e.g. -1 or past the end after the users were replaced.
 */
val Session.selectedSessionUser: SessionUser?
    get() = sessionUsers.getOrNull(selectedSessionUserIndex)

val Session.isSignedIn: Boolean
    get() = selectedSessionUser != null
