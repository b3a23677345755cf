package com.melnelix.data.impl.local.db.entities.embedded

import com.melnelix.data.models.FileRecord
import kotlinx.serialization.Serializable

/**
 * Stored as one JSON column through the database's type converters.
 */
@Serializable
data class FileRecordEntity(
    val filename: String,
    override val category: String,
    override val downloadUrl: String?,
    override val downloadSize: Long = 0,
) : FileRecord {
    override val name: String get() = filename
}
