package com.melnelix.data.models

interface ContentGroup {
    val id: Int
    val accountId: Int
    val name: String
    val description: String
    /**
     * Total bytes of the group's media files.
     */
    val size: Long
    val isDownloaded: Boolean
}
