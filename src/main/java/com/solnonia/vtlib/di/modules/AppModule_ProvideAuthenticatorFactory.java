/*
 * Resolves the context, AppUtils and OkHttpHelper providers on each get and forwards them, in that
 * order, to AppModule.provideAuthenticator, turning a null return into a NullPointerException. The
 * static create and provideAuthenticator mirror the constructor and get for callers holding
 * providers or plain objects.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AppUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for SolnoNiaServerAuthenticator, built from the context, the app utilities and
 * the OkHttp helper.
 */
public final class AppModule_ProvideAuthenticatorFactory implements Factory<SolnoNiaServerAuthenticator> {
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * Only stores the three providers; none is resolved until get, so their inputs need not exist
   * yet when this factory is constructed.
   */
  public AppModule_ProvideAuthenticatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public SolnoNiaServerAuthenticator get() {
    return provideAuthenticator(contextProvider.get(), appUtilsProvider.get(), okHttpHelperProvider.get());
  }

  public static AppModule_ProvideAuthenticatorFactory create(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new AppModule_ProvideAuthenticatorFactory(contextProvider, appUtilsProvider, okHttpHelperProvider);
  }

  public static SolnoNiaServerAuthenticator provideAuthenticator(Context context,
      AppUtils appUtils, OkHttpHelper okHttpHelper) {
    // The arguments are forwarded unchanged; the non-null check is the only step added on top of
    // AppModule.provideAuthenticator.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAuthenticator(context, appUtils, okHttpHelper));
  }
}
