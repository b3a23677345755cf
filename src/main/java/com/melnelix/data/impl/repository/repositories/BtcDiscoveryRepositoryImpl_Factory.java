/*
 * Builds BtcDiscoveryRepositoryImpl objects for a Dagger component from four providers: the
 * discovery service, the session repository, an Android Context and a coroutine dispatcher. get
 * resolves all four and passes them to newInstance, which calls the constructor directly. create
 * only stores the providers, so nothing is resolved until get runs.
 */
package com.melnelix.data.impl.repository.repositories;

import android.content.Context;

import com.melnelix.data.impl.remote.services.BtcDiscoveryService;
import com.melnelix.data.repositories.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BtcDiscoveryRepositoryImpl_Factory implements Factory<BtcDiscoveryRepositoryImpl> {
  private final Provider<BtcDiscoveryService> hubServiceProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public BtcDiscoveryRepositoryImpl_Factory(Provider<BtcDiscoveryService> hubServiceProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.hubServiceProvider = hubServiceProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public BtcDiscoveryRepositoryImpl get() {
    // Each get() resolves every provider anew and calls the constructor, so this factory returns a
    // new repository on every call; the arguments are evaluated left to right in the constructor's
    // order.
    return newInstance(hubServiceProvider.get(), sessionRepositoryProvider.get(), contextProvider.get(), ioDispatcherProvider.get());
  }

  public static BtcDiscoveryRepositoryImpl_Factory create(
      Provider<BtcDiscoveryService> hubServiceProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new BtcDiscoveryRepositoryImpl_Factory(hubServiceProvider, sessionRepositoryProvider, contextProvider, ioDispatcherProvider);
  }

  /**
   * Unlike the module-backed factories, this path passes its values straight to the constructor
   * without a Preconditions check, so callers that already hold the four dependencies can build
   * the repository directly.
   */
  public static BtcDiscoveryRepositoryImpl newInstance(BtcDiscoveryService hubService,
      SessionRepository sessionRepository, Context context, CoroutineDispatcher ioDispatcher) {
    return new BtcDiscoveryRepositoryImpl(hubService, sessionRepository, context, ioDispatcher);
  }
}
