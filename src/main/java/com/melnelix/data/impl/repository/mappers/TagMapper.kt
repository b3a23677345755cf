package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.TagEntity
import com.melnelix.data.impl.remote.responses.GetTagsResponse

/**
 * The group's tags, each taking the group's type and color.
 */
fun GetTagsResponse.toEntities(): List<TagEntity> =
    tags.orEmpty().map { TagEntity(it.id, it.accountId, it.name, type, color) }
