/*
 * The settings a download manager is built with: its coroutine scope and a concurrency limit.
 */
package com.melnelix.download.config

import kotlinx.coroutines.CoroutineScope

class DownloadManagerConfiguration(
    val scope: CoroutineScope,
    val maxConcurrentDownloads: Int,
)
