/*
 * Supplies the UserSession for injection. get() pulls the current ApplicationState from its
 * provider and hands it to VtServiceModule.providesVtAccount. The static helper throws a
 * NullPointerException instead of returning a null session, and create() is the usual way to build
 * the factory.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.model.impl.UserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesVtAccountFactory implements Factory<UserSession> {
  private final Provider<ApplicationState> appStateProvider;

  public VtServiceModule_ProvidesVtAccountFactory(Provider<ApplicationState> appStateProvider) {
    this.appStateProvider = appStateProvider;
  }

  @Override
  public UserSession get() {
    return providesVtAccount(appStateProvider.get());
  }

  public static VtServiceModule_ProvidesVtAccountFactory create(
      Provider<ApplicationState> appStateProvider) {
    return new VtServiceModule_ProvidesVtAccountFactory(appStateProvider);
  }

  public static UserSession providesVtAccount(ApplicationState appState) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesVtAccount(appState));
  }
}
