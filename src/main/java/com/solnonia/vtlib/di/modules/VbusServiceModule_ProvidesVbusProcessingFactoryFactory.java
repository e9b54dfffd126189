/*
 * Assembles a VbusProcessingFactory from nineteen dependencies. Each get() reads every stored
 * provider once and passes the values, in field order, to
 * VbusServiceModule.providesVbusProcessingFactory. Two of its inputs have the types produced by
 * the other VbusServiceModule factories shown here, VbusProcessingDvirHelper and UserSession, so
 * those factories can be chained into this one. Nothing is cached, so each get() pulls all
 * nineteen values again and builds a new result from whatever the providers return at that moment.
 * The static providesVbusProcessingFactory is shared by get() and by direct callers, and it
 * rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VbusServiceModule.providesVbusProcessingFactory with a value from each of its providers on every get().
 */
public final class VbusServiceModule_ProvidesVbusProcessingFactoryFactory implements Factory<VbusProcessingFactory> {
  /**
   * The factory holds providers rather than instances, so resolving the dependencies waits until
   * get() and does not happen at construction. The application scope comes first here, in the
   * constructor, in create and in the module call.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> connStatusDbHelperProvider;

  /**
   * The name repeats "Provider" because this is a Provider of a CoroutineDispatcherProvider: its
   * get() yields the dispatcher provider itself, which is forwarded as is.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  /**
   * Unlike the other dependencies, this type comes from the com.solnonia.hos_integration package,
   * so this factory cannot compile without that package. It is the eleventh argument.
   */
  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * The field name and its type differ (unassignedEventDaoProvider holds an
   * UnassignedInterEventDao). Callers of create and of the constructor must put it fourteenth.
   */
  private final Provider<UnassignedInterEventDao> unassignedEventDaoProvider;

  /**
   * VbusServiceModule_ProvidesVtAccountFactory produces this same type, so that factory can be
   * wired in here. The value is the fifteenth argument.
   */
  private final Provider<UserSession> userSessionProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  /**
   * VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory produces this type. If that factory
   * is wired here, each get() on this class also runs its get(), which resolves its own eight
   * providers. Several of those share types with providers held here, such as the application
   * scope, dispatcher provider, device preferences, event factory and activity initializer
   * factory.
   */
  private final Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  /**
   * This is the nineteenth and last argument. It sits right after vehicleEventsProvider, and the
   * two are distinct stream types, so the compiler rejects swapping them.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only stores the providers. All nineteen type arguments differ, so passing two providers in
   * swapped positions fails to compile rather than wiring the wrong dependency.
   */
  public VbusServiceModule_ProvidesVbusProcessingFactoryFactory(Provider<CoroutineScope> applicationScopeProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DeviceManagerConnectionStatusDbHelper> connStatusDbHelperProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider, Provider<SyncHelper> syncHelperProvider, Provider<UnassignedInterEventDao> unassignedEventDaoProvider, Provider<UserSession> userSessionProvider, Provider<VbusDataDbHelper> vbusDataDbHelperProvider, Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.connStatusDbHelperProvider = connStatusDbHelperProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.vtLocalBroadcastEventsProvider = vtLocalBroadcastEventsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.unassignedEventDaoProvider = unassignedEventDaoProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.vbusProcessingDvirHelperProvider = vbusProcessingDvirHelperProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusProcessingFactory get() {
    // Providers are read left to right, from applicationScopeProvider to vbusEventsProvider. If
    // one throws, the module method never runs, but the providers read before it may already have
    // built their values. Null values from providers are forwarded unchecked.
    return providesVbusProcessingFactory(applicationScopeProvider.get(), assetDbHelperProvider.get(), connStatusDbHelperProvider.get(), dispatcherProviderProvider.get(), devicePrefsProvider.get(), driverHistoryDbHelperProvider.get(), eldEventActionsProvider.get(), eldMalfunctionDbHelperProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointsPublisherProvider.get(), vtLocalBroadcastEventsProvider.get(), syncHelperProvider.get(), unassignedEventDaoProvider.get(), userSessionProvider.get(), vbusDataDbHelperProvider.get(), vbusProcessingDvirHelperProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * A static alias for the constructor with the same nineteen parameters in the same order. It
   * adds no validation.
   */
  public static VbusServiceModule_ProvidesVbusProcessingFactoryFactory create(Provider<CoroutineScope> applicationScopeProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DeviceManagerConnectionStatusDbHelper> connStatusDbHelperProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider, Provider<SyncHelper> syncHelperProvider, Provider<UnassignedInterEventDao> unassignedEventDaoProvider, Provider<UserSession> userSessionProvider, Provider<VbusDataDbHelper> vbusDataDbHelperProvider, Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusProcessingFactoryFactory(applicationScopeProvider, assetDbHelperProvider, connStatusDbHelperProvider, dispatcherProviderProvider, devicePrefsProvider, driverHistoryDbHelperProvider, eldEventActionsProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointsPublisherProvider, vtLocalBroadcastEventsProvider, syncHelperProvider, unassignedEventDaoProvider, userSessionProvider, vbusDataDbHelperProvider, vbusProcessingDvirHelperProvider, vehicleEventsProvider, vbusEventsProvider);
  }

  public static VbusProcessingFactory providesVbusProcessingFactory(CoroutineScope applicationScope, AssetDbHelper assetDbHelper, DeviceManagerConnectionStatusDbHelper connStatusDbHelper, CoroutineDispatcherProvider dispatcherProvider, VtDevicePreferences devicePrefs, DriverHistoryDbHelper driverHistoryDbHelper, EldEventActions eldEventActions, EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory, IntegrationPointsPublisher integrationPointsPublisher, VtLocalBroadcastEvents vtLocalBroadcastEvents, SyncHelper syncHelper, UnassignedInterEventDao unassignedEventDao, UserSession userSession, VbusDataDbHelper vbusDataDbHelper, VbusProcessingDvirHelper vbusProcessingDvirHelper, VehicleEvents vehicleEvents, VbusEvents vbusEvents) {
    // A null result from the module method becomes a NullPointerException here. Any non-null
    // VbusProcessingFactory is returned unchanged.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingFactory(applicationScope, assetDbHelper, connStatusDbHelper, dispatcherProvider, devicePrefs, driverHistoryDbHelper, eldEventActions, eldMalfunctionDbHelper, eventFactory, activityInitializerFactory, integrationPointsPublisher, vtLocalBroadcastEvents, syncHelper, unassignedEventDao, userSession, vbusDataDbHelper, vbusProcessingDvirHelper, vehicleEvents, vbusEvents));
  }
}
