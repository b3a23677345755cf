/*
 * Builds MainActivityViewModel objects for Dagger from twelve dependencies: use cases,
 * repositories, a session observer and a media DAO. The static create method or the constructor
 * wraps twelve Providers in a factory. Each later call to get() pulls one value from every
 * provider and hands them to newInstance, which calls the view model constructor. newInstance can
 * also be called directly with ready-made objects, skipping the providers. The factory keeps no
 * state beyond its final provider references, so get() can be called any number of times.
 */
package com.melnelix.adr.ui;

import com.melnelix.data.impl.local.db.daos.MediaDao;
import com.melnelix.data.repositories.AuthenticationRepository;
import com.melnelix.data.repositories.DownloadRequestRepository;
import com.melnelix.data.repositories.FileUploadRepository;
import com.melnelix.data.repositories.MediaRepository;
import com.melnelix.data.repositories.SessionRepository;
import com.melnelix.data.repositories.ThemeRepository;
import com.melnelix.domain.observers.ObserveSessionDetail;
import com.melnelix.domain.usecases.DownloadFilesUseCase;
import com.melnelix.domain.usecases.SignOutUseCase;
import com.melnelix.domain.usecases.SyncFilesUseCase;
import com.melnelix.domain.usecases.SyncUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  /**
   * The twelve providers are set once in the constructor and only read in get(). No provider is
   * resolved until get() runs, so building the factory does not create any repository, use case or
   * DAO.
   */
  private final Provider<ObserveSessionDetail> observeSessionDetailProvider;

  private final Provider<SignOutUseCase> signOutUseCaseProvider;

  private final Provider<SyncUseCase> syncUseCaseProvider;

  private final Provider<SyncFilesUseCase> syncFilesUseCaseProvider;

  private final Provider<ThemeRepository> themeRepositoryProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<DownloadFilesUseCase> downloadFilesUseCaseProvider;

  private final Provider<DownloadRequestRepository> downloadRequestRepositoryProvider;

  private final Provider<FileUploadRepository> fileUploadRepositoryProvider;

  private final Provider<AuthenticationRepository> authenticationRepositoryProvider;

  private final Provider<MediaDao> mediaDaoProvider;

  /**
   * Stores each provider as given, with no null checks. A null provider only shows up as a
   * NullPointerException once get() calls it.
   */
  public MainActivityViewModel_Factory(Provider<ObserveSessionDetail> observeSessionDetailProvider,
      Provider<SignOutUseCase> signOutUseCaseProvider,
      Provider<SyncUseCase> syncUseCaseProvider,
      Provider<SyncFilesUseCase> syncFilesUseCaseProvider,
      Provider<ThemeRepository> themeRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<DownloadFilesUseCase> downloadFilesUseCaseProvider,
      Provider<DownloadRequestRepository> downloadRequestRepositoryProvider,
      Provider<FileUploadRepository> fileUploadRepositoryProvider,
      Provider<AuthenticationRepository> authenticationRepositoryProvider,
      Provider<MediaDao> mediaDaoProvider) {
    this.observeSessionDetailProvider = observeSessionDetailProvider;
    this.signOutUseCaseProvider = signOutUseCaseProvider;
    this.syncUseCaseProvider = syncUseCaseProvider;
    this.syncFilesUseCaseProvider = syncFilesUseCaseProvider;
    this.themeRepositoryProvider = themeRepositoryProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.downloadFilesUseCaseProvider = downloadFilesUseCaseProvider;
    this.downloadRequestRepositoryProvider = downloadRequestRepositoryProvider;
    this.fileUploadRepositoryProvider = fileUploadRepositoryProvider;
    this.authenticationRepositoryProvider = authenticationRepositoryProvider;
    this.mediaDaoProvider = mediaDaoProvider;
  }

  @Override
  public MainActivityViewModel get() {
    // Resolves the providers left to right, as Java evaluates arguments, then builds one new view
    // model per call. Whether two view models share, for example, the same MediaRepository depends
    // on how that provider was bound, not on this method.
    return newInstance(observeSessionDetailProvider.get(), signOutUseCaseProvider.get(), syncUseCaseProvider.get(), syncFilesUseCaseProvider.get(), themeRepositoryProvider.get(), mediaRepositoryProvider.get(), sessionRepositoryProvider.get(), downloadFilesUseCaseProvider.get(), downloadRequestRepositoryProvider.get(), fileUploadRepositoryProvider.get(), authenticationRepositoryProvider.get(), mediaDaoProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It forwards the providers unchanged and in
   * the same order, so a new dependency must be added here, in the constructor, in get() and in
   * newInstance together.
   */
  public static MainActivityViewModel_Factory create(
      Provider<ObserveSessionDetail> observeSessionDetailProvider,
      Provider<SignOutUseCase> signOutUseCaseProvider, Provider<SyncUseCase> syncUseCaseProvider,
      Provider<SyncFilesUseCase> syncFilesUseCaseProvider,
      Provider<ThemeRepository> themeRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<DownloadFilesUseCase> downloadFilesUseCaseProvider,
      Provider<DownloadRequestRepository> downloadRequestRepositoryProvider,
      Provider<FileUploadRepository> fileUploadRepositoryProvider,
      Provider<AuthenticationRepository> authenticationRepositoryProvider,
      Provider<MediaDao> mediaDaoProvider) {
    return new MainActivityViewModel_Factory(observeSessionDetailProvider, signOutUseCaseProvider, syncUseCaseProvider, syncFilesUseCaseProvider, themeRepositoryProvider, mediaRepositoryProvider, sessionRepositoryProvider, downloadFilesUseCaseProvider, downloadRequestRepositoryProvider, fileUploadRepositoryProvider, authenticationRepositoryProvider, mediaDaoProvider);
  }

  /**
   * Takes dependencies that are already resolved and calls the view model constructor directly,
   * which lets callers build the view model without any Provider. All twelve parameter types
   * differ, so swapping two arguments fails to compile rather than passing the wrong dependency.
   */
  public static MainActivityViewModel newInstance(ObserveSessionDetail observeSessionDetail,
      SignOutUseCase signOutUseCase, SyncUseCase syncUseCase, SyncFilesUseCase syncFilesUseCase,
      ThemeRepository themeRepository, MediaRepository mediaRepository,
      SessionRepository sessionRepository, DownloadFilesUseCase downloadFilesUseCase,
      DownloadRequestRepository downloadRequestRepository,
      FileUploadRepository fileUploadRepository,
      AuthenticationRepository authenticationRepository, MediaDao mediaDao) {
    return new MainActivityViewModel(observeSessionDetail, signOutUseCase, syncUseCase, syncFilesUseCase, themeRepository, mediaRepository, sessionRepository, downloadFilesUseCase, downloadRequestRepository, fileUploadRepository, authenticationRepository, mediaDao);
  }
}
