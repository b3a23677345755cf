/*
 * Converts a content group response into its entity for an account, keeping isDownloaded from the
 * already stored group, or false when none is passed, so a refresh keeps the local download state.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.ContentGroupEntity
import com.melnelix.data.impl.remote.responses.dtos.ContentGroupDto
import com.melnelix.data.models.ContentGroup

fun ContentGroupDto.toEntity(accountId: Int, currentGroup: ContentGroup?): ContentGroupEntity {
    return ContentGroupEntity(
        id = id,
        accountId = accountId,
        name = name,
        description = description,
        size = size,
        isDownloaded = if (currentGroup != null) currentGroup.isDownloaded else false
    )
}
