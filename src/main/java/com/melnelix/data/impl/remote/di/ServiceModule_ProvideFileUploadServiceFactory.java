/*
 * Supplies a FileUploadService built by ServiceModule.INSTANCE.provideFileUploadService from the
 * Retrofit that its single provider returns, and it resolves that provider again on each get call.
 */
package com.melnelix.data.impl.remote.di;

import com.melnelix.data.impl.remote.services.FileUploadService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideFileUploadServiceFactory implements Factory<FileUploadService> {
  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideFileUploadServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FileUploadService get() {
    return provideFileUploadService(retrofitProvider.get());
  }

  public static ServiceModule_ProvideFileUploadServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideFileUploadServiceFactory(retrofitProvider);
  }

  public static FileUploadService provideFileUploadService(Retrofit retrofit) {
    // checkNotNullFromProvides rejects a null service from the module with a NullPointerException
    // before it reaches the caller.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideFileUploadService(retrofit));
  }
}
