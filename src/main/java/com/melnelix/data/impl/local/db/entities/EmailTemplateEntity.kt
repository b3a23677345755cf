/*
 * A Room row for an email template that also serves as the EmailTemplate model. It holds a
 * subject, an HTML body and an optional plain-text body.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.EmailTemplate

/**
 * Medias reach it through media_email_template_cross_ref, which EmailTemplateDao joins on
 * email_template_id.
 */
@Entity(tableName = "email_template_table")
data class EmailTemplateEntity(
    @PrimaryKey
    @ColumnInfo(name = "email_template_id") override val id: Int,
    @ColumnInfo(name = "account_id_fk") override val accountId: Int,
    @ColumnInfo(name = "title") override val title: String,
    @ColumnInfo(name = "subject") override val subject: String,
    @ColumnInfo(name = "message_html") override val messageHtml: String,
    @ColumnInfo(name = "message_plaintext") override val messagePlaintext: String?,
) : BaseEntity, EmailTemplate
