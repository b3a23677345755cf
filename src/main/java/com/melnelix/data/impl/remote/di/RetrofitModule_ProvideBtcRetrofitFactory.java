/*
 * Supplies a Retrofit instance to a Dagger component. It pulls an OkHttpClient, a
 * NetworkResponseCallAdapter.Factory and a Converter.Factory from injected providers and hands
 * them to RetrofitModule.INSTANCE.provideBtcRetrofit. The component obtains the factory through
 * create and calls get whenever it needs the Retrofit. The static provideBtcRetrofit lets the same
 * build run when the three values are already in hand.
 */
package com.melnelix.data.impl.remote.di;

import com.melnelix.data.impl.remote.NetworkResponseCallAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RetrofitModule_ProvideBtcRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<NetworkResponseCallAdapter.Factory> networkResponseCallAdapterFactoryProvider;

  private final Provider<Converter.Factory> jsonConverterFactoryProvider;

  public RetrofitModule_ProvideBtcRetrofitFactory(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<NetworkResponseCallAdapter.Factory> networkResponseCallAdapterFactoryProvider,
      Provider<Converter.Factory> jsonConverterFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.networkResponseCallAdapterFactoryProvider = networkResponseCallAdapterFactoryProvider;
    this.jsonConverterFactoryProvider = jsonConverterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // No instance is cached here, so every get() resolves all three providers again and calls the
    // module method again; Java evaluates the arguments left to right, in the constructor's order.
    return provideBtcRetrofit(okHttpClientProvider.get(), networkResponseCallAdapterFactoryProvider.get(), jsonConverterFactoryProvider.get());
  }

  public static RetrofitModule_ProvideBtcRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<NetworkResponseCallAdapter.Factory> networkResponseCallAdapterFactoryProvider,
      Provider<Converter.Factory> jsonConverterFactoryProvider) {
    return new RetrofitModule_ProvideBtcRetrofitFactory(okHttpClientProvider, networkResponseCallAdapterFactoryProvider, jsonConverterFactoryProvider);
  }

  public static Retrofit provideBtcRetrofit(OkHttpClient okHttpClient,
      NetworkResponseCallAdapter.Factory networkResponseCallAdapterFactory,
      Converter.Factory jsonConverterFactory) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null Retrofit fails here rather than at the first service built from it.
    return Preconditions.checkNotNullFromProvides(RetrofitModule.INSTANCE.provideBtcRetrofit(okHttpClient, networkResponseCallAdapterFactory, jsonConverterFactory));
  }
}
