/*
 * An account's email template, with an HTML body and an optional plain-text body.
 */
package com.melnelix.data.models

interface EmailTemplate {
    val id: Int
    val accountId: Int
    val title: String
    val subject: String
    val messageHtml: String
    val messagePlaintext: String?
}
