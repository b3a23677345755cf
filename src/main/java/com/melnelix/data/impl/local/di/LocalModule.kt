/*
 * Hilt module, installed in the singleton component, that builds the local storage layer: one Room
 * database, one session DataStore and the IO dispatcher. Each DAO provider is unscoped and simply
 * asks the singleton database for its DAO. So every DAO, however often it is injected, works on
 * that one database.
 */
package com.melnelix.data.impl.local.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import androidx.room.Room
import com.melnelix.data.impl.local.datastore.session.SessionSerializer
import com.melnelix.data.impl.local.db.ModusDatabase
import com.melnelix.data.models.Session
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The app's database with its DAOs, the session store, and the dispatcher for their work.
 */
@Module
@InstallIn(SingletonComponent::class)
object LocalModule {
    /**
     * Opens modus.db with no migrations and no destructive fallback. So if the schema version
     * changes without a matching migration, Room fails when the database is opened.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): ModusDatabase =
        Room.databaseBuilder(context, ModusDatabase::class.java, "modus.db").build()

    /**
     * Kept as a singleton because DataStore allows only one active instance per file, and a second
     * instance for session.json fails on access. SessionSerializer converts the stored bytes to a
     * Session and back.
     */
    @Provides
    @Singleton
    fun provideSessionDataStore(@ApplicationContext context: Context): DataStore<Session> =
        DataStoreFactory.create(SessionSerializer) { context.dataStoreFile("session.json") }

    /**
     * This provider is unscoped, but Dispatchers.IO is itself one shared object, so every
     * injection gets the same thread pool.
     */
    @Provides
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * The DAO providers have no scope of their own. They depend on the singleton database, so all
     * their queries share one connection pool and one invalidation tracker.
     */
    @Provides fun provideAccountDao(database: ModusDatabase) = database.accountDao()
    @Provides fun provideUserDao(database: ModusDatabase) = database.userDao()
    @Provides fun provideCarouselDao(database: ModusDatabase) = database.carouselDao()
    @Provides fun provideCategoryDao(database: ModusDatabase) = database.categoryDao()
    @Provides fun provideCategoryMediaDao(database: ModusDatabase) = database.categoryMediaDao()
    @Provides fun provideCollectionDao(database: ModusDatabase) = database.collectionDao()
    @Provides fun provideContentGroupDao(database: ModusDatabase) = database.contentGroupDao()
    @Provides fun provideDigitalSalesRoomDao(database: ModusDatabase) = database.digitalSalesRoomDao()
    @Provides fun provideDigitalSalesUserDao(database: ModusDatabase) = database.digitalSalesUserDao()
    @Provides fun provideDownloadRecordDao(database: ModusDatabase) = database.downloadRecordDao()
    @Provides fun provideEmailTemplateDao(database: ModusDatabase) = database.emailTemplateDao()
    @Provides fun provideEventDao(database: ModusDatabase) = database.eventDao()
    @Provides fun provideGenericHttpRequestDao(database: ModusDatabase) = database.genericHttpRequestDao()
    @Provides fun provideLanguageDao(database: ModusDatabase) = database.languageDao()
    @Provides fun provideMediaDao(database: ModusDatabase) = database.mediaDao()
    @Provides fun provideNotificationDao(database: ModusDatabase) = database.notificationDao()
    @Provides fun provideTagDao(database: ModusDatabase) = database.tagDao()
    @Provides fun provideThemeDao(database: ModusDatabase) = database.themeDao()
    @Provides fun provideUserMediaDao(database: ModusDatabase) = database.userMediaDao()
    @Provides fun provideWebBundleLocalItemDao(database: ModusDatabase) = database.webBundleLocalItemDao()
    @Provides fun provideWebBundleResourceDao(database: ModusDatabase) = database.webBundleResourceDao()
}
