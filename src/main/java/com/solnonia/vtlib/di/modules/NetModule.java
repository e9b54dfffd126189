/*
 * Static factory methods that assemble the app's HTTP stack, its JSON mapper and the API request
 * objects built on both. Data flows in three stages. First, three interceptors are built and
 * handed in as a map keyed by class, which provideOkHttpClient uses to build one OkHttpClient.
 * That client is wrapped in an OkHttpHelper. Separately, createGson builds a Gson whose type
 * adapters are backed by the local database helpers and DAOs. Each API request factory then
 * resolves its R.string endpoint value from the Context and combines it with the shared helper,
 * the Gson and the coroutine dispatcher provider. The class holds no state; all sharing happens
 * through the arguments callers pass in.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import coil.util.CoilUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.solnonia.hos.model.impl.UserPermission;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.hosrules.time.RLocalDate;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.AccountDetailsTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.AssetStatusTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.AssetTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.CarrierInformationTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyDocumentTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverHistoryTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverStatusTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirAreaTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirFormTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirPointTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.EldMalfunctionTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.JobSiteTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.UserPreferenceTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.UserTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.VbusDataTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.api.serializer.WorkOrderTypeAdapterFactory;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.gson.serializer.DateTimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.DriverCalcSerializer;
import com.solnonia.vtlib.gson.serializer.GeometrySerializer;
import com.solnonia.vtlib.gson.serializer.RDateTimeSerializer;
import com.solnonia.vtlib.gson.serializer.RDurationSerializer;
import com.solnonia.vtlib.gson.serializer.RLocalDateSerializer;
import com.solnonia.vtlib.gson.serializer.RLocalTimeSerializer;
import com.solnonia.vtlib.gson.serializer.RTimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.UserPermissionDeserializer;
import com.solnonia.vtlib.model.impl.DriverCalc;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.vividsolutions.jts.geom.Geometry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.joda.time.DateTimeZone;

/**
 * Declared abstract and given only static members, so it is never instantiated. Every method
 * returns a new object built purely from its parameters.
 */
public abstract class NetModule {

    // <editor-fold desc="OkHttp">

