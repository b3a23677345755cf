/*
 * Maps a theme DTO to its entity, turning missing ids into 0 and missing colours into empty
 * strings. Each image URL becomes an embedded theme file record, named by the text after its last
 * slash, with a download size of 0. A missing URL leaves that field null.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.ModusThemeEntity
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.impl.remote.responses.dtos.ThemeDto

fun ThemeDto.toEntity(): ModusThemeEntity = ModusThemeEntity(
    id = id,
    accountId = accountId ?: 0,
    groupId = groupId ?: 0,
    categoryId = categoryId ?: 0,
    textColor = color ?: "",
    textTertiaryColor = tertiaryColor ?: "",
    textSecondaryColor = secondaryColor ?: "",
    logo = logo?.let {
        FileRecordEntity(
            filename = it.substringAfterLast('/'),
            category = "theme",
            downloadUrl = it,
            downloadSize = 0L
        )
    },
    image = image?.let {
        FileRecordEntity(
            filename = it.substringAfterLast('/'),
            category = "theme",
            downloadUrl = it,
            downloadSize = 0L
        )
    },
    backgroundImage = backgroundImage?.let {
        FileRecordEntity(
            filename = it.substringAfterLast('/'),
            category = "theme",
            downloadUrl = it,
            downloadSize = 0L
        )
    }
)
