package com.melnelix.data.repositories

import com.melnelix.data.models.FileRecord
import com.melnelix.download.config.DownloadRequest

interface DownloadRequestRepository {
    /**
     * Records each file as a download of the selected user and gives its request; files without
     * a download URL are skipped.
     */
    suspend fun createDownloadRequestsFromFileRecords(fileRecords: List<FileRecord>): List<DownloadRequest>
}
