/*
 * Supplies an IUserPreferenceUtil derived from a UserSession. Each get() asks the provider for the
 * session at that moment and passes it to VtServiceModule.providesUserPrefs, keeping nothing
 * between calls.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.UserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesUserPrefs with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesUserPrefsFactory implements Factory<IUserPreferenceUtil> {
  private final Provider<UserSession> userSessionProvider;

  public VtServiceModule_ProvidesUserPrefsFactory(Provider<UserSession> userSessionProvider) {
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public IUserPreferenceUtil get() {
    return providesUserPrefs(userSessionProvider.get());
  }

  public static VtServiceModule_ProvidesUserPrefsFactory create(Provider<UserSession> userSessionProvider) {
    return new VtServiceModule_ProvidesUserPrefsFactory(userSessionProvider);
  }

  /**
   * Usable directly with a session in hand. A null from the module method throws
   * NullPointerException here, so injection sites never receive null.
   */
  public static IUserPreferenceUtil providesUserPrefs(UserSession userSession) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesUserPrefs(userSession));
  }
}
