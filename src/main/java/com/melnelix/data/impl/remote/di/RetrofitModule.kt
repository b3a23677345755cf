package com.melnelix.data.impl.remote.di

import android.content.Context
import com.appdataroom.macktrucks.R
import com.melnelix.data.impl.remote.NetworkResponseCallAdapter
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.lang.reflect.Type
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object RetrofitModule {
    /** Qualifies the Retrofit of the hub platform (Btc) API; the unqualified one is the app's API. */
    const val BTC = "btc"

    private val jsonMediaType = "application/json".toMediaType()

    /** Base URL of the Btc API from the settings: set by bindBtcRetrofit for provideBtcRetrofit. */
    private var btcBaseUrl = ""

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

    @Provides
    @Singleton
    fun provideJsonConverterFactory(): Converter.Factory = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
    }.asConverterFactory(jsonMediaType)

    @Provides
    @Singleton
    fun provideRetrofit(
        @ApplicationContext context: Context,
        okHttpClient: OkHttpClient,
        networkResponseCallAdapterFactory: NetworkResponseCallAdapter.Factory,
        jsonConverterFactory: Converter.Factory
    ): Retrofit = Retrofit.Builder()
        .baseUrl(context.getString(R.string.api_base_url))
        .client(okHttpClient)
        .addCallAdapterFactory(networkResponseCallAdapterFactory)
        .addConverterFactory(RawStringBodyConverterFactory)
        .addConverterFactory(jsonConverterFactory)
        .build()

    /**
     * The Btc Retrofit, built through the given RetrofitModule_ProvideBtcRetrofitFactory (a
     * @Provides named provideBtcRetrofit would make Dagger generate a second class of that name).
     */
    @Provides
    @Singleton
    @Named(BTC)
    fun bindBtcRetrofit(
        @ApplicationContext context: Context,
        okHttpClient: OkHttpClient,
        networkResponseCallAdapterFactory: NetworkResponseCallAdapter.Factory,
        jsonConverterFactory: Converter.Factory
    ): Retrofit {
        btcBaseUrl = context.getString(R.string.btc_base_url)
        return RetrofitModule_ProvideBtcRetrofitFactory.provideBtcRetrofit(okHttpClient, networkResponseCallAdapterFactory, jsonConverterFactory)
    }

    fun provideBtcRetrofit(
        okHttpClient: OkHttpClient,
        networkResponseCallAdapterFactory: NetworkResponseCallAdapter.Factory,
        jsonConverterFactory: Converter.Factory
    ): Retrofit = Retrofit.Builder()
        .baseUrl(btcBaseUrl)
        .client(okHttpClient)
        .addCallAdapterFactory(networkResponseCallAdapterFactory)
        .addConverterFactory(jsonConverterFactory)
        .build()

    /** Sends a String body (a request queued by a web bundle) as it is, not as a JSON string. */
    private object RawStringBodyConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            if (type == String::class.java) Converter<String, RequestBody> { it.toRequestBody(jsonMediaType) } else null
    }
}
