package com.melnelix.download

import com.melnelix.download.config.DownloadRequest

val DownloadManager.scope get() = configuration.scope

/** A request run in this manager's scope. */
fun DownloadManager.newRequest(block: DownloadRequest.Builder.() -> Unit): DownloadRequest =
    DownloadRequest.Builder().apply(block).build(scope)
