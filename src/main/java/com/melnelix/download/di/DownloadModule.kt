/*
 * Hilt provides one DownloadManager for the whole app from this module.
 */
package com.melnelix.download.di

import com.melnelix.download.DownloadManager
import com.melnelix.download.config.DownloadManagerConfiguration
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The scope pairs SupervisorJob, so that a failing child does not cancel its siblings, with
 * Dispatchers.IO for blocking network and file work; maxConcurrentDownloads is set to 3.
 */
@Module
@InstallIn(SingletonComponent::class)
object DownloadModule {
    /** One manager for the app; its downloads outlive the screens that start them. */
    @Provides
    @Singleton
    fun provideDownloadManager(): DownloadManager = DownloadManager(
        DownloadManagerConfiguration(
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
            maxConcurrentDownloads = 3
        )
    )
}
