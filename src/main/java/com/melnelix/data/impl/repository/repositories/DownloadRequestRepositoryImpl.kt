/*
 * Turns file records into download requests for the selected user. For each record it builds a
 * deterministic id, maps the record to a download entity, stores that entity, and then converts it
 * to a request for the download manager.
 */
package com.melnelix.data.impl.repository.repositories

import android.content.Context
import com.melnelix.data.impl.local.db.daos.DownloadRecordDao
import com.melnelix.data.impl.repository.mappers.toDownloadRecordEntity
import com.melnelix.data.impl.repository.mappers.toDownloadRequest
import com.melnelix.data.models.FileRecord
import com.melnelix.data.models.getPath
import com.melnelix.data.repositories.DownloadRequestRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedUserId
import com.melnelix.download.DownloadManager
import com.melnelix.download.config.DownloadRequest

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadRequestRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val downloadManager: DownloadManager,
    private val downloadRecordDao: DownloadRecordDao,
    private val sessionRepository: SessionRepository,
) : DownloadRequestRepository {
    /**
     * A file keeps one record per user (its id is derived from user and path), so asking again
     * does not record it twice.
     */
    override suspend fun createDownloadRequestsFromFileRecords(fileRecords: List<FileRecord>): List<DownloadRequest> {
        // Without a selected user nothing is recorded and no request is made.
        val userId = sessionRepository.selectedUserId ?: return emptyList()
        return fileRecords.mapNotNull { fileRecord ->
            val uuid = UUID.nameUUIDFromBytes("$userId/${fileRecord.getPath()}".toByteArray())
            fileRecord.toDownloadRecordEntity(userId, uuid)
                ?.also { downloadRecordDao.insert(it) }
                ?.toDownloadRequest(context, downloadManager)
        }
    }
}
