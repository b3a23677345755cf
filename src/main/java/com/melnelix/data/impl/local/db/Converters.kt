/*
 * Room type converters that store file records and string maps as JSON text and UUIDs as their
 * string form.
 */
package com.melnelix.data.impl.local.db

import androidx.room.TypeConverter
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import java.util.UUID
import kotlinx.serialization.json.Json

/**
 * Column forms of the entities' non-primitive values: JSON text for file records and maps, text
 * for UUIDs.
 */
class Converters {
    /**
     * A null record is stored as a null column and read back as null.
     */
    @TypeConverter
    fun fromFileRecord(value: FileRecordEntity?): String? = value?.let { Json.encodeToString(it) }

    @TypeConverter
    fun toFileRecord(value: String?): FileRecordEntity? = value?.let { Json.decodeFromString<FileRecordEntity>(it) }

    @TypeConverter
    fun fromMap(value: HashMap<String, String>): String = Json.encodeToString(value)

    @TypeConverter
    fun toMap(value: String): HashMap<String, String> = Json.decodeFromString(value)

    @TypeConverter
    fun fromUuid(value: UUID?): String? = value?.toString()

    /**
     * Text that is not a valid UUID makes UUID.fromString throw while the row is read.
     */
    @TypeConverter
    fun toUuid(value: String?): UUID? = value?.let(UUID::fromString)
}
