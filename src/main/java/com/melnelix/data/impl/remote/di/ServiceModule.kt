/*
 * Creates the Retrofit service interfaces as singletons. Each service is a proxy whose
 * NetworkResponse methods are adapted by NetworkResponseCallAdapter. BtcDiscoveryService is built
 * on the Retrofit qualified with RetrofitModule.BTC, so it targets the Btc base URL; every other
 * service uses the unqualified app Retrofit. Two of the services are bound through the static
 * methods of the generated factory classes rather than directly.
 */
package com.melnelix.data.impl.remote.di

import com.melnelix.data.impl.remote.services.AccountService
import com.melnelix.data.impl.remote.services.AuthenticationService
import com.melnelix.data.impl.remote.services.BtcDiscoveryService
import com.melnelix.data.impl.remote.services.CarouselService
import com.melnelix.data.impl.remote.services.CategoryService
import com.melnelix.data.impl.remote.services.CollectionService
import com.melnelix.data.impl.remote.services.ContentGroupService
import com.melnelix.data.impl.remote.services.DeviceService
import com.melnelix.data.impl.remote.services.DigitalSalesRoomService
import com.melnelix.data.impl.remote.services.EmailTemplateService
import com.melnelix.data.impl.remote.services.EventService
import com.melnelix.data.impl.remote.services.FileUploadService
import com.melnelix.data.impl.remote.services.GenericHttpRequestService
import com.melnelix.data.impl.remote.services.LanguageService
import com.melnelix.data.impl.remote.services.MediaService
import com.melnelix.data.impl.remote.services.NotificationService
import com.melnelix.data.impl.remote.services.PasswordResetService
import com.melnelix.data.impl.remote.services.TagService
import com.melnelix.data.impl.remote.services.ThemeService
import com.melnelix.data.impl.remote.services.UserService
import com.melnelix.data.impl.remote.services.WebBundleResourceService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.create

/**
 * All bindings live as long as the application, so each service interface is created once.
 */
@Module
@InstallIn(SingletonComponent::class)
object ServiceModule {
    /*
     * These two are provided through the given ServiceModule_Provide*Factory classes (a @Provides
     * of the same name would make Dagger generate a second class of that name).
     */
    @Provides
    @Singleton
    fun bindBtcHubPlatformService(@Named(RetrofitModule.BTC) retrofit: Retrofit): BtcDiscoveryService =
        ServiceModule_ProvideBtcHubPlatformServiceFactory.provideBtcHubPlatformService(retrofit)

    fun provideBtcHubPlatformService(retrofit: Retrofit): BtcDiscoveryService = retrofit.create()

    /**
     * The binding is unqualified, so uploads go through the app Retrofit, where String bodies skip
     * JSON encoding.
     */
    @Provides
    @Singleton
    fun bindFileUploadService(retrofit: Retrofit): FileUploadService =
        ServiceModule_ProvideFileUploadServiceFactory.provideFileUploadService(retrofit)

    /**
     * Reached through the generated factory's static method, as bindFileUploadService does.
     */
    fun provideFileUploadService(retrofit: Retrofit): FileUploadService = retrofit.create()

    @Provides
    @Singleton
    fun provideAuthenticationService(retrofit: Retrofit): AuthenticationService = retrofit.create()

    @Provides
    @Singleton
    fun providePasswordResetService(retrofit: Retrofit): PasswordResetService = retrofit.create()

    @Provides
    @Singleton
    fun provideAccountService(retrofit: Retrofit): AccountService = retrofit.create()

    @Provides
    @Singleton
    fun provideUserService(retrofit: Retrofit): UserService = retrofit.create()

    @Provides
    @Singleton
    fun provideDeviceService(retrofit: Retrofit): DeviceService = retrofit.create()

    @Provides
    @Singleton
    fun provideEventService(retrofit: Retrofit): EventService = retrofit.create()

    @Provides
    @Singleton
    fun provideContentGroupService(retrofit: Retrofit): ContentGroupService = retrofit.create()

    @Provides
    @Singleton
    fun provideCategoryService(retrofit: Retrofit): CategoryService = retrofit.create()

    /**
     * The adapter applies only to methods shaped as Call or suspend NetworkResponse. Other return
     * types fall to Retrofit's built-in adapters.
     */
    @Provides
    @Singleton
    fun provideMediaService(retrofit: Retrofit): MediaService = retrofit.create()

    @Provides
    @Singleton
    fun provideTagService(retrofit: Retrofit): TagService = retrofit.create()

    @Provides
    @Singleton
    fun provideThemeService(retrofit: Retrofit): ThemeService = retrofit.create()

    @Provides
    @Singleton
    fun provideLanguageService(retrofit: Retrofit): LanguageService = retrofit.create()

    @Provides
    @Singleton
    fun provideCarouselService(retrofit: Retrofit): CarouselService = retrofit.create()

    @Provides
    @Singleton
    fun provideNotificationService(retrofit: Retrofit): NotificationService = retrofit.create()

    @Provides
    @Singleton
    fun provideEmailTemplateService(retrofit: Retrofit): EmailTemplateService = retrofit.create()

    @Provides
    @Singleton
    fun provideDigitalSalesRoomService(retrofit: Retrofit): DigitalSalesRoomService = retrofit.create()

    /**
     * On the app Retrofit, a String body goes out unchanged with the JSON media type. This works
     * because RawStringBodyConverterFactory is registered before the JSON converter, and Retrofit
     * uses the first factory that accepts a type.
     */
    @Provides
    @Singleton
    fun provideGenericHttpRequestService(retrofit: Retrofit): GenericHttpRequestService = retrofit.create()

    @Provides
    @Singleton
    fun provideWebBundleResourceService(retrofit: Retrofit): WebBundleResourceService = retrofit.create()

    /**
     * Every service here shares the one OkHttpClient and JSON converter from RetrofitModule,
     * whichever Retrofit it uses.
     */
    @Provides
    @Singleton
    fun provideCollectionService(retrofit: Retrofit): CollectionService = retrofit.create()
}
