/*
 * Builds the ViewModel that AppModule.providesCanEmailTransferViewModel returns from nine injected
 * dependencies and null-checks it. get() resolves all nine providers in parameter order and passes
 * their values to the static method. The factory keeps only the provider references, so each call
 * yields whatever AppModule creates for that call. Its CanDataTransferUtil and ApplicationState
 * come from their own providers, so one get() can trigger those builds as well.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import androidx.lifecycle.ViewModel;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesCanEmailTransferViewModel with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesCanEmailTransferViewModelFactory implements Factory<ViewModel> {
  /**
   * The factory is typed on the base ViewModel, so callers of get() see only ViewModel members.
   * The concrete class is decided inside AppModule.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  /**
   * A CoroutineScope is supplied alongside the dispatcher provider, so the ViewModel receives both
   * a scope and dispatchers chosen by the graph.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<Context> contextProvider;

  /**
   * When this is bound to AppModule_ProvidesCanDataTransferUtilFactory, calling get() on it in
   * turn resolves that factory's twelve eager dependencies.
   */
  private final Provider<CanDataTransferUtil> canDataTransferUtilProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Only saves the nine providers and calls none of them until get(). A null provider therefore
   * shows up there as a NullPointerException.
   */
  public AppModule_ProvidesCanEmailTransferViewModelFactory(Provider<AccountGeneral> accountGeneralProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<Context> contextProvider, Provider<CanDataTransferUtil> canDataTransferUtilProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.contextProvider = contextProvider;
    this.canDataTransferUtilProvider = canDataTransferUtilProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public ViewModel get() {
    // Evaluation runs left to right from accountGeneralProvider to userUtilsProvider. A provider
    // that throws stops the later ones from being called.
    return providesCanEmailTransferViewModel(accountGeneralProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), contextProvider.get(), canDataTransferUtilProvider.get(), dispatcherProviderProvider.get(), driverHistoryDbHelperProvider.get(), networkUtilsProvider.get(), userUtilsProvider.get());
  }

  public static AppModule_ProvidesCanEmailTransferViewModelFactory create(Provider<AccountGeneral> accountGeneralProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<Context> contextProvider, Provider<CanDataTransferUtil> canDataTransferUtilProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesCanEmailTransferViewModelFactory(accountGeneralProvider, applicationStateProvider, applicationScopeProvider, contextProvider, canDataTransferUtilProvider, dispatcherProviderProvider, driverHistoryDbHelperProvider, networkUtilsProvider, userUtilsProvider);
  }

  /**
   * Callers with resolved values can use this directly. All nine parameter types are distinct, so
   * the compiler checks the argument order.
   */
  public static ViewModel providesCanEmailTransferViewModel(AccountGeneral accountGeneral, ApplicationState applicationState, CoroutineScope applicationScope, Context context, CanDataTransferUtil canDataTransferUtil, CoroutineDispatcherProvider dispatcherProvider, DriverHistoryDbHelper driverHistoryDbHelper, NetworkUtils networkUtils, UserUtils userUtils) {
    // Throws NullPointerException if AppModule returns null, so get() never yields a null
    // ViewModel.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanEmailTransferViewModel(accountGeneral, applicationState, applicationScope, context, canDataTransferUtil, dispatcherProvider, driverHistoryDbHelper, networkUtils, userUtils));
  }
}
