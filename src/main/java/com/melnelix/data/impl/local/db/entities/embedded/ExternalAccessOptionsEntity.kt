/*
 * Four sharing permission flags of a media, stored inside the media's own row.
 */
package com.melnelix.data.impl.local.db.entities.embedded

import androidx.room.ColumnInfo
import com.melnelix.data.models.ExternalAccessOptions

/**
 * Under MediaEntity's access_ prefix, the columns become access_share, access_download,
 * access_print and access_add_to_presentation.
 */
data class ExternalAccessOptionsEntity(
    @ColumnInfo(name = "share") override val share: Boolean,
    @ColumnInfo(name = "download") override val download: Boolean,
    @ColumnInfo(name = "print") override val print: Boolean,
    @ColumnInfo(name = "add_to_presentation") override val addToPresentation: Boolean,
) : ExternalAccessOptions
