package com.melnelix.data.impl.local.db.entities.update

/**
 * A value a web bundle asks to store; a null mediaId stores it for all medias.
 */
data class CreateWebBundleLocalItem(
    val key: String,
    val value: String,
    val mediaId: Int?,
)
