package com.melnelix.data.impl.local.datastore.session.builders

import com.melnelix.data.models.Session
import com.melnelix.data.models.SessionUser

/**
 * A copy of from (or an empty session) with the changes builderAction makes.
 */
fun Session(
    from: Session? = null,
    builderAction: SessionBuilder.() -> Unit
): Session = SessionBuilder(from).apply(builderAction).build()

fun SessionUser(
    from: SessionUser? = null,
    builderAction: SessionUserBuilder.() -> Unit
): SessionUser = SessionUserBuilder(from).apply(builderAction).build()
