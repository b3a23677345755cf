package com.melnelix.data.models

import android.text.TextUtils

interface Media : ContentItem {
    val accountId: Int
    val description: String
    /**
     * Null for a media without a file, such as a web link.
     */
    val fileRecord: FileRecord?
    val mediaThumbnail: FileRecord?
    val externalAccessOptions: ExternalAccessOptions
    val link: String?
    val website: String?
    val isDownloadable: Boolean
    val isAvailableOffline: Boolean
    val createdOn: String
    val lastUpdated: String
    val emailTo: String
    val emailSubject: String

    /**
     * The line that names this media in a shared message.
     */
    val shareString: String get() = name
    val shareStringHtml: String get() = TextUtils.htmlEncode(name)
}
