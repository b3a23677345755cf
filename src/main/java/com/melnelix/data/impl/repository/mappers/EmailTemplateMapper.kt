/*
 * Copies an e-mail template DTO into its database entity for storage.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.EmailTemplateEntity
import com.melnelix.data.impl.remote.responses.dtos.EmailTemplateDto

/**
 * The arguments are positional, so their order must match EmailTemplateEntity's constructor.
 */
fun EmailTemplateDto.toEntity(): EmailTemplateEntity =
    EmailTemplateEntity(id, accountId, title, subject, messageHtml, messagePlaintext)
