package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Class that represents an email template response.
 *
 * @property id The email template unique id.
 * @property accountId The account id that contains that email template.
 * @property authorId The id of the user that created that email template.
 * @property title The title that was set up for the template.
 * @property subject The subject line used for the template.
 * @property messageHtml The HTML body of the template.
 * @property messagePlaintext The plaintext body of the template.
 * @property isDefault Indicate if the template is the default template.
 */
@Serializable
data class EmailTemplateDto(
    val id: Int,
    @SerialName("account_id")
    val accountId: Int,
    @SerialName("author_id")
    val authorId: Int,
    val title: String,
    val subject: String,
    @SerialName("message")
    val messageHtml: String,
    @SerialName("plaintext")
    val messagePlaintext: String?,
    @SerialName("is_default")
    val isDefault: Int
)
