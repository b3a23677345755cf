/*
 * Reads the email templates linked to a media and clears every media–template link.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.EmailTemplateEntity

@Dao
interface EmailTemplateDao : BaseDao<EmailTemplateEntity> {
    @Query(
        """SELECT e.* FROM email_template_table e INNER JOIN media_email_template_cross_ref r
        ON r.email_template_id = e.email_template_id WHERE r.media_id = :mediaId"""
    )
    /**
     * No ORDER BY, so SQLite picks the order. A media with no links gives an empty list.
     */
    suspend fun getEmailTemplatesForMedia(mediaId: Int): List<EmailTemplateEntity>

    /**
     * Removes every link between a media and a template; the templates stay.
     */
    @Query("DELETE FROM media_email_template_cross_ref")
    suspend fun removeAllEmailTemplateMedia()
}
