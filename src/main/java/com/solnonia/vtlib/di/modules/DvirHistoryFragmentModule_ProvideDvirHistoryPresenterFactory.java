/*
 * Supplies a DvirHistoryContract.Presenter to the Dagger graph through nine Providers, one for
 * each argument of DvirHistoryFragmentModule.provideDvirHistoryPresenter. The constructor only
 * stores the providers, and nothing is resolved until get() is called. get() pulls one value from
 * each provider and passes them to the static provideDvirHistoryPresenter. That static method
 * calls the module and rejects a null result, and it can be called directly when the arguments are
 * already in hand. create() is a static alias for the constructor.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dvir.DvirHistoryContract;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory
    implements Factory<DvirHistoryContract.Presenter> {
  /**
   * Each provider is stored as it is and queried again on every get(). Whether that gives a new or
   * a shared object depends on how the dependency is bound, not on this class.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<DvirHistoryContract.View> viewProvider;

  private final Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider;

  /**
   * The scope is handed to the module method unchanged. This factory neither launches work in it
   * nor cancels it.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  public DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory(
      Provider<Context> appContextProvider, Provider<DvirHistoryContract.View> viewProvider,
      Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.viewProvider = viewProvider;
    this.dvirFormHistoryApiRequestProvider = dvirFormHistoryApiRequestProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public DvirHistoryContract.Presenter get() {
    // Java evaluates the arguments left to right, so the providers are asked in declaration order.
    // If any provider throws, the call stops before the module method runs and no presenter is
    // built.
    return provideDvirHistoryPresenter(appContextProvider.get(), viewProvider.get(), dvirFormHistoryApiRequestProvider.get(), accountPropertyUtilProvider.get(), equipmentUtilProvider.get(), networkUtilsProvider.get(), userUtilsProvider.get(), coroutineDispatcherProvider.get(), applicationScopeProvider.get());
  }

  public static DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory create(
      Provider<Context> appContextProvider, Provider<DvirHistoryContract.View> viewProvider,
      Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    // The providers are not checked for null here. A null provider fails only later, when get()
    // dereferences it.
    return new DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory(appContextProvider, viewProvider, dvirFormHistoryApiRequestProvider, accountPropertyUtilProvider, equipmentUtilProvider, networkUtilsProvider, userUtilsProvider, coroutineDispatcherProvider, applicationScopeProvider);
  }

  public static DvirHistoryContract.Presenter provideDvirHistoryPresenter(Context appContext,
      DvirHistoryContract.View view, DvirFormHistoryApiRequest dvirFormHistoryApiRequest,
      AccountPropertyUtil accountPropertyUtil, EquipmentUtil equipmentUtil,
      NetworkUtils networkUtils, UserUtils userUtils,
      CoroutineDispatcherProvider coroutineDispatcherProvider, CoroutineScope applicationScope) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so callers of get() never receive a null presenter.
    return Preconditions.checkNotNullFromProvides(DvirHistoryFragmentModule.provideDvirHistoryPresenter(appContext, view, dvirFormHistoryApiRequest, accountPropertyUtil, equipmentUtil, networkUtils, userUtils, coroutineDispatcherProvider, applicationScope));
  }
}
