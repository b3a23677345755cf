/*
 * Starts the first content sync once on entry and follows it through the ModusSyncUiState the
 * caller passes in. The progress bar moves only in the SyncFiles state. Completion is reported
 * only after the state has changed at least once and then is SyncComplete. The caller runs the
 * sync; this screen only triggers it and reads its state.
 */
package com.melnelix.ui.auth.sync

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.R
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.ModusSyncUiState
import com.melnelix.ui.common.util.localizeResource
import com.melnelix.ui.common.util.toPercentage

/**
 * Starts the first sync through onDownloadFiles (files are left for later when skipFilesDownload),
 * shows its progress from appUpdateUiState and calls onSyncComplete when it has finished.
 */
@Composable
fun SyncScreen(
    skipFilesDownload: Boolean,
    appUpdateUiState: ModusSyncUiState,
    onDownloadFiles: (Boolean) -> Unit,
    onSyncComplete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on Unit, so the download is requested once each time the screen enters composition,
    // not on recomposition.
    LaunchedEffect(Unit) { onDownloadFiles(skipFilesDownload) }
    // A complete state left from an earlier sync doesn't count: only one reached after a change.
    val initialState = remember { appUpdateUiState }
    // Once set, started stays true. For example, the states leftover Complete, then SyncFiles,
    // then Complete call onSyncComplete only at the last step, while a screen that only ever sees
    // the leftover Complete never calls it. States are compared with equals.
    var started by remember { mutableStateOf(false) }
    LaunchedEffect(appUpdateUiState) {
        started = started || appUpdateUiState != initialState
        // The effect reruns for every state that is not equal to the previous one, so a later,
        // different SyncComplete value would call onSyncComplete again.
        if (started && appUpdateUiState is ModusSyncUiState.SyncComplete) onSyncComplete()
    }

    val localizer = LocalLocalizer.current
    // Every state other than SyncFiles gives 0. LinearProgressIndicator reads the value as a
    // fraction from 0 to 1.
    val progress = (appUpdateUiState as? ModusSyncUiState.SyncFiles)?.progress ?: 0f
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        Image(painterResource(R.drawable.wifi_download), contentDescription = null, modifier = Modifier.height(120.dp))
        Text(localizer.localize("Syncing your content"), style = MaterialTheme.typography.h5, color = AdrTheme.colorScheme.onBackground)
        Text(
            localizer.localizedStringResource(LocalContext.current, localizeResource("sync_screen_download_description")),
            color = AdrTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
        )
        LinearProgressIndicator(progress = progress, color = AdrTheme.colorScheme.secondaryVariant, modifier = Modifier.fillMaxWidth())
        Text(progress.toPercentage(), color = AdrTheme.colorScheme.onBackground)
    }
}
