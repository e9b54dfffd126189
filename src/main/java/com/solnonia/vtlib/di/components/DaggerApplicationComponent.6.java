package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBorderCrossingUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBroadcastHandlerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideNotificationManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidePositionCoreUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAnnotationUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCredentialValidatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEldEventActionsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesRemoveOldAccountsJobFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesViewModelFactoryFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverStatusDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestDataMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUnassignedInterEventDaoFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDrivingReassignmentApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormHistoryApiRequestFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;
import dagger.internal.DoubleCheck;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements ApplicationComponent by holding one Provider per dependency and handing out instances
 * through the getters below. Providers wrapped with DoubleCheck.provider build their object on the
 * first get() and return that same object on every later call for the life of this component.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Gson> createGsonProvider;

  /**
   * Keyed by ViewModel class. It feeds the ViewModelProvider.Factory built in initialize3, so a
   * ViewModel class missing from this map cannot be created through that factory.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<AssetDbHelper> provideAssetDbHelperProvider;

  private Provider<AssetStatusUtil> provideAssetStatusUtilProvider;

  private Provider<SolnoNiaServerAuthenticator> provideAuthenticatorProvider;

  private Provider<BorderCrossingUtil> provideBorderCrossingUtilProvider;

  private Provider<BroadcastHandlerFactory> provideBroadcastHandlerFactoryProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

  private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;

  private Provider<DriverCalcDbHelper> provideDriverCalcDbHelperProvider;

  private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;

  private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

  private Provider<DriverStatusSender> provideDriverStatusSenderProvider;

  private Provider<DvirDbHelper> provideDvirDbHelperProvider;

  private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

  private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;

  private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

  private Provider<EventFactory> provideEventFactoryProvider;

  private Provider<JobSiteDbHelper> provideJobSiteDbHelperProvider;

  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

  private Provider<NotificationManager> provideNotificationManagerProvider;

  private Provider<OkHttpHelper> provideOkHttpHelperProvider;

  private Provider<PositionCoreUtil> providePositionCoreUtilProvider;

  private Provider<AppDatabase> provideRoomDatabaseProvider;

  private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

  private Provider<TerminalDao> provideTerminalDaoProvider;

  private Provider<UnassignedInterEventDao> provideUnassignedInterEventDaoProvider;

  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

  private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;

  private Provider<WorkOrderDbHelper> provideWorkOrderDbHelperProvider;

  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<AccountManager> providesAccountManagerProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  private Provider<ActivityInitializerFactory> providesActivityInitializerFactoryProvider;

  private Provider<AppUtils> providesAppUtilsProvider;

  private Provider<Context> providesApplicationContextProvider;

  private Provider<ApplicationState> providesApplicationStateProvider;

  private Provider<AssetStatusDao> providesAssetDaoProvider;

  private Provider<CheckUtil> providesCheckUtilProvider;

  private Provider<CredentialValidator> providesCredentialValidatorProvider;

  private Provider<DeviceManagerConnectionStatusUtil> providesDeviceManagerConnectionStatusUtilProvider;

  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;

  private Provider<DrivingReassignmentApiRequest> providesDrivingReassignmentApiRequestProvider;

  private Provider<DvirFormHistoryApiRequest> providesDvirFormHistoryApiRequestProvider;

  private Provider<DvirUtil> providesDvirUtilProvider;

  private Provider<EmailUtil> providesEmailUtilProvider;

  private Provider<EquipmentUtil> providesEquipmentUtilProvider;

  private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;

  private Provider<IntegrationPointsDvirHelper> providesIntegrationPointsDvirHelperProvider;

  private Provider<IntegrationPointsPublisher> providesIntegrationPointsPublisherProvider;

  private Provider<NetworkUtils> providesNetworkUtilsProvider;

  private Provider<Resources> providesResourcesProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<UnidentifiedDriverEvents> providesUnidentifiedDriverEventsProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<VbusEvents> providesVbusEventsFactoryProvider;

  private Provider<ViewModelProvider.Factory> providesViewModelFactoryProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  /**
   * Assigns the last group of singleton providers. Each create call stores the Provider objects
   * passed to it at this moment. Every provider field read here must therefore already be assigned
   * before this method runs. A field assigned later would be passed as its old null value, and the
   * failure would only show on the first get().
   */
  private void initialize3(final VtApplication appParam) {
    // Wraps the ViewModel map provider, so every caller shares one factory instance. The factory
    // still reaches each ViewModel through that ViewModel's own provider from the map.
    this.providesViewModelFactoryProvider = DoubleCheck.provider(AppModule_ProvidesViewModelFactoryFactory.create(mapOfClassOfAndProviderOfViewModelProvider));
    this.provideNotificationManagerProvider = DoubleCheck.provider(AppModule_ProvideNotificationManagerFactory.create(providesApplicationContextProvider));
    // The broadcast handler factory takes sixteen dependencies, and each is passed as a Provider
    // rather than an instance. None of them is built until the handler factory itself is first
    // requested.
    this.provideBroadcastHandlerFactoryProvider = DoubleCheck.provider(AppModule_ProvideBroadcastHandlerFactoryFactory.create(providesApplicationContextProvider, providesApplicationStateProvider, provideApplicationCoroutineScopeProvider, providesAccountPropertyUtilProvider, provideAssetDbHelperProvider, provideLoggedInUserDbHelperProvider, providesEquipmentUtilProvider, provideEventFactoryProvider, providesDriverDailyUtilProvider, provideDriverHistoryDbHelperProvider, providesAppUtilsProvider, provideAssetStatusUtilProvider, providesUserUtilsProvider, createGsonProvider, providesSyncHelperProvider, providesVbusEventsFactoryProvider));
    // Like the handler factory above, this one only keeps the providers it is given.
    // StateBoundariesUtil, DriverStatusSender and the others are built on first use, not here.
    this.provideBorderCrossingUtilProvider = DoubleCheck.provider(AppModule_ProvideBorderCrossingUtilFactory.create(providesAccountPropertyUtilProvider, providesApplicationStateProvider, provideApplicationCoroutineScopeProvider, providesVtDevicePreferencesProvider, providesDriverDailyUtilProvider, provideDriverStatusSenderProvider, provideEventFactoryProvider, providesActivityInitializerFactoryProvider, provideStateBoundariesUtilProvider, providesSyncHelperProvider));
    // PositionCoreUtil depends on TerminalDao and VbusEvents providers. Those fields must be set
    // before this line runs, for the reason given on the method.
    this.providePositionCoreUtilProvider = DoubleCheck.provider(AppModule_ProvidePositionCoreUtilFactory.create(providesApplicationContextProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesAccountPropertyUtilProvider, provideEventFactoryProvider, providesActivityInitializerFactoryProvider, provideTerminalDaoProvider, providesVbusEventsFactoryProvider));
    // Caches the DAO once per component. It is derived from the Room database provider, which must
    // be assigned before this line.
    this.provideUnassignedInterEventDaoProvider = DoubleCheck.provider(DataModule_ProvideUnassignedInterEventDaoFactory.create(provideRoomDatabaseProvider));
    // The credential validator reads the authenticator through its provider. Because the provider
    // is passed rather than the object, the authenticator is not constructed when the validator is
    // wired.
    this.providesCredentialValidatorProvider = DoubleCheck.provider(AppModule_ProvidesCredentialValidatorFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesVtDevicePreferencesProvider, provideUserPreferenceDbHelperProvider, provideAuthenticatorProvider));
    // This request gets Gson and the dispatcher provider in addition to context and OkHttp. The
    // driving reassignment request below gets only context and OkHttp.
    this.providesDvirFormHistoryApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormHistoryApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.providesDrivingReassignmentApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDrivingReassignmentApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider));
  }

  @Override
  public DriverStatusSender getDriverStatusSender() {
    // Returns the shared instance whenever the provider is a DoubleCheck. The other plain
    // provider-backed getters behave the same way for their own providers.
    return provideDriverStatusSenderProvider.get();
  }

  @Override
  public AccountGeneral getAccountGeneral() {
    return providesAccountGeneralProvider.get();
  }

  @Override
  public AccountManager getAccountManager() {
    return providesAccountManagerProvider.get();
  }

  @Override
  public ApplicationState getApplicationState() {
    return providesApplicationStateProvider.get();
  }

  @Override
  public Context getApplicationContext() {
    return providesApplicationContextProvider.get();
  }

  @Override
  public CoroutineScope getApplicationScope() {
    return provideApplicationCoroutineScopeProvider.get();
  }

  @Override
  public ContentResolver getContentResolver() {
    return provideContentResolverProvider.get();
  }

  @Override
  public CoroutineDispatcherProvider getCoroutineDispatcherProvider() {
    return provideCoroutineDispatcherProvider.get();
  }

  @Override
  public OkHttpHelper getOkHttpHelper() {
    return provideOkHttpHelperProvider.get();
  }

  @Override
  public Resources getResources() {
    return providesResourcesProvider.get();
  }

  @Override
  public SyncHelper getSyncHelper() {
    return providesSyncHelperProvider.get();
  }

  @Override
  public AccountPropertyUtil getAccountPropertyUtil() {
    return providesAccountPropertyUtilProvider.get();
  }

  @Override
  public AppUtils getAppUtils() {
    return providesAppUtilsProvider.get();
  }

  @Override
  public CheckUtil getCheckUtils() {
    return providesCheckUtilProvider.get();
  }

  @Override
  public DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil() {
    return providesDeviceManagerConnectionStatusUtilProvider.get();
  }

  @Override
  public DriverStatusDao getDriverStatusDao() {
    // Not cached at this level. Every call asks the Room database for a DriverStatusDao through
    // the module's static method. Compare the UnassignedInterEventDao, which is held once in a
    // DoubleCheck provider.
    return DataModule_ProvideDriverStatusDaoFactory.provideDriverStatusDao(provideRoomDatabaseProvider.get());
  }

  @Override
  public VtDevicePreferences getDevicePrefs() {
    return providesVtDevicePreferencesProvider.get();
  }

  @Override
  public DriverDailyUtil getDriverDailyUtil() {
    return providesDriverDailyUtilProvider.get();
  }

  @Override
  public DvirUtil getDvirUtil() {
    return providesDvirUtilProvider.get();
  }

  @Override
  public EldEventActions getEldEventActions() {
    // Builds a new EldEventActions on every call. Each call first resolves all fourteen
    // dependencies, so callers that need one shared instance must keep the result themselves. Any
    // of these providers still unassigned when this runs fails here with a NullPointerException.
    return AppModule_ProvidesEldEventActionsFactory.providesEldEventActions(providesApplicationContextProvider.get(), provideApplicationCoroutineScopeProvider.get(), providesApplicationStateProvider.get(), providesFirebaseCrashlyticsProvider.get(), providesVtDevicePreferencesProvider.get(), providesDriverDailyUtilProvider.get(), provideDriverHistoryDbHelperProvider.get(), provideDriverStatusSenderProvider.get(), provideEldMalfunctionDbHelperProvider.get(), providesEquipmentUtilProvider.get(), provideEventFactoryProvider.get(), providesSyncHelperProvider.get(), providesUnidentifiedDriverEventsProvider.get(), providesVbusEventsFactoryProvider.get());
  }

  @Override
  public EmailUtil getEmailUtil() {
    return providesEmailUtilProvider.get();
  }

  @Override
  public EquipmentUtil getEquipmentUtil() {
    return providesEquipmentUtilProvider.get();
  }

  @Override
  public EventFactory getEventFactory() {
    return provideEventFactoryProvider.get();
  }

  @Override
  public FirebaseCrashlytics getFirebaseCrashlytics() {
    return providesFirebaseCrashlyticsProvider.get();
  }

  @Override
  public NetworkUtils getNetworkUtils() {
    return providesNetworkUtilsProvider.get();
  }

  @Override
  public ActivityInitializerFactory getActivityInitializerFactory() {
    return providesActivityInitializerFactoryProvider.get();
  }

  @Override
  public AnnotationUtil getAnnotationUtil() {
    // A new AnnotationUtil is made on each call from the context, account property util and device
    // preferences. Those three come from their own providers and may be shared objects.
    return AppModule_ProvidesAnnotationUtilFactory.providesAnnotationUtil(providesApplicationContextProvider.get(), providesAccountPropertyUtilProvider.get(), providesVtDevicePreferencesProvider.get());
  }

  @Override
  public IntegrationPointsPublisher getIntegrationPointsPublisher() {
    return providesIntegrationPointsPublisherProvider.get();
  }

  @Override
  public IntegrationPointsDvirHelper getIntegrationPointsDvirHelper() {
    return providesIntegrationPointsDvirHelperProvider.get();
  }

  @Override
  public RemoveAccountTask getRemoveAccountTask() {
    // Returns a fresh RemoveAccountTask on every call. The task receives the Room database, the
    // account helper and ten database helpers, all taken from this component's providers. It works
    // on the same database objects that the getters below return.
    return AppModule_ProvidesRemoveOldAccountsJobFactory.providesRemoveOldAccountsJob(providesAccountGeneralProvider.get(), provideRoomDatabaseProvider.get(), provideDeviceManagerConnectionStatusDbHelperProvider.get(), provideDriverCalcDbHelperProvider.get(), provideDriverDailyDbHelperProvider.get(), provideDriverHistoryDbHelperProvider.get(), provideDvirDbHelperProvider.get(), provideDvirFormDbHelperProvider.get(), provideEldMalfunctionDbHelperProvider.get(), provideUserPreferenceDbHelperProvider.get(), provideVbusDataDbHelperProvider.get(), provideWorkOrderDbHelperProvider.get());
  }

  @Override
  public UserUtils getUserUtils() {
    return providesUserUtilsProvider.get();
  }

  @Override
  public AssetDbHelper getAssetDbHelper() {
    return provideAssetDbHelperProvider.get();
  }

  @Override
  public AssetStatusDao getAssetStatusDao() {
    // The AssetStatusDao comes from a provider, unlike the DriverStatusDao and
    // RequestDataMetricDao getters, which go to the database on each call.
    return providesAssetDaoProvider.get();
  }

  @Override
  public DriverDailyDbHelper getDriverDailyDbHelper() {
    return provideDriverDailyDbHelperProvider.get();
  }

  @Override
  public DriverHistoryDbHelper getDriverHistoryDbHelper() {
    return provideDriverHistoryDbHelperProvider.get();
  }

  @Override
  public DvirDbHelper getDvirDbHelper() {
    return provideDvirDbHelperProvider.get();
  }

  @Override
  public DvirFormDbHelper getDvirFormDbHelper() {
    return provideDvirFormDbHelperProvider.get();
  }

  @Override
  public EldMalfunctionDbHelper getEldMalfunctionDbHelper() {
    return provideEldMalfunctionDbHelperProvider.get();
  }

  @Override
  public DvirPointMediaDbHelper getDvirPointMediaDbHelper() {
    return provideDvirPointMediaDbHelperProvider.get();
  }

  @Override
  public JobSiteDbHelper getJobSiteDbHelper() {
    return provideJobSiteDbHelperProvider.get();
  }

  @Override
  public RequestDataMetricDao getRequestDataMetricDao() {
    // Same pattern as getDriverStatusDao. The module method is called with the current database
    // instance each time, and nothing is cached in this component.
    return DataModule_ProvideRequestDataMetricDaoFactory.provideRequestDataMetricDao(provideRoomDatabaseProvider.get());
  }

  @Override
  public TerminalDao getTerminalDao() {
    // TerminalDao is the instance also handed to PositionCoreUtil in initialize3. Callers here and
    // there see the same object only if its provider is a DoubleCheck.
    return provideTerminalDaoProvider.get();
  }

  @Override
  public UserDbHelper getUserDbHelper() {
    return provideUserDbHelperProvider.get();
  }

  @Override
  public UserPreferenceDbHelper getUserPreferenceDbHelper() {
    return provideUserPreferenceDbHelperProvider.get();
  }

  @Override
  public WorkOrderDbHelper getWorkOrderDbHelper() {
    return provideWorkOrderDbHelperProvider.get();
  }

  @Override
  public StateBoundariesUtil getStateBoundariesUtil() {
    return provideStateBoundariesUtilProvider.get();
  }

  @Override
  public DriverEvents getDriverEvents() {
    return providesDriverEventsProvider.get();
  }

  @Override
  public VbusEvents getVbusEvents() {
    // The same VbusEvents provider is given to the broadcast handler factory, PositionCoreUtil and
    // EldEventActions. Whether they share one stream depends on that provider returning one
    // instance.
    return providesVbusEventsFactoryProvider.get();
  }

  @Override
  public VehicleEvents getVehicleEvents() {
    return providesVehicleEventsFactoryProvider.get();
  }

  @Override
  public VtLocalBroadcastEvents getVtLocalBroadcastEvents() {
    return providesVtLocalBroadcastEventsFactoryProvider.get();
  }

  @Override
  public void inject(AccountRemovedReceiver accountRemovedReceiver) {
    injectAccountRemovedReceiver(accountRemovedReceiver);
  }

  @Override
  public void inject(VtApplication application) {
    injectVtApplication(application);
  }

  @Override
  public void inject(Sync sync) {
    injectSync(sync);
  }

  @Override
  public void inject(FcmService fcmService) {
    injectFcmService(fcmService);
  }

  @Override
  public AuthenticationComponent.Builder authenticationComponent() {
    // Creates a new builder on every call. Each subcomponent built from it is separate from any
    // built earlier.
    return new AuthenticationComponentBuilder(applicationComponent);
  }
}
