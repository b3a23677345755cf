/*
 * Splits a LanguageDto into one language row and one row per label.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.LanguageEntity
import com.melnelix.data.impl.local.db.entities.LanguageLabelEntity
import com.melnelix.data.impl.remote.responses.dtos.LanguageDto

/**
 * Labels are left out here; getLabelEntities produces them.
 */
fun LanguageDto.toEntity(): LanguageEntity = LanguageEntity(id, name, code)

/**
 * Each map entry becomes a row keyed by this language's id; an empty map gives no rows.
 */
fun LanguageDto.getLabelEntities(): List<LanguageLabelEntity> =
    labels.map { (key, value) -> LanguageLabelEntity(id, key, value) }
