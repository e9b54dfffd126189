package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import com.google.gson.Gson;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideApplicationCoroutineScopeFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAssetStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideCoroutineDispatcherProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideEventFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideParserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideSchedulerProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideStateBoundariesUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountGeneralFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountPropertyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesActivityInitializerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAppUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationPreferencesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationStateFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCheckUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesConnectivityManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDailyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverEventsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEmailUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEquipmentUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesFirebaseCrashlyticsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesHosAlgUpdateManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesImageLoaderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsDvirHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsPublisherFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesNetworkUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesResourcesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSyncHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUnidentifiedDriverEventsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserSessionFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVbusEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVehicleEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVtDevicePreferencesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWifiManagerFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideContentResolverFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistoryDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverStatusDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirAreaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSignatureMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfunctionDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideFailedResourceSyncDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideJobSiteDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideLoggedInUserDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestDataMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRoomDatabaseFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderCheckDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvidesAssetDaoFactory;
import com.solnonia.vtlib.di.modules.NetModule_CreateGsonFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAuthenticationInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDataUsageInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDriverStatusSenderFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideFmcsaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMessagingTokenApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMyUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpClientFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpHelperFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideReceivedCookiesInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideTerminalApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideSolnoNiaExceptionParserFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAccountPropertyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirApiRequestFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Generated application component. Builds the shared providers and wires their dependencies;
 * providers that take part in a dependency cycle start as {@link DelegateFactory} and get their
 * delegate once everything they depend on exists.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class DaggerApplicationComponent implements ApplicationComponent {
    private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

    private Provider<AccountPropertyDbHelper> provideAccountPropertyDbHelperProvider;

    private Provider<AssetDbHelper> provideAssetDbHelperProvider;

    private Provider<AssetStatusUtil> provideAssetStatusUtilProvider;

    private Provider<ContentResolver> provideContentResolverProvider;

    private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

    private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;

    private Provider<DriverCalcDbHelper> provideDriverCalcDbHelperProvider;

    private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;

    // Holds a Room DAO even though the field name ends in DbHelper.
    private Provider<DriverDailyDocumentMediaDao> provideDriverDailyDocumentMediaDbHelperProvider;

    private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

    private Provider<DriverStatusDao> provideDriverStatusDaoProvider;

    private Provider<DriverStatusSender> provideDriverStatusSenderProvider;

    private Provider<DvirAreaDbHelper> provideDvirAreaDbHelperProvider;

    private Provider<DvirDbHelper> provideDvirDbHelperProvider;

    private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

    private Provider<DvirFormMediaDbHelper> provideDvirFormMediaDbHelperProvider;

    private Provider<DvirPointDbHelper> provideDvirPointDbHelperProvider;

    private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;

    private Provider<DvirSignatureMediaDbHelper> provideDvirSignatureMediaDbHelperProvider;

    private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

    private Provider<EventFactory> provideEventFactoryProvider;

    private Provider<FailedResourceSyncDbHelper> provideFailedResourceSyncDbHelperProvider;

    private Provider<FmcsaApiRequest> provideFmcsaApiRequestProvider;

    private Provider<JobSiteDbHelper> provideJobSiteDbHelperProvider;

    private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

    private Provider<MessagingTokenApiRequest> provideMessagingTokenApiRequestProvider;

    private Provider<ParserUtils> provideParserUtilsProvider;

    private Provider<RequestDataMetricDao> provideRequestDataMetricDaoProvider;

    private Provider<RequestMetricDao> provideRequestMetricDaoProvider;

    private Provider<AppDatabase> provideRoomDatabaseProvider;

    private Provider<SchedulerProvider> provideSchedulerProvider;

    private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

    private Provider<TerminalApiRequest> provideTerminalApiRequestProvider;

    private Provider<TerminalDao> provideTerminalDaoProvider;

    private Provider<TerminalSync> provideTerminalSyncProvider;

    private Provider<UserDbHelper> provideUserDbHelperProvider;

    private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

    private Provider<MyUserApiRequest> provideMyUserApiRequestProvider;

    private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;

    private Provider<SolnoNiaExceptionParser> provideSolnoNiaExceptionParserProvider;

    private Provider<WorkOrderCheckDbHelper> provideWorkOrderCheckDbHelperProvider;

    private Provider<WorkOrderDbHelper> provideWorkOrderDbHelperProvider;

    private Provider<WorkOrderMediaDbHelper> provideWorkOrderMediaDbHelperProvider;

    private Provider<AccountManager> providesAccountManagerProvider;

    private Provider<AccountPropertyApiRequest> providesAccountPropertyApiRequestProvider;

    private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

    private Provider<ActivityInitializerFactory> providesActivityInitializerFactoryProvider;

    private Provider<AppUtils> providesAppUtilsProvider;

    private Provider<Context> providesApplicationContextProvider;

    private Provider<Resources> providesResourcesProvider;

    // Source of the application instance; it is the first provider set in initialize.
    private Provider<VtApplication> appProvider;

    private Provider<Gson> createGsonProvider;

    private Provider<Interceptor> provideAuthenticationInterceptorProvider;

    private Provider<Interceptor> provideDataUsageInterceptorProvider;

    private Provider<Interceptor> provideReceivedCookiesInterceptorProvider;

    // Interceptors keyed by their class; filled once in initialize and read by the OkHttpClient
    // factory.
    private Provider<Map<Class<?>, Interceptor>> mapOfClassOfAndInterceptorProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<OkHttpHelper> provideOkHttpHelperProvider;

    private Provider<AccountGeneral> providesAccountGeneralProvider;

    // Builds every provider once, at component creation, and gets no instance. Each create() call
    // keeps the provider objects it is handed at that moment, so a field must be assigned before
    // any later line passes it on. If a line is moved above the assignment of a field it uses,
    // that line captures null and fails only on the first get(). A DelegateFactory placeholder is
    // how a provider is passed on before its real factory exists. No get() may reach a placeholder
    // before this method returns, because an unset DelegateFactory throws IllegalStateException.
    private void initialize(final VtApplication appParam) {
        // The application instance is the root of the graph. Dagger's InstanceFactory rejects a
        // null instance, so a null appParam fails here rather than at first use.
        this.appProvider = InstanceFactory.create(appParam);
        // Context is served from the VtApplication instance itself; the raw cast only widens the
        // type. Every consumer of Context therefore receives that same application object.
        // DoubleCheck adds no new instance here, only caching of the fixed value.
        this.providesApplicationContextProvider = DoubleCheck.provider((Provider) appProvider);
        // Has no inputs, so it can be built before anything else. Most coroutine-based objects
        // below depend on it.
        this.provideCoroutineDispatcherProvider = DoubleCheck.provider((Provider) AppModule_ProvideCoroutineDispatcherProviderFactory.create());
        // The scope is built from the dispatcher provider, so the dispatcher field must already be
        // assigned. Every event factory, SyncHelper and the PDF creators share this one scope and
        // dispatcher.
        this.provideApplicationCoroutineScopeProvider = DoubleCheck.provider((Provider) AppModule_ProvideApplicationCoroutineScopeFactory.create(provideCoroutineDispatcherProvider));
        this.provideAccountPropertyDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideAccountPropertyDbHelperFactory.create(providesApplicationContextProvider));
        this.providesFirebaseCrashlyticsProvider = DoubleCheck.provider((Provider) AppModule_ProvidesFirebaseCrashlyticsFactory.create());
        this.provideAssetDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideAssetDbHelperFactory.create(providesApplicationContextProvider));
        this.provideDriverDailyDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDriverDailyDbHelperFactory.create(providesApplicationContextProvider));
        // Single Room database for the component. The document-media, request-metric, asset,
        // terminal and driver-status DAOs are all taken from this one instance.
        this.provideRoomDatabaseProvider = DoubleCheck.provider((Provider) DataModule_ProvideRoomDatabaseFactory.create(providesApplicationContextProvider));
        // Despite its name, this field holds a Room DAO taken from the AppDatabase, not a SQLite
        // helper built from Context.
        this.provideDriverDailyDocumentMediaDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory.create(provideRoomDatabaseProvider));
        this.provideDriverHistoryDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDriverHistoryDbHelperFactory.create(providesApplicationContextProvider));
        this.provideDvirPointMediaDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDvirPointMediaDbHelperFactory.create(providesApplicationContextProvider));
        this.provideDvirPointDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDvirPointDbHelperFactory.create(providesApplicationContextProvider, provideDvirPointMediaDbHelperProvider));
        this.provideDvirAreaDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDvirAreaDbHelperFactory.create(providesApplicationContextProvider, provideDvirPointDbHelperProvider));
        this.provideDvirFormMediaDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDvirFormMediaDbHelperFactory.create(providesApplicationContextProvider));
        this.provideDvirFormDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDvirFormDbHelperFactory.create(providesApplicationContextProvider, provideDvirAreaDbHelperProvider, provideDvirFormMediaDbHelperProvider));
        this.provideUserDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideUserDbHelperFactory.create(providesApplicationContextProvider));
        this.providesAccountManagerProvider = DoubleCheck.provider((Provider) AppModule_ProvidesAccountManagerFactory.create(providesApplicationContextProvider));
        // Built after AccountManager because it captures that provider. The authentication and
        // cookie interceptors, SyncHelper, the DVIR helpers and TerminalSync all depend on this
        // one instance.
        this.providesAccountGeneralProvider = DoubleCheck.provider((Provider) AppModule_ProvidesAccountGeneralFactory.create(providesApplicationContextProvider, providesAccountManagerProvider));
        this.providesUserUtilsProvider = DoubleCheck.provider((Provider) AppModule_ProvidesUserUtilsFactory.create(provideUserDbHelperProvider, providesAccountGeneralProvider));
        // Shares the application scope and dispatcher with the event factories, so sync work runs
        // under the same scope.
        this.providesSyncHelperProvider = DoubleCheck.provider((Provider) AppModule_ProvidesSyncHelperFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
        this.provideDvirSignatureMediaDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDvirSignatureMediaDbHelperFactory.create(providesApplicationContextProvider));
        this.provideDvirDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDvirDbHelperFactory.create(providesApplicationContextProvider, provideDvirFormDbHelperProvider, provideDvirSignatureMediaDbHelperProvider, providesAccountGeneralProvider));
        this.providesApplicationPreferencesProvider = DoubleCheck.provider((Provider) AppModule_ProvidesApplicationPreferencesFactory.create(providesApplicationContextProvider));
        this.providesVtDevicePreferencesProvider = DoubleCheck.provider((Provider) AppModule_ProvidesVtDevicePreferencesFactory.create(providesApplicationContextProvider, providesApplicationPreferencesProvider));
        // Placeholder for AccountPropertyUtil, which sits in a cycle with Gson.
        // AccountPropertyUtil's factory takes Gson, and Gson's factory takes DvirUtil, which in
        // turn takes AccountPropertyUtil. Many factories below receive this placeholder long
        // before its delegate is set near the end of the method.
        this.providesAccountPropertyUtilProvider = new DelegateFactory<AccountPropertyUtil>();
        this.provideSolnoNiaExceptionParserProvider = DoubleCheck.provider((Provider) NetModule_ProvideSolnoNiaExceptionParserFactory.create());
        this.providesVtLocalBroadcastEventsFactoryProvider = DoubleCheck.provider((Provider) AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
        // Captures AccountGeneral, the exception parser and the local broadcast events, so all
        // three precede it.
        this.provideAuthenticationInterceptorProvider = DoubleCheck.provider((Provider) NetModule_ProvideAuthenticationInterceptorFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, provideSolnoNiaExceptionParserProvider, providesVtLocalBroadcastEventsFactoryProvider));
        // Not wrapped in DoubleCheck, so this provider is unscoped. Every get() runs the module
        // method again against the one AppDatabase. The DataUsageInterceptor receives this
        // unscoped provider, not a cached DAO.
        this.provideRequestDataMetricDaoProvider = DataModule_ProvideRequestDataMetricDaoFactory.create(provideRoomDatabaseProvider);
        this.provideDataUsageInterceptorProvider = DoubleCheck.provider((Provider) NetModule_ProvideDataUsageInterceptorFactory.create(provideRequestDataMetricDaoProvider, providesVtDevicePreferencesProvider));
        this.provideReceivedCookiesInterceptorProvider = DoubleCheck.provider((Provider) NetModule_ProvideReceivedCookiesInterceptorFactory.create(providesAccountGeneralProvider));
        // Interceptors are keyed by their class and stored as providers, so no interceptor
        // instance is created until the map is fetched. The builder is sized for exactly the three
        // entries that follow; adding a fourth interceptor means raising the size to 4.
        this.mapOfClassOfAndInterceptorProvider = MapFactory.<Class<?>, Interceptor>builder(3).put(AuthenticationInterceptor.class, provideAuthenticationInterceptorProvider).put(DataUsageInterceptor.class, provideDataUsageInterceptorProvider).put(ReceivedCookiesInterceptor.class, provideReceivedCookiesInterceptorProvider).build();
        // One OkHttpClient for the whole component, built from the interceptor map above.
        // ImageLoader later receives this same client provider, so image requests pass through the
        // same interceptors as API calls.
        this.provideOkHttpClientProvider = DoubleCheck.provider((Provider) NetModule_ProvideOkHttpClientFactory.create(providesApplicationContextProvider, (Provider) mapOfClassOfAndInterceptorProvider));
        // Shared HTTP helper that every API request factory below receives. It must follow the
        // client, AccountGeneral, device preferences and the exception parser, because it captures
        // all of them.
        this.provideOkHttpHelperProvider = DoubleCheck.provider((Provider) NetModule_ProvideOkHttpHelperFactory.create(providesApplicationContextProvider, provideOkHttpClientProvider, providesAccountManagerProvider, providesAccountGeneralProvider, providesVtDevicePreferencesProvider, provideSolnoNiaExceptionParserProvider, provideCoroutineDispatcherProvider));
        // Placeholder for Gson, handed to most API request factories before Gson can be built.
        // Gson's own factory needs DvirUtil and DvirApiRequest, and DvirApiRequest needs Gson, so
        // Gson is closed as a cycle later in the method.
        this.createGsonProvider = new DelegateFactory<Gson>();
        this.providesAccountPropertyApiRequestProvider = DoubleCheck.provider((Provider) NetModule_ProvidesAccountPropertyApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
        this.provideWorkOrderMediaDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideWorkOrderMediaDbHelperFactory.create(providesApplicationContextProvider));
        this.provideWorkOrderDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideWorkOrderDbHelperFactory.create(providesApplicationContextProvider, provideWorkOrderMediaDbHelperProvider));
        this.provideWorkOrderCheckDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideWorkOrderCheckDbHelperFactory.create(providesApplicationContextProvider));
        // Built after both work order helpers, because it captures them.
        this.providesCheckUtilProvider = DoubleCheck.provider((Provider) AppModule_ProvidesCheckUtilFactory.create(provideWorkOrderDbHelperProvider, provideWorkOrderCheckDbHelperProvider));
        this.providesDriverEventsProvider = DoubleCheck.provider((Provider) AppModule_ProvidesDriverEventsFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
        this.providesVbusEventsFactoryProvider = DoubleCheck.provider((Provider) AppModule_ProvidesVbusEventsFactoryFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
        // EventFactory captures DriverEvents and VbusEvents, so both are built on the lines just
        // before it.
        this.provideEventFactoryProvider = DoubleCheck.provider((Provider) AppModule_ProvideEventFactoryFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider, providesDriverEventsProvider, providesVbusEventsFactoryProvider));
        this.provideEldMalfunctionDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideEldMalfunctionDbHelperFactory.create(providesApplicationContextProvider));
        // Placeholder that breaks a real cycle: DriverDailyUtil takes EquipmentUtil, and
        // EquipmentUtil's factory takes DriverDailyUtil. Both sides are DoubleCheck singletons.
        // Neither may call get() on the other while it is being constructed, or creation re-enters
        // itself instead of finishing.
        this.providesEquipmentUtilProvider = new DelegateFactory<>();
        // Receives two unset placeholders, AccountPropertyUtil and EquipmentUtil. It is valid only
        // because nothing calls get() on it until initialize has finished.
        this.providesDriverDailyUtilProvider = DoubleCheck.provider((Provider) AppModule_ProvidesDriverDailyUtilFactory.create(providesApplicationContextProvider, providesAccountPropertyUtilProvider, provideDriverDailyDbHelperProvider, provideEldMalfunctionDbHelperProvider, providesEquipmentUtilProvider, providesSyncHelperProvider, providesUserUtilsProvider));
        // Must come after DriverDailyUtil is assigned, because the real EquipmentUtil factory
        // captures providesDriverDailyUtilProvider here. setDelegate may run only once per
        // placeholder; a second call throws IllegalStateException. Every provider that already
        // received providesEquipmentUtilProvider now resolves to this one scoped instance.
        DelegateFactory.setDelegate(providesEquipmentUtilProvider, DoubleCheck.provider((Provider) AppModule_ProvidesEquipmentUtilFactory.create(provideApplicationCoroutineScopeProvider, provideAssetDbHelperProvider, provideDvirFormDbHelperProvider, provideEventFactoryProvider, providesSyncHelperProvider, providesDriverDailyUtilProvider, providesVbusEventsFactoryProvider)));
        this.providesAppUtilsProvider = DoubleCheck.provider((Provider) AppModule_ProvidesAppUtilsFactory.create(providesApplicationContextProvider, provideApplicationCoroutineScopeProvider, providesCheckUtilProvider, providesVtDevicePreferencesProvider, providesEquipmentUtilProvider, provideEventFactoryProvider, providesFirebaseCrashlyticsProvider, providesVbusEventsFactoryProvider));
        this.providesAssetDaoProvider = DoubleCheck.provider((Provider) DataModule_ProvidesAssetDaoFactory.create(provideRoomDatabaseProvider));
        this.providesAssetStatusApiRequestProvider = DoubleCheck.provider((Provider) NetModule_ProvidesAssetStatusApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
        // Needs the asset DAO and asset status request, which are built on the two lines before
        // it.
        this.provideAssetStatusUtilProvider = DoubleCheck.provider((Provider) AppModule_ProvideAssetStatusUtilFactory.create(providesApplicationContextProvider, provideAssetDbHelperProvider, providesAssetDaoProvider, providesAssetStatusApiRequestProvider, provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
        this.providesIntegrationPointsPublisherProvider = DoubleCheck.provider((Provider) AppModule_ProvidesIntegrationPointsPublisherFactory.create(providesApplicationContextProvider, providesEquipmentUtilProvider, providesVtDevicePreferencesProvider));
        this.provideLoggedInUserDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideLoggedInUserDbHelperFactory.create(providesApplicationContextProvider));
        this.provideUserPreferenceDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideUserPreferenceDbHelperFactory.create(providesApplicationContextProvider));
        this.providesResourcesProvider = DoubleCheck.provider((Provider) AppModule_ProvidesResourcesFactory.create(providesApplicationContextProvider));
        this.provideDriverCalcDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDriverCalcDbHelperFactory.create(providesApplicationContextProvider));
        // Placeholder so that HosAlgUpdateManagerFactory can capture the sender before the
        // sender's own dependencies exist. Those dependencies are the driver status API request,
        // NetworkUtils and DriverStatusDao, all assigned further down.
        this.provideDriverStatusSenderProvider = new DelegateFactory<DriverStatusSender>();
        this.providesActivityInitializerFactoryProvider = DoubleCheck.provider((Provider) AppModule_ProvidesActivityInitializerFactoryFactory.create(providesApplicationContextProvider, providesVtDevicePreferencesProvider, providesIntegrationPointsPublisherProvider));
        this.providesVehicleEventsFactoryProvider = DoubleCheck.provider((Provider) AppModule_ProvidesVehicleEventsFactoryFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
        // Takes three providers that are still placeholders at this point: AccountPropertyUtil,
        // DriverStatusSender and, through DriverDailyUtil, EquipmentUtil. All three are filled
        // before the method returns.
        this.providesHosAlgUpdateManagerFactoryProvider = DoubleCheck.provider((Provider) AppModule_ProvidesHosAlgUpdateManagerFactoryFactory.create(providesApplicationContextProvider, providesSyncHelperProvider, providesAccountPropertyUtilProvider, providesAppUtilsProvider, providesVtDevicePreferencesProvider, providesDriverDailyUtilProvider, provideDriverHistoryDbHelperProvider, provideDriverCalcDbHelperProvider, provideDriverStatusSenderProvider, provideEventFactoryProvider, providesActivityInitializerFactoryProvider, providesIntegrationPointsPublisherProvider, provideApplicationCoroutineScopeProvider, providesVehicleEventsFactoryProvider, providesVbusEventsFactoryProvider, providesUserUtilsProvider));
        // Must follow HosAlgUpdateManagerFactory, which it captures. ApplicationState captures
        // this provider next.
        this.providesUserSessionFactoryProvider = DoubleCheck.provider((Provider) AppModule_ProvidesUserSessionFactoryFactory.create(providesAccountGeneralProvider, provideUserPreferenceDbHelperProvider, providesAccountPropertyUtilProvider, providesResourcesProvider, providesHosAlgUpdateManagerFactoryProvider, providesApplicationContextProvider, providesVtDevicePreferencesProvider, provideDriverDailyDbHelperProvider, provideDvirDbHelperProvider, providesEquipmentUtilProvider, provideEventFactoryProvider, providesSyncHelperProvider, providesUserUtilsProvider, providesVbusEventsFactoryProvider, provideApplicationCoroutineScopeProvider));
        // ApplicationState needs UserSessionFactory, AssetStatusUtil and AppUtils already
        // assigned. DvirUtil and every PDF creator capture ApplicationState, so it must precede
        // them.
        this.providesApplicationStateProvider = DoubleCheck.provider((Provider) AppModule_ProvidesApplicationStateFactory.create(providesApplicationContextProvider, providesAccountPropertyApiRequestProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider, providesAppUtilsProvider, provideAssetStatusUtilProvider, providesDriverDailyUtilProvider, provideDriverHistoryDbHelperProvider, providesEquipmentUtilProvider, provideEventFactoryProvider, providesFirebaseCrashlyticsProvider, providesIntegrationPointsPublisherProvider, provideLoggedInUserDbHelperProvider, providesApplicationPreferencesProvider, providesSyncHelperProvider, provideUserDbHelperProvider, providesUserSessionFactoryProvider, providesVehicleEventsFactoryProvider, providesVbusEventsFactoryProvider, providesVtDevicePreferencesProvider));
        this.provideFailedResourceSyncDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideFailedResourceSyncDbHelperFactory.create(providesApplicationContextProvider));
        this.provideParserUtilsProvider = DoubleCheck.provider((Provider) AppModule_ProvideParserUtilsFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, provideDvirSignatureMediaDbHelperProvider));
        // Built with the Gson placeholder; it can reach real Gson only after the delegate is set
        // below.
        this.providesDvirApiRequestProvider = DoubleCheck.provider((Provider) NetModule_ProvidesDvirApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideFailedResourceSyncDbHelperProvider, provideCoroutineDispatcherProvider, provideParserUtilsProvider));
        // DvirUtil must exist before Gson's real factory is set, because Gson captures it.
        // DvirUtil in turn receives the Gson placeholder through DvirApiRequest.
        this.providesDvirUtilProvider = DoubleCheck.provider((Provider) AppModule_ProvidesDvirUtilFactory.create(providesApplicationContextProvider, providesUserUtilsProvider, providesSyncHelperProvider, provideAssetDbHelperProvider, provideDvirAreaDbHelperProvider, provideDvirDbHelperProvider, provideDvirFormDbHelperProvider, provideDvirPointDbHelperProvider, providesVtDevicePreferencesProvider, providesAccountPropertyUtilProvider, providesApplicationStateProvider, provideCoroutineDispatcherProvider, providesDvirApiRequestProvider, provideParserUtilsProvider, providesVbusEventsFactoryProvider));
        this.provideJobSiteDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideJobSiteDbHelperFactory.create(providesApplicationContextProvider));
        this.provideTerminalDaoProvider = DoubleCheck.provider((Provider) DataModule_ProvideTerminalDaoFactory.create(provideRoomDatabaseProvider));
        // Gson gets its real factory only after DvirUtil, ParserUtils and TerminalDao have been
        // assigned, because it captures all three. From here on, every API request built with
        // createGsonProvider shares this single Gson.
        DelegateFactory.setDelegate(createGsonProvider, DoubleCheck.provider((Provider) NetModule_CreateGsonFactory.create(providesApplicationContextProvider, provideAssetDbHelperProvider, provideDriverDailyDbHelperProvider, provideDriverDailyDocumentMediaDbHelperProvider, provideDriverHistoryDbHelperProvider, provideDvirAreaDbHelperProvider, provideDvirFormDbHelperProvider, provideDvirFormMediaDbHelperProvider, provideDvirPointMediaDbHelperProvider, providesDvirUtilProvider, provideJobSiteDbHelperProvider, provideTerminalDaoProvider, provideUserDbHelperProvider, provideWorkOrderDbHelperProvider, provideWorkOrderMediaDbHelperProvider, provideParserUtilsProvider)));
        // Closes the AccountPropertyUtil placeholder. Its real factory takes createGsonProvider,
        // which is itself a placeholder until the line above, so both cycles are wired before any
        // get() can run.
        DelegateFactory.setDelegate(providesAccountPropertyUtilProvider, DoubleCheck.provider((Provider) AppModule_ProvidesAccountPropertyUtilFactory.create(providesApplicationContextProvider, provideAccountPropertyDbHelperProvider, providesFirebaseCrashlyticsProvider, createGsonProvider)));
        this.providesDriverStatusApiRequestProvider = DoubleCheck.provider((Provider) NetModule_ProvidesDriverStatusApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
        this.providesConnectivityManagerProvider = DoubleCheck.provider((Provider) AppModule_ProvidesConnectivityManagerFactory.create(providesApplicationContextProvider));
        this.providesWifiManagerProvider = DoubleCheck.provider((Provider) AppModule_ProvidesWifiManagerFactory.create(providesApplicationContextProvider));
        this.providesNetworkUtilsProvider = DoubleCheck.provider((Provider) AppModule_ProvidesNetworkUtilsFactory.create(providesConnectivityManagerProvider, providesWifiManagerProvider));
        // Unscoped like the request-data DAO above. Each get() asks the module again, unlike
        // RequestMetricDao further down, which is cached by DoubleCheck.
        this.provideDriverStatusDaoProvider = DataModule_ProvideDriverStatusDaoFactory.create(provideRoomDatabaseProvider);
        // Sets the sender delegate only once NetworkUtils, DriverStatusDao and the status API
        // request are assigned. It also passes the AccountPropertyUtil placeholder, which has a
        // delegate by now.
        DelegateFactory.setDelegate(provideDriverStatusSenderProvider, DoubleCheck.provider((Provider) NetModule_ProvideDriverStatusSenderFactory.create(providesApplicationContextProvider, provideApplicationCoroutineScopeProvider, providesAccountPropertyUtilProvider, provideCoroutineDispatcherProvider, providesDriverStatusApiRequestProvider, providesVtDevicePreferencesProvider, provideAssetDbHelperProvider, providesNetworkUtilsProvider, provideDriverStatusDaoProvider, provideUserDbHelperProvider, providesIntegrationPointsPublisherProvider, providesVbusEventsFactoryProvider)));
        this.provideContentResolverProvider = DoubleCheck.provider((Provider) DataModule_ProvideContentResolverFactory.create(providesApplicationContextProvider));
        this.providesDriversWhoHaveDrivenVehicleApiRequestProvider = DoubleCheck.provider((Provider) NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory.create(providesApplicationContextProvider, provideCoroutineDispatcherProvider, createGsonProvider, provideOkHttpHelperProvider));
        this.provideFmcsaApiRequestProvider = DoubleCheck.provider((Provider) NetModule_ProvideFmcsaApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, providesVtDevicePreferencesProvider));
        this.providesImageLoaderProvider = DoubleCheck.provider((Provider) AppModule_ProvidesImageLoaderFactory.create(providesApplicationContextProvider, provideOkHttpClientProvider, provideCoroutineDispatcherProvider));
        this.providesCanUnidentifiedOutputFilePdfCreatorProvider = DoubleCheck.provider((Provider) AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider));
        // Captures the unidentified-output creator, so that creator has to be assigned on the line
        // before.
        this.providesCanOutputFilePdfCreatorProvider = DoubleCheck.provider((Provider) AppModule_ProvidesCanOutputFilePdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider, providesCanUnidentifiedOutputFilePdfCreatorProvider, providesVbusEventsFactoryProvider));
        this.providesDvirHtmlPdfCreatorProvider = DoubleCheck.provider((Provider) AppModule_ProvidesDvirHtmlPdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider));
        // Captures the DVIR HTML creator, which is therefore built first.
        this.providesDailyLogHtmlPdfCreatorProvider = DoubleCheck.provider((Provider) AppModule_ProvidesDailyLogHtmlPdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirHtmlPdfCreatorProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider, providesVbusEventsFactoryProvider));
        this.providesDvirPdfCreatorProvider = DoubleCheck.provider((Provider) AppModule_ProvidesDvirPdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider));
        // Captures the DVIR PDF creator and TerminalDao, both of which must already be assigned.
        this.providesDailyLogPdfCreatorProvider = DoubleCheck.provider((Provider) AppModule_ProvidesDailyLogPdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirPdfCreatorProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, provideTerminalDaoProvider, providesUserUtilsProvider, providesVbusEventsFactoryProvider));
        this.provideDeviceManagerConnectionStatusDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory.create(providesApplicationContextProvider));
        this.providesDeviceManagerConnectionStatusUtilProvider = DoubleCheck.provider((Provider) AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory.create(provideDeviceManagerConnectionStatusDbHelperProvider));
        this.providesUnidentifiedDriverEventsProvider = DoubleCheck.provider((Provider) AppModule_ProvidesUnidentifiedDriverEventsFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
        this.providesEmailUtilProvider = DoubleCheck.provider((Provider) AppModule_ProvidesEmailUtilFactory.create(providesApplicationContextProvider));
        this.providesIntegrationPointsDvirHelperProvider = DoubleCheck.provider((Provider) AppModule_ProvidesIntegrationPointsDvirHelperFactory.create(provideDvirFormDbHelperProvider, providesDvirUtilProvider, providesEquipmentUtilProvider));
        this.provideVbusDataDbHelperProvider = DoubleCheck.provider((Provider) DataModule_ProvideVbusDataDbHelperFactory.create(providesApplicationContextProvider));
        this.provideSchedulerProvider = DoubleCheck.provider((Provider) AppModule_ProvideSchedulerProviderFactory.create());
        // Depends on the SchedulerProvider from the line before, which has no inputs of its own.
        this.provideStateBoundariesUtilProvider = DoubleCheck.provider((Provider) AppModule_ProvideStateBoundariesUtilFactory.create(providesApplicationContextProvider, provideSchedulerProvider));
        this.provideMessagingTokenApiRequestProvider = DoubleCheck.provider((Provider) NetModule_ProvideMessagingTokenApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
        this.provideTerminalApiRequestProvider = DoubleCheck.provider((Provider) NetModule_ProvideTerminalApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
        this.provideRequestMetricDaoProvider = DoubleCheck.provider((Provider) DataModule_ProvideRequestMetricDaoFactory.create(provideRoomDatabaseProvider));
        // TerminalSync shares TerminalDao with the Gson factory and takes the scoped
        // RequestMetricDao. MyUserApiRequest captures it, so it must come first.
        this.provideTerminalSyncProvider = DoubleCheck.provider((Provider) DataModule_ProvideTerminalSyncFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, provideTerminalApiRequestProvider, provideTerminalDaoProvider, provideRequestMetricDaoProvider));
        // Last in the chain: it needs OkHttpHelper, TerminalDao, TerminalSync and the Gson
        // provider. Gson has its delegate by this point.
        this.provideMyUserApiRequestProvider = DoubleCheck.provider((Provider) NetModule_ProvideMyUserApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, provideTerminalDaoProvider, provideTerminalSyncProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    }
}
