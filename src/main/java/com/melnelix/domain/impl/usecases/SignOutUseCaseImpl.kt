/*
 * Signs out every session user. It first gathers their downloaded files, then empties the session,
 * waits for the session detail to show no users, and finally wipes the database and deletes the
 * files. The file list must be built before clearAllTables because it is read from the downloaded
 * media rows.
 */
package com.melnelix.domain.impl.usecases

import android.content.Context
import com.melnelix.data.impl.local.db.ModusDatabase
import com.melnelix.data.models.getFile
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.sessionUsers
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.usecases.SignOutUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Clears the session, then the database and the files downloaded for the session users.
 */
class SignOutUseCaseImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sessionRepository: SessionRepository,
    private val mediaRepository: MediaRepository,
    private val observeSessionDetail: ObserveSessionDetail,
    private val database: ModusDatabase,
) : SignOutUseCase() {
    override suspend fun doWork(params: Unit) {
        // first() takes one snapshot of each user's downloads. Medias without a fileRecord
        // contribute no file.
        val files = sessionRepository.sessionUsers
            .flatMap { mediaRepository.getDownloadedMediasFlow(it.userId).first() }
            .mapNotNull { it.fileRecord?.getFile(context) }
        // If the session detail has not dropped its users within 2000 ms, the wait gives up and
        // clearing goes ahead anyway.
        sessionRepository.setSessionUsers(emptyList())
        // The session detail must drop its users while the rows it reads are still there
        withTimeoutOrNull(2000) { observeSessionDetail.flow.first { it.sessionUsers.isEmpty() } }
        // Clearing the database and deleting files are blocking calls, so they run on the IO
        // dispatcher.
        withContext(Dispatchers.IO) {
            database.clearAllTables()
            files.forEach { it.delete() }
        }
    }
}
