/*
 * Assembles a DriverStatusSender from twelve collaborators by asking each stored provider for a
 * value and passing the values, in one fixed order, to NetModule.provideDriverStatusSender. The
 * providers are kept from construction and only read inside get(), so building the factory
 * resolves nothing and each get() resolves all twelve again. The static provideDriverStatusSender
 * is the common end point for get() and for callers that already hold the values, and it rejects a
 * null result. A CoroutineScope and a CoroutineDispatcherProvider are among the inputs and reach
 * the module unchanged.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls NetModule.provideDriverStatusSender with a value from each of its providers on every get().
 */
public final class NetModule_ProvideDriverStatusSenderFactory implements Factory<DriverStatusSender> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the CoroutineScope that is handed to the module. This factory neither creates nor
   * cancels the scope.
   */
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  /**
   * Holds a Provider whose value is itself a CoroutineDispatcherProvider. get() unwraps only the
   * outer Provider before passing the inner object on.
   */
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<DriverStatusApiRequest> driverStatusApiRequestProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<DriverStatusDao> driverStatusDaoProvider;

  /**
   * This is a separate input from the AssetDbHelper provider above, and the two helpers are passed
   * to the module as separate arguments.
   */
  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only stores the twelve providers and calls none of them, so a provider that is set up wrongly
   * fails at the first get(), not here.
   */
  public NetModule_ProvideDriverStatusSenderFactory(Provider<Context> contextProvider, Provider<CoroutineScope> coroutineScopeProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<DriverStatusApiRequest> driverStatusApiRequestProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<DriverStatusDao> driverStatusDaoProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.driverStatusApiRequestProvider = driverStatusApiRequestProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.driverStatusDaoProvider = driverStatusDaoProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DriverStatusSender get() {
    // Java evaluates these calls left to right, so contextProvider is asked first and
    // vbusEventsProvider last. An exception from any provider stops the rest from being asked, and
    // no sender is built. Each get() repeats all twelve lookups and the module call.
    return provideDriverStatusSender(contextProvider.get(), coroutineScopeProvider.get(), accountPropertyUtilProvider.get(), coroutineDispatcherProviderProvider.get(), driverStatusApiRequestProvider.get(), vtDevicePreferencesProvider.get(), assetDbHelperProvider.get(), networkUtilsProvider.get(), driverStatusDaoProvider.get(), userDbHelperProvider.get(), integrationPointsPublisherProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Works the same as the constructor. The order of arguments here is the order that get() later
   * uses for the module call.
   */
  public static NetModule_ProvideDriverStatusSenderFactory create(Provider<Context> contextProvider, Provider<CoroutineScope> coroutineScopeProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<DriverStatusApiRequest> driverStatusApiRequestProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<DriverStatusDao> driverStatusDaoProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new NetModule_ProvideDriverStatusSenderFactory(contextProvider, coroutineScopeProvider, accountPropertyUtilProvider, coroutineDispatcherProviderProvider, driverStatusApiRequestProvider, vtDevicePreferencesProvider, assetDbHelperProvider, networkUtilsProvider, driverStatusDaoProvider, userDbHelperProvider, integrationPointsPublisherProvider, vbusEventsProvider);
  }

  public static DriverStatusSender provideDriverStatusSender(Context context, CoroutineScope coroutineScope, AccountPropertyUtil accountPropertyUtil, CoroutineDispatcherProvider coroutineDispatcherProvider, DriverStatusApiRequest driverStatusApiRequest, VtDevicePreferences vtDevicePreferences, AssetDbHelper assetDbHelper, NetworkUtils networkUtils, DriverStatusDao driverStatusDao, UserDbHelper userDbHelper, IntegrationPointsPublisher integrationPointsPublisher, VbusEvents vbusEvents) {
    // If the module returns null, checkNotNullFromProvides throws NullPointerException here, so
    // callers never receive a null sender.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDriverStatusSender(context, coroutineScope, accountPropertyUtil, coroutineDispatcherProvider, driverStatusApiRequest, vtDevicePreferences, assetDbHelper, networkUtils, driverStatusDao, userDbHelper, integrationPointsPublisher, vbusEvents));
  }
}
