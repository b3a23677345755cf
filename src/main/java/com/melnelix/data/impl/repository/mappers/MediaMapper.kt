/*
 * Turns a media DTO for one account into a MediaEntity and the join rows that link the media to
 * categories, tags and email templates. toEntity builds the main row with embedded file records
 * for the media file and the thumbnail. The three cross-ref functions each emit one row per list
 * item, keyed by the media's id.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.MediaEntity
import com.melnelix.data.impl.local.db.entities.embedded.ExternalAccessOptionsEntity
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.impl.local.db.entities.relationships.CategoryMediaCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.MediaEmailTemplateCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.MediaTagCrossRef
import com.melnelix.data.impl.remote.responses.dtos.MediaDto
import com.melnelix.data.impl.remote.responses.dtos.MediaFileDto

fun MediaDto.toEntity(accountId: Int): MediaEntity = MediaEntity(
    id = id,
    accountId = accountId,
    name = name,
    description = description,
    fileRecord = mediaFile.toEntity(),
    mediaThumbnail = thumbnailUrl?.substringAfterLast('/')?.let {
        // The filename is the text after the thumbnail URL's last slash, so a URL ending in
        // /img/a.png gives a.png; a URL without a slash is used whole.
        FileRecordEntity(
            filename = it,
            category = "media",
            downloadUrl = thumbnailUrl,
            downloadSize = thumbnailSize
        )
    },
    externalAccessOptions = externalAccessOptions.let {
        // A missing options object gives all four flags false, and any null flag also counts as
        // false.
        ExternalAccessOptionsEntity(
            share = it?.share == true,
            download = it?.download == true,
            print = it?.print == true,
            addToPresentation = it?.addToPresentation == true
        )
    },
    link = link,
    website = website,
    isDownloadable = isDownloadable,
    isAvailableOffline = isAvailableOffline() == 1,
    createdOn = created,
    lastUpdated = updated,
    emailTo = to,
    emailSubject = subject
)

fun MediaFileDto.toEntity(): FileRecordEntity? = if (key.isNotBlank() && ext.isNotBlank() && path.isNotBlank()) {
    val filename = "$key.$ext"
    FileRecordEntity(
        filename = filename,
        category = "media",
        downloadUrl = "$path/$filename",
        downloadSize = size
    )
} else null

fun MediaDto.getCategoryMediaCrossRefs(): List<CategoryMediaCrossRef> =
    mediaCategories.map {
        // The category's sort value becomes the media's order within that category.
        CategoryMediaCrossRef(
            contentGroupId = it.contentGroupId,
            categoryId = it.categoryId,
            mediaId = id,
            order = it.sort
        )
    }

fun MediaDto.getMediaTagCrossRefs(): List<MediaTagCrossRef> =
    mediaTags.map { MediaTagCrossRef(id, it.tagId) }

fun MediaDto.getMediaEmailTemplateCrossRefs(): List<MediaEmailTemplateCrossRef> =
    emailTemplateIds.map { MediaEmailTemplateCrossRef(id, it) }