    static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
        // The parser type returned here is also a parameter of provideAuthenticationInterceptor
        // and provideOkHttpHelper. Both of those read server error bodies through a parser of this
        // type.
        return new SolnoNiaExceptionParser();
    }

    /**
     * Returned as a plain Interceptor. provideOkHttpClient can only find it if the caller's map
     * stores it under the key AuthenticationInterceptor.class.
     */
    static Interceptor provideAuthenticationInterceptor(
            Context appContext,
            AccountGeneral accountGeneral,
            SolnoNiaExceptionParser parser,
            VtLocalBroadcastEvents localBroadcastEvents
    ) {
        // The constructor takes accountGeneral before appContext, which is the reverse of this
        // method's parameter order.
        return new AuthenticationInterceptor(accountGeneral, appContext, parser, localBroadcastEvents);
    }

    /**
     * Returned as a plain Interceptor. provideOkHttpClient expects it in the map under
     * DataUsageInterceptor.class.
     */
    static Interceptor provideDataUsageInterceptor(RequestDataMetricDao dao, VtDevicePreferences devicePreferences) {
        return new DataUsageInterceptor(dao, devicePreferences);
    }

    /**
     * Returned as a plain Interceptor. provideOkHttpClient expects it in the map under
     * ReceivedCookiesInterceptor.class.
     */
    static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneral) {
        return new ReceivedCookiesInterceptor(accountGeneral);
    }

    /**
     * Looks up all three interceptors by concrete class. Each key must be present, because Map.get
     * returns null for a missing key and that null would be passed straight to addInterceptor.
     */
    static OkHttpClient provideOkHttpClient(
        Context appContext,
        Map<Class<?>, Interceptor> interceptors
    ) {
        List<ConnectionSpec> connectionSpecs = Arrays.asList(
            ConnectionSpec.CLEARTEXT,
            ConnectionSpec.MODERN_TLS
        );

        // Application interceptors run in the order they are added. A request passes DataUsage,
        // then ReceivedCookies, then Authentication before reaching the network, and the response
        // returns in reverse. DataUsage is therefore the last to see the response, after the other
        // two have handled it. The HTTP cache is the one Coil creates for the app context.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .cache(CoilUtils.createDefaultCache(appContext))
                .connectionSpecs(connectionSpecs)
                .addInterceptor(interceptors.get(DataUsageInterceptor.class))
                .addInterceptor(interceptors.get(ReceivedCookiesInterceptor.class))
                .addInterceptor(interceptors.get(AuthenticationInterceptor.class))
                .build();
    }

    /**
     * Wraps the fully configured client. Any request made through this helper inherits the
     * timeouts, cache and interceptor chain set in provideOkHttpClient.
     */
    static OkHttpHelper provideOkHttpHelper(
        Context appContext,
        OkHttpClient okHttpClient,
        AccountManager accountManager,
        AccountGeneral accountGeneral,
        VtDevicePreferences devicePreferences,
        SolnoNiaExceptionParser parser,
        CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Receives the same parser type the authentication interceptor uses, so errors parsed here
        // and in the interceptor are read the same way.
        return new OkHttpHelper(
            appContext,
            okHttpClient,
            accountManager,
            accountGeneral,
            devicePreferences,
            parser,
            coroutineDispatcherProvider
        );
    }

    // </editor-fold>

    // <editor-fold desc="Serialization">

    static Gson createGson(
        final Context appContext,
        final AssetDbHelper assetDbHelper,
        final DriverDailyDbHelper driverDailyDbHelper,
        final DriverDailyDocumentMediaDao driverDailyDocumentMediaDao,
        final DriverHistoryDbHelper driverHistoryDbHelper,
        final DvirAreaDbHelper dvirAreaDbHelper,
        final DvirFormDbHelper dvirFormDbHelper,
        final DvirFormMediaDbHelper dvirFormMediaDbHelper,
        final DvirPointMediaDbHelper dvirPointMediaDbHelper,
        final DvirUtil dvirUtil,
        final JobSiteDbHelper jobSiteDbHelper,
        final TerminalDao terminalDao,
        final UserDbHelper userDbHelper,
        final WorkOrderDbHelper workOrderDbHelper,
        final WorkOrderMediaDbHelper workOrderMediaDbHelper,
        final ParserUtils parserUtils
    ) {
        // Kept in a local variable, unlike the other factories, so that setGson can be called on
        // it after create() has produced the finished instance.
        final DvirTypeAdapterFactory dvirTypeAdapterFactory = new DvirTypeAdapterFactory(dvirUtil, dvirFormDbHelper, parserUtils);

        // registerTypeAdapter matches only the exact declared class. A field declared as a
        // Geometry subclass, for example, does not use GeometrySerializer. Gson consults user
        // factories most-recently-registered first, so if two entries below claim the same type,
        // the one lower in this chain wins. DriverCalcSerializer is the only plain serializer here
        // that needs a database helper.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(RDateTime.class, new RDateTimeSerializer())
                .registerTypeAdapter(DateTimeZone.class, new DateTimeZoneSerializer())
                .registerTypeAdapter(DriverCalc.class, new DriverCalcSerializer(driverHistoryDbHelper))
                .registerTypeAdapter(RDuration.class, new RDurationSerializer())
                .registerTypeAdapter(Geometry.class, new GeometrySerializer())
                .registerTypeAdapter(RLocalDate.class, new RLocalDateSerializer())
                .registerTypeAdapter(RLocalTime.class, new RLocalTimeSerializer())
                .registerTypeAdapter(RTimeZone.class, new RTimeZoneSerializer())
                .registerTypeAdapter(UserPermission.class, new UserPermissionDeserializer())
                .registerTypeAdapterFactory(new AccountDetailsTypeAdapterFactory())
                .registerTypeAdapterFactory(new AssetTypeAdapterFactory(dvirFormDbHelper, terminalDao))
                .registerTypeAdapterFactory(new AssetStatusTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(new CarrierInformationTypeAdapterFactory())
                .registerTypeAdapterFactory(new DriverDailyTypeAdapterFactory(assetDbHelper, userDbHelper))
                .registerTypeAdapterFactory(new DriverDailyDocumentTypeAdapterFactory(driverDailyDbHelper, driverDailyDocumentMediaDao, assetDbHelper, parserUtils))
                .registerTypeAdapterFactory(new DriverHistoryTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(new DriverStatusTypeAdapterFactory())
                .registerTypeAdapterFactory(new EldMalfunctionTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(dvirTypeAdapterFactory)
                .registerTypeAdapterFactory(new DvirFormTypeAdapterFactory(assetDbHelper, dvirFormDbHelper, dvirFormMediaDbHelper, parserUtils))
                .registerTypeAdapterFactory(new DvirAreaTypeAdapterFactory(dvirFormDbHelper))
                .registerTypeAdapterFactory(new DvirPointTypeAdapterFactory(dvirAreaDbHelper, dvirPointMediaDbHelper, parserUtils))
                .registerTypeAdapterFactory(new JobSiteTypeAdapterFactory())
                .registerTypeAdapterFactory(new UserTypeAdapterFactory())
                .registerTypeAdapterFactory(new UserPreferenceTypeAdapterFactory(appContext, assetDbHelper))
                .registerTypeAdapterFactory(new VbusDataTypeAdapterFactory(assetDbHelper, driverHistoryDbHelper))
                .registerTypeAdapterFactory(new WorkOrderTypeAdapterFactory(appContext, jobSiteDbHelper, workOrderDbHelper, workOrderMediaDbHelper, parserUtils))
                .addSerializationExclusionStrategy(
                    new ExclusionStrategy() {
                        // Honours @Expose(serialize = false) without turning on Gson's
                        // excludeFieldsWithoutExposeAnnotation. A field with no @Expose has a null
                        // annotation, so this returns false and the field is still written.
                        public boolean shouldSkipField(FieldAttributes f) {
                            Expose annotation = f.getAnnotation(Expose.class);

                            // For example, a field annotated @Expose(serialize = false) returns
                            // true and is left out of output. A field with @Expose alone defaults
                            // to serialize = true and is written.
                            return annotation != null && !annotation.serialize();
                        }

                        // No class is skipped as a whole; only individual fields are filtered, by
                        // the field rule above.
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    }
                )
                .addDeserializationExclusionStrategy(
                    new ExclusionStrategy() {
                        // Mirrors the serialization rule for input. A field marked
                        // @Expose(deserialize = false) is not assigned from JSON even when the key
                        // is present. Fields without @Expose are read normally.
                        public boolean shouldSkipField(FieldAttributes f) {
                            Expose annotation = f.getAnnotation(Expose.class);

                            // For example, @Expose(serialize = true, deserialize = false) is
                            // written out but ignored when read back in.
                            return annotation != null && !annotation.deserialize();
                        }

                        // As on the write side, filtering happens per field only.
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    }
                )
                .create();

        // The DVIR factory needs the finished Gson instance for nested (de)serialization
        dvirTypeAdapterFactory.setGson(gson);

        // Gson asks a factory for an adapter only when a type is first converted, so wiring the
        // DVIR factory after create() works. This holds as long as nothing converts a DVIR type
        // before the method returns.
        return gson;
    }

    // </editor-fold>

    // <editor-fold desc="Api">

    static AccountDetailsApiRequest provideAccountDetailsApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // The endpoint string is resolved once, at construction. The request object keeps that
        // value and does not reread the resource later.
        return new AccountDetailsApiRequest(
            context.getString(R.string.api_account_details),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider
        );
    }

    static AccountPropertyApiRequest providesAccountPropertyApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Same shape as the account details request, differing only in the R.string value it
        // resolves.
        return new AccountPropertyApiRequest(
            context.getString(R.string.api_account_properties),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider
        );
    }

    static AssetApiRequest providesAssetApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final DvirFormDbHelper dvirFormDbHelper,
        final DvirFormTemplateSync dvirFormTemplateSync,
        final TerminalDao terminalDao,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // The constructor takes the dispatcher provider before the three asset-related
        // dependencies, which differs from this method's parameter order.
        return new AssetApiRequest(
            context.getString(R.string.api_equipment),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider,
            dvirFormDbHelper,
            dvirFormTemplateSync,
            terminalDao
        );
    }

    static AssetStatusApiRequest providesAssetStatusApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Same constructor shape as the other simple requests: endpoint string, helper, Gson,
        // dispatcher provider.
        return new AssetStatusApiRequest(
            context.getString(R.string.api_asset_status),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider
        );
    }

    static DriverCalcApiRequest providesDriverCalcApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final ApplicationState applicationState,
        final DriverHistoryDbHelper driverHistoryDbHelper,
        final DriverHistorySync driverHistorySync,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // The constructor receives the dispatcher provider fourth, ahead of the state, history
        // helper and history sync, which differs from the parameter order.
        return new DriverCalcApiRequest(
            context.getString(R.string.api_driver_calc),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider,
            applicationState,
            driverHistoryDbHelper,
            driverHistorySync
        );
    }

    static DriverDailyApiRequest providesDriverDailyApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final FailedResourceSyncDbHelper failedResourceSyncDbHelper,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Unlike most requests here, this one also receives the Context itself, together with the
        // failed-resource sync helper, passed last.
        return new DriverDailyApiRequest(
            context,
            context.getString(R.string.api_driver_daily),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider,
            failedResourceSyncDbHelper
        );
    }

    static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final DriverDailyDocumentMediaDao driverDailyDocumentMediaDao,
        final ParserUtils parserUtils,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // The media DAO and ParserUtils follow the dispatcher provider in the constructor call.
        return new DriverDailyDocumentDtoApiRequest(
            context.getString(R.string.api_driver_daily_documents),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider,
            driverDailyDocumentMediaDao,
            parserUtils
        );
    }

    static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(
        DriverDailyDocumentDtoApiRequest apiRequest
    ) {
        // Builds on the DTO request object passed in rather than on the helper or Gson directly.
        // Its network access goes through whatever instance providesDriverDailyDocumentApiRequest
        // supplied.
        return new DriverDailyDocumentWithMediaApiRequest(apiRequest);
    }

    static DriverHistoryApiRequest providesDriverHistoryApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final AssetDbHelper assetDbHelper,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Here the asset helper comes before the dispatcher provider, the reverse of the order
        // used by most other request constructors in this file.
        return new DriverHistoryApiRequest(
            context.getString(R.string.api_driver_history),
            okHttpHelper,
            gson,
            assetDbHelper,
            coroutineDispatcherProvider
        );
    }

    static DriverStatusApiRequest providesDriverStatusApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // This result is what provideDriverStatusSender expects as its driverStatusApiRequest
        // argument.
        return new DriverStatusApiRequest(
            context.getString(R.string.api_driver_status),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider
        );
    }

    static DriverStatusSender provideDriverStatusSender(
            final Context context,
            final CoroutineScope coroutineScope,
            final AccountPropertyUtil accountPropertyUtil,
            final CoroutineDispatcherProvider coroutineDispatcherProvider,
            final DriverStatusApiRequest driverStatusApiRequest,
            final VtDevicePreferences vtDevicePreferences,
            final AssetDbHelper assetDbHelper,
            final NetworkUtils networkUtils,
            final DriverStatusDao driverStatusDao,
            final UserDbHelper userDbHelper,
            final IntegrationPointsPublisher integrationPointsPublisher,
            final VbusEvents vbusEvents
    ) {
        // VbusEvents is not passed whole. Only its connection-changed and data-changed streams are
        // extracted and handed to the sender, as the last two arguments.
        return new DriverStatusSender(
                context,
                coroutineScope,
                accountPropertyUtil,
                coroutineDispatcherProvider,
                driverStatusApiRequest,
                vtDevicePreferences,
                assetDbHelper,
                networkUtils,
                driverStatusDao,
                userDbHelper,
                integrationPointsPublisher,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(
            final Context context,
            final CoroutineDispatcherProvider coroutineDispatcherProvider,
            final Gson gson,
            final OkHttpHelper okHttpHelper
    ) {
        // The constructor takes the dispatcher provider, Gson and helper in a different order from
        // the other requests, so arguments must follow this signature.
        return new DriversWhoHaveDrivenVehicleApiRequest(
                context.getString(R.string.api_drivers_who_have_driven_vehicle),
                coroutineDispatcherProvider,
                gson,
                okHttpHelper
        );
    }

    static DrivingReassignmentApiRequest providesDrivingReassignmentApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper
    ) {
        // Gets only the endpoint string and the helper. No Gson or dispatcher provider is
        // supplied, so any conversion or threading is handled inside the request or the helper.
        return new DrivingReassignmentApiRequest(
            context.getString(R.string.api_driving_event_reassignment),
            okHttpHelper
        );
    }

    static DvirApiRequest providesDvirApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final FailedResourceSyncDbHelper failedResourceSyncDbHelper,
        final CoroutineDispatcherProvider coroutineDispatcherProvider,
        final ParserUtils parserUtils
    ) {
        // Like the driver daily request, receives the Context and the failed-resource sync helper
        // in addition to the usual dependencies.
        return new DvirApiRequest(
                context,
                context.getString(R.string.api_dvir),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                failedResourceSyncDbHelper,
                parserUtils
        );
    }

    static DvirFormApiRequest providesDvirFormApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final DvirPointMediaDbHelper dvirPointMediaDbHelper,
        final ParserUtils parserUtils,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Resolves R.string.api_dvir_form, the same resource value
        // providesDvirFormHistoryApiRequest uses.
        return new DvirFormApiRequest(
                context.getString(R.string.api_dvir_form),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                dvirPointMediaDbHelper,
                parserUtils
        );
    }

    static DvirFormHistoryApiRequest providesDvirFormHistoryApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Built from the same R.string.api_dvir_form value as providesDvirFormApiRequest, so both
        // requests start from an identical string.
        return new DvirFormHistoryApiRequest(
            context.getString(R.string.api_dvir_form),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider
        );
    }

    static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final AssetDbHelper assetDbHelper,
        final AssetSync assetSync,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // The asset helper and asset sync are passed after the dispatcher provider.
        return new EldMalfunctionApiRequest(
                context.getString(R.string.api_eld_malfunction),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                assetDbHelper,
                assetSync
        );
    }

    static FmcsaApiRequest provideFmcsaApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final VtDevicePreferences vtDevicePreferences
    ) {
        // No endpoint string is resolved here. The Context itself is passed, and the constructor
        // order is context, Gson, helper, preferences.
        return new FmcsaApiRequest(context, gson, okHttpHelper, vtDevicePreferences);
    }

    static JobSiteApiRequest providesJobSiteApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Same constructor shape as the other simple requests.
        return new JobSiteApiRequest(
            context.getString(R.string.api_jobsites),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider
        );
    }

    static MessagingTokenApiRequest provideMessagingTokenApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Same constructor shape as the other simple requests, using the messaging registration
        // string resource.
        return new MessagingTokenApiRequest(
            context.getString(R.string.api_google_cloud_messaging_registration),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider
        );
    }

    static TerminalApiRequest provideTerminalApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Same constructor shape as the other simple requests.
        return new TerminalApiRequest(
            context.getString(R.string.api_terminals),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider
        );
    }

    static MyUserApiRequest provideMyUserApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final TerminalDao terminalDao,
        final TerminalSync terminalSync,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // The terminal DAO and terminal sync are placed between the helper and Gson in the
        // constructor call.
        return new MyUserApiRequest(
            context.getString(R.string.api_my_user),
            okHttpHelper,
            terminalDao,
            terminalSync,
            gson,
            coroutineDispatcherProvider
        );
    }

    static UserApiRequest provideUserApiRequest(
        final Context context,
        final AccountGeneral accountGeneral,
        final OkHttpHelper okHttpHelper,
        final TerminalDao terminalDao,
        final TerminalSync terminalSync,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Receives two resolved string values, one for users and one for user permissions,
        // followed by the account helper.
        return new UserApiRequest(
            context.getString(R.string.api_users),
            context.getString(R.string.api_users_permissions),
            accountGeneral,
            okHttpHelper,
            terminalDao,
            terminalSync,
            gson,
            coroutineDispatcherProvider
        );
    }

    static UserPreferenceApiRequest provideUserPreferenceApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final AssetDbHelper assetDbHelper,
        final AssetSync assetSync,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Like the driver daily and DVIR requests, also receives the Context, with the asset
        // helper and asset sync passed last.
        return new UserPreferenceApiRequest(
                context,
                context.getString(R.string.api_user_preference),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                assetDbHelper,
                assetSync
        );
    }

    static VbusDataApiRequest providesVbusDataApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Same constructor shape as the other simple requests.
        return new VbusDataApiRequest(
            context.getString(R.string.api_vbus),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider
        );
    }

    static WorkOrderApiRequest providesWorkOrderApiRequest(
        final Context context,
        final OkHttpHelper okHttpHelper,
        final Gson gson,
        final JobSiteSync jobSiteSync,
        final JobSiteDbHelper jobSiteDbHelper,
        final WorkOrderMediaDbHelper workOrderMediaDbHelper,
        final ParserUtils parserUtils,
        final CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Passes jobSiteDbHelper before jobSiteSync, the reverse of this method's parameter order.
        // The media helper and ParserUtils come last.
        return new WorkOrderApiRequest(
                context.getString(R.string.api_workorders),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                jobSiteDbHelper,
                jobSiteSync,
                workOrderMediaDbHelper,
                parserUtils);
    }

    // </editor-fold>
}
