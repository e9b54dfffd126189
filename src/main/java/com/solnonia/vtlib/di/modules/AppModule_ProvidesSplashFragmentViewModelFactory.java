/*
 * Creates a ViewModel through AppModule.providesSplashFragmentViewModel using ten inputs:
 * application state, AccountGeneral, UserUtils, AccountCreator, a Context, AccountPropertyUtil,
 * UserPreferenceDbHelper, VtDevicePreferences, a CoroutineDispatcherProvider and SyncHelper. The
 * ten providers are held from construction and all resolved on every get() in that order. They are
 * passed to the static method, which adds a non-null check. The result is typed as the base
 * ViewModel, and nothing is cached between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesSplashFragmentViewModel with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesSplashFragmentViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<AccountCreator> accountCreatorProvider;

  /**
   * Only the Context type is enforced. Nothing here checks which Context the provider hands back.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<AccountPropertyUtil> accountPropUtilProvider;

  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * This is a provider of a CoroutineDispatcherProvider, hence the doubled name. get() yields the
   * dispatcher provider object, not a dispatcher.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  /**
   * SyncHelper is the type AppModule_ProvidesSyncHelperFactory produces.
   */
  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Every provider is stored as given without validation. A null one throws only when get()
   * dereferences it.
   */
  public AppModule_ProvidesSplashFragmentViewModelFactory(Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider, Provider<AccountCreator> accountCreatorProvider, Provider<Context> appContextProvider, Provider<AccountPropertyUtil> accountPropUtilProvider, Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<SyncHelper> syncHelperProvider) {
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.accountCreatorProvider = accountCreatorProvider;
    this.appContextProvider = appContextProvider;
    this.accountPropUtilProvider = accountPropUtilProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public ViewModel get() {
    // Each get() makes ten provider calls, evaluated left to right, so appStateProvider is always
    // asked first and syncHelperProvider last. If any throws, the remaining providers are skipped
    // and AppModule is never called.
    return providesSplashFragmentViewModel(appStateProvider.get(), accountGeneralProvider.get(), userUtilsProvider.get(), accountCreatorProvider.get(), appContextProvider.get(), accountPropUtilProvider.get(), userPrefsDbHelperProvider.get(), devicePrefsProvider.get(), dispatcherProviderProvider.get(), syncHelperProvider.get());
  }

  public static AppModule_ProvidesSplashFragmentViewModelFactory create(Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider, Provider<AccountCreator> accountCreatorProvider, Provider<Context> appContextProvider, Provider<AccountPropertyUtil> accountPropUtilProvider, Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<SyncHelper> syncHelperProvider) {
    // Static counterpart of the constructor, with identical argument order.
    return new AppModule_ProvidesSplashFragmentViewModelFactory(appStateProvider, accountGeneralProvider, userUtilsProvider, accountCreatorProvider, appContextProvider, accountPropUtilProvider, userPrefsDbHelperProvider, devicePrefsProvider, dispatcherProviderProvider, syncHelperProvider);
  }

  public static ViewModel providesSplashFragmentViewModel(ApplicationState appState, AccountGeneral accountGeneral, UserUtils userUtils, AccountCreator accountCreator, Context appContext, AccountPropertyUtil accountPropUtil, UserPreferenceDbHelper userPrefsDbHelper, VtDevicePreferences devicePrefs, CoroutineDispatcherProvider dispatcherProvider, SyncHelper syncHelper) {
    // All ten parameter types are distinct, so reordering arguments is a compile error rather than
    // a silent swap. A null from AppModule raises NullPointerException, so the returned ViewModel
    // is never null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSplashFragmentViewModel(appState, accountGeneral, userUtils, accountCreator, appContext, accountPropUtil, userPrefsDbHelper, devicePrefs, dispatcherProvider, syncHelper));
  }
}
