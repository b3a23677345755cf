package com.melnelix.data.models

/**
 * A file the app can download: it is kept under filesDir/category/name.
 */
interface FileRecord {
    val name: String
    val category: String
    val downloadUrl: String?
    val downloadSize: Long
}
