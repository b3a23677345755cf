package com.melnelix.ui.common.util

import kotlin.math.roundToInt

/** What the UI shows of a sync or of a download or removal of media. */
sealed interface ModusSyncUiState {
    data object Idle : ModusSyncUiState
    data class SyncFiles(val progress: Float, val isDownloadAsYouGo: Boolean) : ModusSyncUiState
    data object SyncComplete : ModusSyncUiState
}

data class AppUpdateState(
    val isSyncInProgress: Boolean = false,
    val isSyncComplete: Boolean = false,
    val isDownloadsRemoved: Boolean = false,
    val isDownloadAsYouGo: Boolean = false,
    val progress: Float = 0f
) {
    fun toUiState(): ModusSyncUiState = when {
        isSyncInProgress -> ModusSyncUiState.SyncFiles(progress, isDownloadAsYouGo)
        isSyncComplete -> ModusSyncUiState.SyncComplete
        else -> ModusSyncUiState.Idle
    }
}

/** 0.42f gives "42%". */
fun Float.toPercentage(): String = "${(this * 100).roundToInt()}%"
