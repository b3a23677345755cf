package com.melnelix.data.models

interface Notification {
    val id: Int
    /**
     * Id of the media the notification is about, if any.
     */
    val subject: Int?
    val message: String
    val darkMessage: String?
    val url: String?
    val darkUrl: String?
    /**
     * Reads "yyyy-MM-dd HH:mm:ss".
     */
    val sentOn: String
    val viewed: Boolean
}
