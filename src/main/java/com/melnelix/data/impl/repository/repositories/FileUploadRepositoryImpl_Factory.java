/*
 * Builds FileUploadRepositoryImpl objects for a Dagger component from providers of the upload
 * service, the session repository, the user repository and a coroutine dispatcher. create stores
 * the four providers. get resolves them in that order and hands the values to newInstance, which
 * calls the constructor.
 */
package com.melnelix.data.impl.repository.repositories;

import com.melnelix.data.impl.remote.services.FileUploadService;
import com.melnelix.data.repositories.SessionRepository;
import com.melnelix.data.repositories.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class FileUploadRepositoryImpl_Factory implements Factory<FileUploadRepositoryImpl> {
  private final Provider<FileUploadService> fileUploadServiceProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public FileUploadRepositoryImpl_Factory(Provider<FileUploadService> fileUploadServiceProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.fileUploadServiceProvider = fileUploadServiceProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public FileUploadRepositoryImpl get() {
    // Nothing is cached here, so each get() resolves all four providers again and constructs a
    // separate FileUploadRepositoryImpl from whatever they yield at that moment.
    return newInstance(fileUploadServiceProvider.get(), sessionRepositoryProvider.get(), userRepositoryProvider.get(), ioDispatcherProvider.get());
  }

  public static FileUploadRepositoryImpl_Factory create(
      Provider<FileUploadService> fileUploadServiceProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new FileUploadRepositoryImpl_Factory(fileUploadServiceProvider, sessionRepositoryProvider, userRepositoryProvider, ioDispatcherProvider);
  }

  /**
   * newInstance passes its arguments straight to the constructor with no Preconditions check, so
   * callers that already hold the four dependencies can build the repository without going through
   * providers.
   */
  public static FileUploadRepositoryImpl newInstance(FileUploadService fileUploadService,
      SessionRepository sessionRepository, UserRepository userRepository,
      CoroutineDispatcher ioDispatcher) {
    return new FileUploadRepositoryImpl(fileUploadService, sessionRepository, userRepository, ioDispatcher);
  }
}
