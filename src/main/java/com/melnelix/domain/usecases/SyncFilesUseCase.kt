package com.melnelix.domain.usecases

import kotlinx.coroutines.flow.Flow

/**
 * Downloads the selected content group's files and emits the progress, 0f to 1f (1f when done).
 * With isDownloadAsYouGo only the files the user downloaded before are kept up to date.
 */
abstract class SyncFilesUseCase : UseCase<SyncFilesUseCase.Params, Flow<Float>>() {
    data class Params(val isDownloadAsYouGo: Boolean)
}
