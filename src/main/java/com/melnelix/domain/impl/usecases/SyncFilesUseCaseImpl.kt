/*
 * Selects the offline file records of the selected content group that need a download and turns
 * them into download requests. It then passes the download progress on as a flow of Float values.
 * The group is marked as downloaded only on complete progress with no failed downloads, outside
 * download-as-you-go mode. The returned flow stops after the first complete progress.
 */
package com.melnelix.domain.impl.usecases

import android.content.Context
import com.melnelix.data.models.getFile
import com.melnelix.data.repositories.ContentGroupRepository
import com.melnelix.data.repositories.DownloadRequestRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedContentGroupId
import com.melnelix.domain.usecases.DownloadFilesUseCase
import com.melnelix.domain.usecases.SyncFilesUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformWhile

/**
 * Downloads the offline files of the selected content group that are missing (not with
 * isDownloadAsYouGo) or whose size changed; the flow ends with 1f.
 */
class SyncFilesUseCaseImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sessionRepository: SessionRepository,
    private val mediaRepository: MediaRepository,
    private val contentGroupRepository: ContentGroupRepository,
    private val downloadRequestRepository: DownloadRequestRepository,
    private val downloadFilesUseCase: DownloadFilesUseCase,
) : SyncFilesUseCase() {
    override suspend fun doWork(params: Params): Flow<Float> {
        // When no group is selected the id becomes 0. Any id at or below 0 gives an empty record
        // list and skips setDownloaded.
        val groupId = sessionRepository.selectedContentGroupId ?: 0
        val fileRecords = if (groupId <= 0) emptyList() else mediaRepository.getContentGroupMediasFlow(groupId).first()
            .filter { it.isAvailableOffline }
            .mapNotNull { it.fileRecord }
            .filter { record ->
                val file = record.getFile(context)
                // An existing file is fetched again only when its expected size is known and
                // differs. A downloadSize of 0 keeps any file, while a 1000-byte file with
                // downloadSize 1200 is fetched again. A missing file is fetched unless
                // isDownloadAsYouGo is set.
                if (file.exists()) record.downloadSize > 0 && file.length() != record.downloadSize
                else !params.isDownloadAsYouGo
            }
        // The requests are created while doWork runs, before the returned flow is collected.
        val requests = downloadRequestRepository.createDownloadRequestsFromFileRecords(fileRecords)
        return downloadFilesUseCase(DownloadFilesUseCase.Params(requests)).transformWhile { progress ->
            if (progress.isComplete && groupId > 0 && !params.isDownloadAsYouGo && progress.failedDownloads.isEmpty()) {
                // This runs during collection, so the group is marked only if the caller collects
                // the flow up to completion.
                contentGroupRepository.setDownloaded(groupId, true)
            }
            emit(progress.progress)
            // Returning false after the emit ends the flow, so the complete progress value is the
            // last one the caller receives.
            !progress.isComplete
        }
    }
}
