package com.melnelix.data.models

/**
 * A usage event waiting to be posted, as string pairs.
 */
interface Event {
    val params: HashMap<String, String>
}
