/*
 * Decodes the template list from the email_templates key of a reply.
 */
package com.melnelix.data.impl.remote.responses

import com.melnelix.data.impl.remote.responses.dtos.EmailTemplateDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The field has no default, so a reply that lacks email_templates fails to decode.
 */
@Serializable
data class GetEmailTemplatesResponse(
    @SerialName("email_templates")
    val emailTemplates: List<EmailTemplateDto>
)
