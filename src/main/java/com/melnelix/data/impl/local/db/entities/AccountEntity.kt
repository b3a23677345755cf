/*
 * Maps one account to a row of the Room table account_table, with each boolean setting of the
 * Account model stored in its own column under a snake_case name.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.Account

/**
 * Because id is the primary key, the table holds at most one row for each account id.
 */
@Entity(tableName = "account_table")
data class AccountEntity(
    @PrimaryKey
    @ColumnInfo(name = "account_id")
    override val id: Int,
    @ColumnInfo(name = "account_name")
    override val name: String,
    @ColumnInfo(name = "micro_learning_enabled")
    override val microLearningEnabled: Boolean,
    @ColumnInfo(name = "download_all_content")
    override val downloadAllContent: Boolean,
    @ColumnInfo(name = "download_as_iGo")
    override val downloadAsIGo: Boolean,
    @ColumnInfo(name = "use_brainshark_embedded_learning")
    override val useBrainsharkEmbeddedLearning: Boolean,
    @ColumnInfo(name = "is_presentation_enabled")
    override val isPresentationEnabled: Boolean,
) : BaseEntity, Account
