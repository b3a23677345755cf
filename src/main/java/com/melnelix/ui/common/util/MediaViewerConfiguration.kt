/*
 * Turns domain Media records into parcelable viewer items and wraps them in a configuration that
 * holds the item list and the index the viewer opens at. Both types are built through top-level
 * factory functions that seed a Builder from an optional existing instance, run the caller's block
 * on it, then build. As a result, fields the block leaves alone keep the copied or default values.
 * toMediaViewerItem resolves the local file, the streaming URL and the access flags. isStreaming
 * later decides from that local file whether the viewer must go to the network.
 */
package com.melnelix.ui.common.util

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import androidx.core.net.toUri
import com.melnelix.data.models.Media
import com.melnelix.data.models.Tag
import com.melnelix.data.models.getFile
import com.melnelix.data.util.MediaType
import com.melnelix.data.util.mediaType
import com.melnelix.domain.models.tags
import java.io.File
import kotlinx.parcelize.Parcelize

/**
 * The medias the viewer can show and the one it opens at.
 */
@Parcelize
data class MediaViewerConfiguration(
    val mediaViewerItems: List<MediaViewerItem>,
    val initMediaIndex: Int,
) : Parcelable {
    /**
     * When from is null, the builder starts with no items and index 0.
     */
    class Builder(from: MediaViewerConfiguration?) {
        var mediaViewerItems: List<MediaViewerItem> = from?.mediaViewerItems ?: emptyList()
        var initMediaIndex: Int = from?.initMediaIndex ?: 0
        fun build() = MediaViewerConfiguration(mediaViewerItems, initMediaIndex)
    }
}

/**
 * Throws IndexOutOfBoundsException when initMediaIndex is outside the list, including for a
 * configuration built with an empty list.
 */
val MediaViewerConfiguration.initMediaViewerItem: MediaViewerItem
    get() = mediaViewerItems[initMediaIndex]

/**
 * builderAction only mutates the seeded builder, so MediaViewerConfiguration(old) { initMediaIndex
 * = 2 } keeps old's items and changes just the index.
 */
fun MediaViewerConfiguration(
    from: MediaViewerConfiguration? = null,
    builderAction: MediaViewerConfiguration.Builder.() -> Unit
): MediaViewerConfiguration {
    val builder = MediaViewerConfiguration.Builder(from)
    builderAction(builder)
    return builder.build()
}

fun MediaViewerItem(
    from: MediaViewerItem? = null,
    builderAction: MediaViewerItem.Builder.() -> Unit
): MediaViewerItem {
    val builder = MediaViewerItem.Builder(from)
    builderAction(builder)
    return builder.build()
}

/**
 * initMediaIndex is never set here, so the viewer opens at the first media of the list.
 */
fun List<Media>.toMediaViewerConfiguration(context: Context) =
    MediaViewerConfiguration {
        mediaViewerItems = this@toMediaViewerConfiguration.map { it.toMediaViewerItem(context) }
    }

fun Media.toMediaViewerConfiguration(context: Context) =
    MediaViewerConfiguration {
        mediaViewerItems = listOf(toMediaViewerItem(context))
    }

/**
 * An item counts as local only when its path names an existing non-directory file and it is not
 * flagged available offline. A null path, a missing file or a directory all count as streaming.
 */
fun MediaViewerItem.isStreaming(): Boolean {
    val localPath = uri?.path
    return if (localPath != null) {
        val file = File(localPath)
        file.exists().not() || file.isDirectory || isAvailableOffline
    } else {
        true
    }
}

fun Media.toMediaViewerItem(context: Context) =
    MediaViewerItem {
        mediaId = id
        mediaName = name
        mediaType = this@toMediaViewerItem.mediaType
        // With no file record or no resolved file, uri becomes Uri.EMPTY rather than null.
        uri = this@toMediaViewerItem.fileRecord?.getFile(context)?.toUri() ?: Uri.EMPTY
        streamingUrl = streamingUrl() ?: ""
        fileName = this@toMediaViewerItem.fileRecord?.name ?: ""
        fileDownloadUrl = this@toMediaViewerItem.fileRecord?.downloadUrl ?: ""
        // This resolves the file a second time. It stays null without a record, and
        // java.io.File.length() gives 0 for a file that does not exist.
        fileLength = this@toMediaViewerItem.fileRecord?.getFile(context)?.length()
        share = this@toMediaViewerItem.externalAccessOptions.share
        addToPresentation = this@toMediaViewerItem.externalAccessOptions.addToPresentation
        print = this@toMediaViewerItem.externalAccessOptions.print
        download = this@toMediaViewerItem.externalAccessOptions.download
        mediaDescription = this@toMediaViewerItem.description
        createdAt = this@toMediaViewerItem.createdOn
        updatedAt = this@toMediaViewerItem.lastUpdated
        isAvailableOffline = this@toMediaViewerItem.isAvailableOffline
        to = this@toMediaViewerItem.emailTo
        subject = this@toMediaViewerItem.emailSubject
        // Null tags become an empty list, so built items always carry a list.
        mediaTags = this@toMediaViewerItem.tags?.map { it.toTagViewer() } ?: emptyList()
    }

fun Tag.toTagViewer() = TagViewer(id = id, accountId = accountId, name = name, type = type, color = color)
/**
 * Wraps a bare name as a tag with id and accountId of -1, type "Asset type" and no color.
 */
fun String.toTagViewerAssetType() = TagViewer(id = -1, accountId = -1, name = this, type = "Asset type", color = "")

/**
 * File-backed types use the file record's download URL, web links use link, and every other type,
 * Unknown included, uses website. Any branch may yield null, which toMediaViewerItem turns into an
 * empty string.
 */
fun Media.streamingUrl() =
    when (mediaType) {
        MediaType.Video,
        MediaType.Audio,
        MediaType.Pdf,
        MediaType.Image,
        MediaType.Document,
        MediaType.ExternalPresentation -> fileRecord?.downloadUrl
        MediaType.WebLink -> link
        else -> website
    }
