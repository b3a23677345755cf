/*
 * Supplies NavigationDrawerViewModel objects for Dagger from four providers: a session observer,
 * notification and discovery repositories, and a use case for syncing a stale database. create or
 * the constructor only stores the providers. Each get() resolves all four and passes them to
 * newInstance, which calls the view model constructor.
 */
package com.melnelix.adr.ui.app.drawer;

import com.melnelix.data.repositories.BtcDiscoveryRepository;
import com.melnelix.data.repositories.NotificationRepository;
import com.melnelix.domain.observers.ObserveSessionDetail;
import com.melnelix.domain.usecases.SyncStaleDatabaseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationDrawerViewModel_Factory implements Factory<NavigationDrawerViewModel> {
  private final Provider<ObserveSessionDetail> observeSessionDetailProvider;

  private final Provider<NotificationRepository> notificationsRepositoryProvider;

  private final Provider<BtcDiscoveryRepository> discoveryRepositoryProvider;

  private final Provider<SyncStaleDatabaseCase> syncStaleDatabaseCaseProvider;

  public NavigationDrawerViewModel_Factory(
      Provider<ObserveSessionDetail> observeSessionDetailProvider,
      Provider<NotificationRepository> notificationsRepositoryProvider,
      Provider<BtcDiscoveryRepository> discoveryRepositoryProvider,
      Provider<SyncStaleDatabaseCase> syncStaleDatabaseCaseProvider) {
    // Plain assignment with no null checks; a null provider fails only when get() dereferences it.
    this.observeSessionDetailProvider = observeSessionDetailProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
    this.discoveryRepositoryProvider = discoveryRepositoryProvider;
    this.syncStaleDatabaseCaseProvider = syncStaleDatabaseCaseProvider;
  }

  @Override
  public NavigationDrawerViewModel get() {
    // Every call resolves the four providers again and returns a new view model, so one factory
    // can serve repeated requests.
    return newInstance(observeSessionDetailProvider.get(), notificationsRepositoryProvider.get(), discoveryRepositoryProvider.get(), syncStaleDatabaseCaseProvider.get());
  }

  public static NavigationDrawerViewModel_Factory create(
      Provider<ObserveSessionDetail> observeSessionDetailProvider,
      Provider<NotificationRepository> notificationsRepositoryProvider,
      Provider<BtcDiscoveryRepository> discoveryRepositoryProvider,
      Provider<SyncStaleDatabaseCase> syncStaleDatabaseCaseProvider) {
    return new NavigationDrawerViewModel_Factory(observeSessionDetailProvider, notificationsRepositoryProvider, discoveryRepositoryProvider, syncStaleDatabaseCaseProvider);
  }

  /**
   * Builds the view model from ready instances with no providers involved, in the same parameter
   * order as the view model constructor.
   */
  public static NavigationDrawerViewModel newInstance(
      ObserveSessionDetail observeSessionDetail,
      NotificationRepository notificationsRepository, BtcDiscoveryRepository discoveryRepository,
      SyncStaleDatabaseCase syncStaleDatabaseCase) {
    return new NavigationDrawerViewModel(observeSessionDetail, notificationsRepository, discoveryRepository, syncStaleDatabaseCase);
  }
}
