/*
 * Supplies a UserSession. On every get() it reads an ApplicationState from its one provider and
 * passes it to VbusServiceModule.providesVtAccount, with no caching. The static providesVtAccount
 * can be called directly with an ApplicationState, and it throws NullPointerException instead of
 * returning null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.model.impl.UserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VbusServiceModule.providesVtAccount with a value from each of its providers on every get().
 */
public final class VbusServiceModule_ProvidesVtAccountFactory implements Factory<UserSession> {
  private final Provider<ApplicationState> appStateProvider;

  public VbusServiceModule_ProvidesVtAccountFactory(Provider<ApplicationState> appStateProvider) {
    this.appStateProvider = appStateProvider;
  }

  @Override
  public UserSession get() {
    // appStateProvider is asked again on each call, so the session is built from whatever
    // ApplicationState it returns at that moment.
    return providesVtAccount(appStateProvider.get());
  }

  public static VbusServiceModule_ProvidesVtAccountFactory create(Provider<ApplicationState> appStateProvider) {
    return new VbusServiceModule_ProvidesVtAccountFactory(appStateProvider);
  }

  public static UserSession providesVtAccount(ApplicationState appState) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVtAccount(appState));
  }
}
