/*
 * Builds an AccountPropertyUtil for the injection graph from four dependencies: a Context, an
 * AccountPropertyDbHelper, a FirebaseCrashlytics instance and a Gson. The constructor and create
 * only capture the four providers. get resolves each of them and passes the values to the static
 * method, which delegates to AppModule.providesAccountPropertyUtil and rejects a null result.
 * Callers that already hold the four values can skip the providers and call the static method
 * directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountPropertyUtilFactory implements Factory<AccountPropertyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyDbHelper> acctPropertyDbHelperProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvidesAccountPropertyUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyDbHelper> acctPropertyDbHelperProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.acctPropertyDbHelperProvider = acctPropertyDbHelperProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AccountPropertyUtil get() {
    // Providers are resolved in parameter order, Context first and Gson last, and again on every
    // call, so no AccountPropertyUtil is cached here.
    return providesAccountPropertyUtil(contextProvider.get(), acctPropertyDbHelperProvider.get(), crashlyticsProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvidesAccountPropertyUtilFactory create(
      Provider<Context> contextProvider,
      Provider<AccountPropertyDbHelper> acctPropertyDbHelperProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<Gson> gsonProvider) {
    return new AppModule_ProvidesAccountPropertyUtilFactory(contextProvider, acctPropertyDbHelperProvider, crashlyticsProvider, gsonProvider);
  }

  public static AccountPropertyUtil providesAccountPropertyUtil(Context context,
      AccountPropertyDbHelper acctPropertyDbHelper, FirebaseCrashlytics crashlytics, Gson gson) {
    // A null from the module becomes a NullPointerException here instead of reaching the injection
    // site.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountPropertyUtil(context, acctPropertyDbHelper, crashlytics, gson));
  }
}
