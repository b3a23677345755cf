package com.melnelix.data.impl.remote.requests

import kotlinx.serialization.Serializable

/**
 * Body of the events post: the queued events in the order they were stored.
 */
@Serializable
data class PostModusEvent(
    val events: MutableList<ModusEvent>
)
