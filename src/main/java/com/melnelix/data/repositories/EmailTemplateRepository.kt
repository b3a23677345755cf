package com.melnelix.data.repositories

import com.melnelix.data.models.EmailTemplate
import com.melnelix.data.models.SessionUser

import java.util.UUID

interface EmailTemplateRepository {
    suspend fun fetchTemplates(sessionUsers: Iterable<SessionUser>): List<EmailTemplate>
    suspend fun getTemplatesForMedias(mediaIds: List<Int>): List<EmailTemplate>
    /**
     * Callers may pass only uuid and mediaIds; the other parameters default to PUBLIC, 0, empty
     * and -1. An empty result means the share was refused.
     */
    suspend fun postShareMedia(
        uuid: UUID,
        mediaIds: List<Int>,
        privacySetting: String = "PUBLIC",
        pending: Int = 0,
        title: String = "",
        group_id: Int = -1
    ): String
}
