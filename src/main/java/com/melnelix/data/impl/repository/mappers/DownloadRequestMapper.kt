/*
 * Converts file records into download requests and stored download records, and turns those
 * records back into requests. A FileRecord with a download URL becomes a DownloadRecordEntity that
 * keeps its UUID as two longs. The request rebuilt from that entity carries the same UUID as its
 * tag, so a stored record can be matched to its request. Both FileRecord mappers return null when
 * there is no URL.
 */
package com.melnelix.data.impl.repository.mappers

import android.content.Context
import com.melnelix.data.impl.local.db.entities.DownloadRecordEntity
import com.melnelix.data.models.FileRecord
import com.melnelix.data.models.getFile
import com.melnelix.data.models.getPath
import com.melnelix.download.DownloadManager
import com.melnelix.download.config.DownloadRequest
import com.melnelix.download.newRequest
import java.io.File
import java.util.UUID

fun DownloadRecordEntity.toDownloadRequest(
    context: Context,
    manager: DownloadManager,
    priority: Int = 0
): DownloadRequest = manager.newRequest {
    // localPath is resolved against the app's private files directory.
    destinationFile = File(context.filesDir, localPath)
    url = this@toDownloadRequest.url
    expectedDownloadSize = this@toDownloadRequest.expectedDownloadSize
    this.priority = priority
    tag = UUID(uuidMostSig, uuidLeastSig)
}

fun FileRecord.toDownloadRequest(
    context: Context,
    manager: DownloadManager,
    priority: Int = 0,
    tag: Any? = null
): DownloadRequest? =
    downloadUrl?.let { url ->
        manager.newRequest {
            destinationFile = getFile(context)
            this.url = url
            expectedDownloadSize = downloadSize
            this.priority = priority
            this.tag = tag
        }
    }

/**
 * Without an explicit uuid, each call draws a fresh random one, so repeated calls give different
 * identifiers.
 */
fun FileRecord.toDownloadRecordEntity(userId: Int, uuid: UUID = UUID.randomUUID()): DownloadRecordEntity? =
    downloadUrl?.let { url ->
        DownloadRecordEntity(
            uuidMostSig = uuid.mostSignificantBits,
            uuidLeastSig = uuid.leastSignificantBits,
            userId = userId,
            localPath = getPath(),
            url = url,
            expectedDownloadSize = downloadSize
        )
    }
