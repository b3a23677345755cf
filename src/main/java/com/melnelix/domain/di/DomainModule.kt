/*
 * Wires the domain layer for Hilt: every observer and use case interface imported here is bound to
 * its Impl class, and one shared coroutine scope is provided. Binds methods are abstract, so
 * Dagger only records the mapping and builds each implementation through its injectable
 * constructor. The Provides method sits in the companion because the module class is abstract and
 * is never instantiated.
 */
package com.melnelix.domain.di

import com.melnelix.domain.impl.observers.ObserveCarouselDetailImpl
import com.melnelix.domain.impl.observers.ObserveCategoryDetailImpl
import com.melnelix.domain.impl.observers.ObserveCollectionDetailImpl
import com.melnelix.domain.impl.observers.ObserveContentGroupDetailImpl
import com.melnelix.domain.impl.observers.ObserveLanguageDetailImpl
import com.melnelix.domain.impl.observers.ObserveMediaDetailImpl
import com.melnelix.domain.impl.observers.ObserveSessionDetailImpl
import com.melnelix.domain.impl.observers.ObserveUserDetailImpl
import com.melnelix.domain.impl.usecases.DownloadFilesUseCaseImpl
import com.melnelix.domain.impl.usecases.PostUserUseCaseImpl
import com.melnelix.domain.impl.usecases.SignOutUseCaseImpl
import com.melnelix.domain.impl.usecases.SyncFilesUseCaseImpl
import com.melnelix.domain.impl.usecases.SyncStaleDatabaseCaseImpl
import com.melnelix.domain.impl.usecases.SyncUseCaseImpl
import com.melnelix.domain.impl.usecases.UpdateMediaInBasketUseCaseImpl
import com.melnelix.domain.impl.usecases.UpdateMediaInFavoritesUseCaseImpl
import com.melnelix.domain.observers.ObserveCarouselDetail
import com.melnelix.domain.observers.ObserveCategoryDetail
import com.melnelix.domain.observers.ObserveCollectionDetail
import com.melnelix.domain.observers.ObserveContentGroupDetail
import com.melnelix.domain.observers.ObserveLanguageDetail
import com.melnelix.domain.observers.ObserveMediaDetail
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.observers.ObserveUserDetail
import com.melnelix.domain.usecases.DownloadFilesUseCase
import com.melnelix.domain.usecases.PostUserUseCase
import com.melnelix.domain.usecases.SignOutUseCase
import com.melnelix.domain.usecases.SyncFilesUseCase
import com.melnelix.domain.usecases.SyncStaleDatabaseCase
import com.melnelix.domain.usecases.SyncUseCase
import com.melnelix.domain.usecases.UpdateMediaInBasketUseCase
import com.melnelix.domain.usecases.UpdateMediaInFavoritesUseCase
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Installing in SingletonComponent makes these bindings visible everywhere; Binds adds no scope,
 * so whether an implementation is shared depends on its own annotation.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class DomainModule {
    /**
     * Each line maps an interface to its Impl; Dagger reads only the types, and a second binding
     * for the same interface fails the build.
     */
    @Binds abstract fun bindObserveCarouselDetail(impl: ObserveCarouselDetailImpl): ObserveCarouselDetail
    @Binds abstract fun bindObserveCategoryDetail(impl: ObserveCategoryDetailImpl): ObserveCategoryDetail
    @Binds abstract fun bindObserveCollectionDetail(impl: ObserveCollectionDetailImpl): ObserveCollectionDetail
    @Binds abstract fun bindObserveContentGroupDetail(impl: ObserveContentGroupDetailImpl): ObserveContentGroupDetail
    @Binds abstract fun bindObserveLanguageDetail(impl: ObserveLanguageDetailImpl): ObserveLanguageDetail
    @Binds abstract fun bindObserveMediaDetail(impl: ObserveMediaDetailImpl): ObserveMediaDetail
    @Binds abstract fun bindObserveSessionDetail(impl: ObserveSessionDetailImpl): ObserveSessionDetail
    @Binds abstract fun bindObserveUserDetail(impl: ObserveUserDetailImpl): ObserveUserDetail
    /**
     * Adding a use case needs both its interface and a line here, or injecting the interface fails
     * at compile time.
     */
    @Binds abstract fun bindDownloadFilesUseCase(impl: DownloadFilesUseCaseImpl): DownloadFilesUseCase
    @Binds abstract fun bindPostUserUseCase(impl: PostUserUseCaseImpl): PostUserUseCase
    @Binds abstract fun bindSignOutUseCase(impl: SignOutUseCaseImpl): SignOutUseCase
    @Binds abstract fun bindSyncFilesUseCase(impl: SyncFilesUseCaseImpl): SyncFilesUseCase
    @Binds abstract fun bindSyncStaleDatabaseCase(impl: SyncStaleDatabaseCaseImpl): SyncStaleDatabaseCase
    @Binds abstract fun bindSyncUseCase(impl: SyncUseCaseImpl): SyncUseCase
    @Binds abstract fun bindUpdateMediaInBasketUseCase(impl: UpdateMediaInBasketUseCaseImpl): UpdateMediaInBasketUseCase
    @Binds abstract fun bindUpdateMediaInFavoritesUseCase(impl: UpdateMediaInFavoritesUseCaseImpl): UpdateMediaInFavoritesUseCase

    /**
     * SupervisorJob keeps one failing child from cancelling the others or the scope itself, and
     * Dispatchers.Default runs launched work off the main thread unless it switches. Singleton
     * makes every injection share this one scope, which nothing here ever cancels.
     */
    companion object {
        /** The app-wide scope of work that outlives screens, such as the shared session detail. */
        @Provides
        @Singleton
        fun provideCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
