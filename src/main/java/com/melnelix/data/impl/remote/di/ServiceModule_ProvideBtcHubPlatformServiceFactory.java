/*
 * Supplies a BtcDiscoveryService by taking a Retrofit from its provider and passing it to
 * ServiceModule.INSTANCE.provideBtcHubPlatformService; get resolves the provider on each call, and
 * create just wraps the provider it is given.
 */
package com.melnelix.data.impl.remote.di;

import com.melnelix.data.impl.remote.services.BtcDiscoveryService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideBtcHubPlatformServiceFactory implements Factory<BtcDiscoveryService> {
  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideBtcHubPlatformServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BtcDiscoveryService get() {
    return provideBtcHubPlatformService(retrofitProvider.get());
  }

  public static ServiceModule_ProvideBtcHubPlatformServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideBtcHubPlatformServiceFactory(retrofitProvider);
  }

  public static BtcDiscoveryService provideBtcHubPlatformService(Retrofit retrofit) {
    // A null result from the module method is turned into a NullPointerException here instead of
    // being injected.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideBtcHubPlatformService(retrofit));
  }
}
