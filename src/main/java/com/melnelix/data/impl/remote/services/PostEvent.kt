/*
 * Wraps a string-to-string events map; it carries no @Serializable annotation.
 */
package com.melnelix.data.impl.remote.services

import java.util.HashMap

data class PostEvent(
    val events: HashMap<String, String>,
)
