package com.melnelix.data.models

/**
 * A value a web bundle stored under key, for one media or, with a null mediaId, for all.
 */
interface WebBundleLocalItem {
    val key: String
    val value: String
    val mediaId: Int?
}
