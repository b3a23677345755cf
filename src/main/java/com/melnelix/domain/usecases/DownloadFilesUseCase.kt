package com.melnelix.domain.usecases

import com.melnelix.download.DownloadInfo
import com.melnelix.download.config.DownloadRequest

import kotlinx.coroutines.flow.StateFlow

/**
 * Enqueues the downloads and gives their progress, complete once every download has ended.
 */
abstract class DownloadFilesUseCase : UseCase<DownloadFilesUseCase.Params, StateFlow<DownloadFilesUseCase.Progress>>() {
    /**
     * With useCallerScope the progress tracking also ends with the caller's scope.
     */
    data class Params(
        val requests: List<DownloadRequest>,
        val useCallerScope: Boolean = false,
    )

    interface Progress {
        val downloadedBytes: Long
        val totalBytes: Long
        val isComplete: Boolean
        val failedDownloads: List<DownloadInfo>
        val totalFiles: Int
        val totalFilesDownloaded: Int

        /**
         * From 0f to 1f; 1f once complete.
         */
        val progress: Float
            get() = when {
                isComplete -> 1f
                totalBytes > 0 -> (downloadedBytes.toFloat() / totalBytes).coerceIn(0f, 1f)
                else -> 0f
            }
    }
}
