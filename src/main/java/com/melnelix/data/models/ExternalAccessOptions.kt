package com.melnelix.data.models

/**
 * What may be done with a media outside the app.
 */
interface ExternalAccessOptions {
    val share: Boolean
    val download: Boolean
    val print: Boolean
    val addToPresentation: Boolean
}
