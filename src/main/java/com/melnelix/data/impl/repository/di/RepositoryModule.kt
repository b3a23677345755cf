/*
 * Tells Hilt which concrete class to hand out for each repository interface, so callers ask for
 * the interface and receive the implementation. Each entry is a @Binds method, so Dagger generates
 * the wiring from the parameter type to the return type and no method body is needed. Each is also
 * @Singleton in SingletonComponent, so one instance of each implementation is created and then
 * shared for the whole application. Dagger must be able to construct every implementation, and
 * each one must implement the interface it is bound to, or the build fails.
 */
package com.melnelix.data.impl.repository.di

import com.melnelix.data.impl.repository.repositories.AccountRepositoryImpl
import com.melnelix.data.impl.repository.repositories.AuthenticationRepositoryImpl
import com.melnelix.data.impl.repository.repositories.BtcDiscoveryRepositoryImpl
import com.melnelix.data.impl.repository.repositories.CarouselRepositoryImpl
import com.melnelix.data.impl.repository.repositories.CategoryRepositoryImpl
import com.melnelix.data.impl.repository.repositories.CollectionRepositoryImpl
import com.melnelix.data.impl.repository.repositories.ContentGroupRepositoryImpl
import com.melnelix.data.impl.repository.repositories.DigitalSalesRoomRepositoryImpl
import com.melnelix.data.impl.repository.repositories.DigitalSalesUserRepositoryImpl
import com.melnelix.data.impl.repository.repositories.DownloadRequestRepositoryImpl
import com.melnelix.data.impl.repository.repositories.EmailTemplateRepositoryImpl
import com.melnelix.data.impl.repository.repositories.EventRepositoryImpl
import com.melnelix.data.impl.repository.repositories.FileUploadRepositoryImpl
import com.melnelix.data.impl.repository.repositories.GenericHttpRequestRepositoryImpl
import com.melnelix.data.impl.repository.repositories.IdpRepositoryImpl
import com.melnelix.data.impl.repository.repositories.LanguageRepositoryImpl
import com.melnelix.data.impl.repository.repositories.MediaRepositoryImpl
import com.melnelix.data.impl.repository.repositories.NotificationRepositoryImpl
import com.melnelix.data.impl.repository.repositories.PresentationRepositoryImpl
import com.melnelix.data.impl.repository.repositories.SearchRepositoryImpl
import com.melnelix.data.impl.repository.repositories.SessionRepositoryImpl
import com.melnelix.data.impl.repository.repositories.TagRepositoryImpl
import com.melnelix.data.impl.repository.repositories.ThemeRepositoryImpl
import com.melnelix.data.impl.repository.repositories.UserRepositoryImpl
import com.melnelix.data.impl.repository.repositories.WebBundleLocalItemRepositoryImpl
import com.melnelix.data.impl.repository.repositories.WebBundleResourceImpl
import com.melnelix.data.repositories.AccountRepository
import com.melnelix.data.repositories.AuthenticationRepository
import com.melnelix.data.repositories.BtcDiscoveryRepository
import com.melnelix.data.repositories.CarouselRepository
import com.melnelix.data.repositories.CategoryRepository
import com.melnelix.data.repositories.CollectionRepository
import com.melnelix.data.repositories.ContentGroupRepository
import com.melnelix.data.repositories.DigitalSalesRoomRepository
import com.melnelix.data.repositories.DigitalSalesUserRepository
import com.melnelix.data.repositories.DownloadRequestRepository
import com.melnelix.data.repositories.EmailTemplateRepository
import com.melnelix.data.repositories.EventRepository
import com.melnelix.data.repositories.FileUploadRepository
import com.melnelix.data.repositories.GenericHttpRequestRepository
import com.melnelix.data.repositories.IdpRepository
import com.melnelix.data.repositories.LanguageRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.NotificationRepository
import com.melnelix.data.repositories.PresentationRepository
import com.melnelix.data.repositories.SearchRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.TagRepository
import com.melnelix.data.repositories.ThemeRepository
import com.melnelix.data.repositories.UserRepository
import com.melnelix.data.repositories.WebBundleLocalItemRepository
import com.melnelix.data.repositories.WebBundleResourceRepository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
interface RepositoryModule {
    /**
     * Dagger ignores the method and parameter names here; only the parameter type (the
     * implementation) and the return type (the interface) define the binding.
     */
    @Binds
    @Singleton
    fun bindAccountRepository(accountRepositoryImpl: AccountRepositoryImpl): AccountRepository
    /**
     * Requests for AuthenticationRepository resolve to one shared AuthenticationRepositoryImpl
     * instance.
     */
    @Binds
    @Singleton
    fun bindAuthenticationRepository(authenticationRepositoryImpl: AuthenticationRepositoryImpl): AuthenticationRepository
    /**
     * BtcDiscoveryRepository is served by BtcDiscoveryRepositoryImpl; binding the same interface a
     * second time would fail the build.
     */
    @Binds
    @Singleton
    fun bindBtcDiscoveryRepository(btcDiscoveryRepositoryImpl: BtcDiscoveryRepositoryImpl): BtcDiscoveryRepository
    /**
     * Every consumer of CarouselRepository shares the single CarouselRepositoryImpl instance.
     */
    @Binds
    @Singleton
    fun bindCarouselRepository(carouselRepositoryImpl: CarouselRepositoryImpl): CarouselRepository
    /**
     * CategoryRepository maps to CategoryRepositoryImpl, which is created on its first injection
     * and then reused.
     */
    @Binds
    @Singleton
    fun bindCategoryRepository(categoryRepositoryImpl: CategoryRepositoryImpl): CategoryRepository
    /**
     * CollectionRepository resolves to CollectionRepositoryImpl for the application's lifetime.
     */
    @Binds
    @Singleton
    fun bindCollectionRepository(collectionRepositoryImpl: CollectionRepositoryImpl): CollectionRepository
    /**
     * ContentGroupRepository is bound to ContentGroupRepositoryImpl, shared across every injection
     * site.
     */
    @Binds
    @Singleton
    fun bindContentGroupRepository(contentGroupRepositoryImpl: ContentGroupRepositoryImpl): ContentGroupRepository
    /**
     * DigitalSalesRoomRepository resolves to DigitalSalesRoomRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindDigitalSalesRoomRepository(digitalSalesRoomRepositoryImpl: DigitalSalesRoomRepositoryImpl): DigitalSalesRoomRepository
    /**
     * DigitalSalesUserRepository resolves to one DigitalSalesUserRepositoryImpl instance.
     */
    @Binds
    @Singleton
    fun bindDigitalSalesUserRepository(digitalSalesUserRepositoryImpl: DigitalSalesUserRepositoryImpl): DigitalSalesUserRepository
    /**
     * DownloadRequestRepository is served by DownloadRequestRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindDownloadRequestRepository(downloadRequestRepositoryImpl: DownloadRequestRepositoryImpl): DownloadRequestRepository
    /**
     * EmailTemplateRepository maps to the shared EmailTemplateRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindEmailTemplateRepository(emailTemplateRepositoryImpl: EmailTemplateRepositoryImpl): EmailTemplateRepository
    /**
     * EventRepository maps to the shared EventRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindEventRepository(eventRepositoryImpl: EventRepositoryImpl): EventRepository
    /**
     * The parameter name matches the interface, but Dagger uses its type,
     * FileUploadRepositoryImpl, as the implementation for FileUploadRepository.
     */
    @Binds
    @Singleton
    fun bindFileUploadRepository(fileUploadRepository: FileUploadRepositoryImpl): FileUploadRepository
    /**
     * GenericHttpRequestRepository resolves to GenericHttpRequestRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindGenericHttpRequestRepository(genericHttpRequestRepositoryImpl: GenericHttpRequestRepositoryImpl): GenericHttpRequestRepository
    /**
     * The binding is IdpRepositoryImpl for IdpRepository, whatever the parameter is named.
     */
    @Binds
    @Singleton
    fun bindIdpRepository(idpRepository: IdpRepositoryImpl): IdpRepository
    /**
     * LanguageRepository resolves to the shared LanguageRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindLanguageRepository(languageRepository: LanguageRepositoryImpl): LanguageRepository
    /**
     * MediaRepository resolves to the shared MediaRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindMediaRepository(mediaRepositoryImpl: MediaRepositoryImpl): MediaRepository
    /**
     * NotificationRepository resolves to the shared NotificationRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindNotificationRepository(notificationRepositoryImpl: NotificationRepositoryImpl): NotificationRepository
    /**
     * Dagger reads only the types, so this method binds PresentationRepositoryImpl to
     * PresentationRepository whatever the method is called.
     */
    @Binds
    @Singleton
    fun bindPresentationsRepository(presentationRepositoryImpl: PresentationRepositoryImpl): PresentationRepository
    /**
     * SearchRepository resolves to the shared SearchRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindSearchRepository(searchRepositoryImpl: SearchRepositoryImpl): SearchRepository
    /**
     * SessionRepository resolves to the shared SessionRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindSessionRepository(sessionRepositoryImpl: SessionRepositoryImpl): SessionRepository
    /**
     * TagRepository resolves to the shared TagRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindTagRepository(tagRepositoryImpl: TagRepositoryImpl): TagRepository
    /**
     * ThemeRepository resolves to the shared ThemeRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindThemeRepository(themeRepository: ThemeRepositoryImpl): ThemeRepository
    /**
     * UserRepository resolves to the shared UserRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindUserRepository(userRepositoryImpl: UserRepositoryImpl): UserRepository
    /**
     * WebBundleLocalItemRepository resolves to the shared WebBundleLocalItemRepositoryImpl.
     */
    @Binds
    @Singleton
    fun bindWebBundleLocalItemRepository(webBundleLocalItemRepositoryImpl: WebBundleLocalItemRepositoryImpl): WebBundleLocalItemRepository
    /**
     * WebBundleResourceImpl is the implementation handed out for WebBundleResourceRepository.
     */
    @Binds
    @Singleton
    fun bindWebBundleResourceRepository(resourcesRepository: WebBundleResourceImpl): WebBundleResourceRepository
}
