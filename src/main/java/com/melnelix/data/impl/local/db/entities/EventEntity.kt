package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.Event

/**
 * An event queued for the account pkFkAccounts; params are stored as one JSON column.
 */
@Entity(tableName = "event_table")
data class EventEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "event_id") val id: Long = 0,
    @ColumnInfo(name = "params") override val params: HashMap<String, String>,
    @ColumnInfo(name = "account_id_fk") val pkFkAccounts: Int,
) : BaseEntity, Event
