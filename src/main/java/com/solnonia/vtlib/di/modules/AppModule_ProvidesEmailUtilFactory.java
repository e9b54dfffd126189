/*
 * Supplies an EmailUtil by resolving the Context provider on each get() and passing it to
 * AppModule.providesEmailUtil, throwing NullPointerException if that method returns null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.util.EmailUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesEmailUtilFactory implements Factory<EmailUtil> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesEmailUtilFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached: each call resolves the context again and calls the module method again.
   */
  @Override
  public EmailUtil get() {
    return providesEmailUtil(contextProvider.get());
  }

  public static AppModule_ProvidesEmailUtilFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesEmailUtilFactory(contextProvider);
  }

  public static EmailUtil providesEmailUtil(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEmailUtil(context));
  }
}
