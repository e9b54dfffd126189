/*
 * Builds the app-wide object graph: preferences, platform services, event streams, database-backed
 * utilities, PDF creators, a worker factory and the view models. Each static method takes its
 * collaborators as parameters and returns the object built from them. Most methods build a new
 * instance; a few only look up platform or library objects. The graph forms where one method's
 * return type is another's parameter: VbusEvents feeds EventFactory, which feeds AppUtils,
 * EquipmentUtil and most view models. EquipmentUtil and DriverDailyUtil need each other, so
 * EquipmentUtil takes a javax.inject.Provider and fetches its DriverDailyUtil later. Most
 * consumers of VbusEvents receive only its changed or connection-changed stream, not the whole
 * object.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkerFactory;

import coil.ImageLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.drivertraq.util.DefaultCredentialValidator;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.di.factories.VtViewModelFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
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
import com.solnonia.vtlib.work.VtWorkerFactory;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import okhttp3.OkHttpClient;

/**
 * Holds no fields and no instance methods, so every method works only from its parameters. Calling
 * a method twice builds two separate objects, so parts only share state when they are handed the
 * same instance. Many constructors here take their arguments in a different order than the method
 * lists its parameters. When editing, match each constructor's own positional order, because two
 * arguments of the same type swapped would still compile.
 */
abstract public class AppModule {

    /**
     * Builds the central state object from 22 collaborators, including the session factory, the
     * utilities and both event hubs. Many later methods take the result: AccountCreator,
     * BorderCrossingUtil, PositionCoreUtil, the PDF creators, EldEventActions,
     * BroadcastHandlerFactory and several view models. Because of that, anything ApplicationState
     * itself depends on cannot take ApplicationState directly without a cycle. DvirUtil, for
     * example, receives it only through a Provider.
     */
    static ApplicationState providesApplicationState(
            Context context,
            AccountPropertyApiRequest accountPropertyApiRequest,
            AccountGeneral accountGeneral,
            AccountPropertyUtil acctPropUtils,
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider,
            AppUtils appUtils,
            AssetStatusUtil assetStatusUtil,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            EquipmentUtil equipmentUtils,
            EventFactory eventFactory,
            FirebaseCrashlytics crashlytics,
            IntegrationPointsPublisher integrationPointsPublisher,
            LoggedInUserDbHelper loggedInUserDbHelper,
            SharedPreferences sharedPrefs,
            SyncHelper syncHelper,
            UserDbHelper userDbHelper,
            UserSessionFactory userSessionFactory,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            VtDevicePreferences vtDevicePrefs
    ) {
        // Arguments follow the parameter list one to one. Unlike most consumers, it receives the
        // whole VehicleEvents and VbusEvents objects rather than single streams taken from them.
        return new ApplicationState(
                context,
                accountPropertyApiRequest,
                accountGeneral,
                acctPropUtils,
                applicationScope,
                dispatcherProvider,
                appUtils,
                assetStatusUtil,
                driverDailyUtil,
                driverHistoryDbHelper,
                equipmentUtils,
                eventFactory,
                crashlytics,
                integrationPointsPublisher,
                loggedInUserDbHelper,
                sharedPrefs,
                syncHelper,
                userDbHelper,
                userSessionFactory,
                vehicleEvents,
                vbusEvents,
                vtDevicePrefs
        );
    }

    /**
     * Opens the app's default shared preferences file. The same SharedPreferences type is a
     * parameter of providesVtDevicePreferences and providesApplicationState.
     */
    static SharedPreferences providesApplicationPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Hands out the application's Resources. UserSessionFactory takes it as a parameter; other
     * methods here read strings through their Context instead.
     */
    static Resources providesResources(Context context) {
        return context.getResources();
    }

    /**
     * Wraps the account-property table helper together with Gson and Crashlytics. Most of the
     * graph depends on the result, including ApplicationState, the PDF creators, the
     * border-crossing and position utilities, and several view models.
     */
    static AccountPropertyUtil providesAccountPropertyUtil(
            Context context,
            AccountPropertyDbHelper acctPropertyDbHelper,
            FirebaseCrashlytics crashlytics,
            Gson gson
    ) {
        return new AccountPropertyUtil(context, acctPropertyDbHelper, crashlytics, gson);
    }

    /**
     * Turns a CheckUtil, device preferences, EquipmentUtil and the event pipeline into AppUtils.
     * It also gives AppUtils the application coroutine scope for its asynchronous work.
     */
    static AppUtils providesAppUtils(
            Context context,
            CoroutineScope applicationScope,
            CheckUtil checkUtil,
            VtDevicePreferences devicePrefs,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            FirebaseCrashlytics crashlytics,
            VbusEvents vbusEvents
    ) {
        // Note the constructor order: crashlytics comes before devicePrefs, the reverse of the
        // parameters. The connection-changed stream comes first and the changed stream second.
        return new AppUtils(
                context,
                applicationScope,
                checkUtil,
                crashlytics,
                devicePrefs,
                equipmentUtil,
                eventFactory,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Gathers the API requests, the user table helper, the authenticator and SyncHelper that
     * AccountCreator needs. It depends on ApplicationState and is itself taken by
     * providesSplashFragmentViewModel.
     */
    static AccountCreator provideAccountCreator(
            Context context,
            AccountGeneral accountGeneral,
            ApplicationState appState,
            VtDevicePreferences devicePrefs,
            AccountDetailsApiRequest accountDetailsApiRequest,
            AccountPropertyApiRequest accountPropertyApiRequest,
            MyUserApiRequest myUserApiRequest,
            UserApiRequest userApiRequest,
            UserDbHelper userDbHelper,
            SolnoNiaServerAuthenticator authenticator,
            SyncHelper syncHelper
    ) {
        return new AccountCreator(
                context,
                accountGeneral,
                appState,
                devicePrefs,
                accountDetailsApiRequest,
                accountPropertyApiRequest,
                myUserApiRequest,
                userApiRequest,
                userDbHelper,
                authenticator,
                syncHelper
        );
    }

    /**
     * The authenticator talks through OkHttpHelper and is also a parameter of
     * providesAccountCreator and providesCredentialValidator.
     */
    static SolnoNiaServerAuthenticator provideAuthenticator(
            Context context,
            AppUtils appUtils,
            OkHttpHelper okHttpHelper
    ) {
        // The login and EULA endpoint strings are resolved from resources here, once. The
        // authenticator therefore receives plain strings rather than resource ids.
        return new SolnoNiaServerAuthenticator(
                appUtils,
                okHttpHelper,
                context.getResources().getString(R.string.api_login),
                context.getResources().getString(R.string.api_accept_eula)
        );
    }

    /**
     * Combines the asset table helper, the Room asset-status DAO and the asset-status API request
     * into one utility. Its coroutine work runs on the shared application scope.
     */
    static AssetStatusUtil provideAssetStatusUtil(
            Context context,
            AssetDbHelper assetDbHelper,
            AssetStatusDao assetStatusDao,
            AssetStatusApiRequest assetStatusApiRequest,
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // The constructor wants applicationScope second, right after context, although it is the
        // fifth parameter above.
        return new AssetStatusUtil(context, applicationScope, assetDbHelper, assetStatusDao, assetStatusApiRequest, dispatcherProvider);
    }

    /**
     * The drivers-who-have-driven-vehicle request arrives as a Provider, so it is only created
     * when the utility calls get(). The other collaborators, including the certified log PDF
     * creator, are built before this method runs.
     */
    static CanDataTransferUtil providesCanDataTransferUtil(
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        Context appContext,
        ApplicationState applicationState,
        FirebaseCrashlytics crashlytics,
        VtDevicePreferences devicePreferences,
        CoroutineDispatcherProvider dispatcherProvider,
        Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequest,
        EquipmentUtil equipmentUtil,
        FmcsaApiRequest fmcsaApiRequest,
        PdfCertifiedLogCreator pdfCertifiedLogCreator,
        UserUtils userUtils,
        VbusEvents vbusEvents
    ) {
        // Only the changed stream of VbusEvents is passed; this utility is not given the
        // connection-changed stream.
        return new CanDataTransferUtil(
                accountGeneral,
                accountPropertyUtil,
                appContext,
                applicationState,
                crashlytics,
                devicePreferences,
                dispatcherProvider,
                driversWhoHaveDrivenVehicleApiRequest,
                equipmentUtil,
                fmcsaApiRequest,
                pdfCertifiedLogCreator,
                userUtils,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Both work-order table helpers go straight into CheckUtil, which providesAppUtils consumes.
     */
    static CheckUtil providesCheckUtil(WorkOrderDbHelper workOrderDbHelper, WorkOrderCheckDbHelper workOrderCheckDbHelper) {
        return new CheckUtil(workOrderDbHelper, workOrderCheckDbHelper);
    }

    /**
     * EmailUtil needs only a Context; providesSendEmailViewModel takes the result.
     */
    static EmailUtil providesEmailUtil(Context context) {
        return new EmailUtil(context);
    }

    /**
     * EventFactory depends only on the scope, the dispatchers, DriverEvents and the two vbus
     * streams, not on ApplicationState or any utility. That keeps it low in the graph, so nearly
     * every other object can take it.
     */
    static EventFactory provideEventFactory(
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverEvents driverEvents,
            VbusEvents vbusEvents) {
        // The connection-changed stream is passed before the changed stream.
        return new EventFactory(
                applicationScope,
                dispatcherProvider,
                driverEvents,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * StateBoundariesUtil reads from Resources and schedules through the RxJava SchedulerProvider
     * rather than the coroutine dispatchers.
     */
    static StateBoundariesUtil provideStateBoundariesUtil(Context context, SchedulerProvider schedulerProvider) {
        // The constructor order is scheduler first and resources second, the reverse of the
        // parameters.
        return new StateBoundariesUtil(schedulerProvider, context.getResources());
    }

    /**
     * Among the wiring methods, it is one of the few that receive DriverStatusSender,
     * ActivityInitializerFactory and StateBoundariesUtil together.
     */
    static BorderCrossingUtil provideBorderCrossingUtil(
            AccountPropertyUtil acctPropUtils,
            ApplicationState appStateProvider,
            CoroutineScope applicationScope,
            VtDevicePreferences devicePreferences,
            DriverDailyUtil driverDailyUtil,
            DriverStatusSender driverStatusSender,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            StateBoundariesUtil stateBoundariesUtil,
            SyncHelper syncHelper
    ) {
        // applicationScope and appStateProvider trade places compared with the parameter list; the
        // rest keep their order.
        return new BorderCrossingUtil(
                acctPropUtils,
                applicationScope,
                appStateProvider,
                devicePreferences,
                driverDailyUtil,
                driverStatusSender,
                eventFactory,
                activityInitializerFactory,
                stateBoundariesUtil,
                syncHelper
        );
    }

    /**
     * Takes the terminal DAO from Room and both vbus streams alongside the application state.
     */
    static PositionCoreUtil providePositionCoreUtil(
            Context context,
            CoroutineScope applicationScope,
            ApplicationState appStateProvider,
            AccountPropertyUtil acctPropUtil,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            TerminalDao terminalDao,
            VbusEvents vbusEvents
    ) {
        return new PositionCoreUtil(
                context,
                applicationScope,
                appStateProvider,
                acctPropUtil,
                eventFactory,
                activityInitializerFactory,
                terminalDao,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * The media endpoint string is read from resources once and passed with the signature-media
     * table helper.
     */
    static ParserUtils provideParserUtils(
            Context appContext,
            OkHttpHelper okHttpHelper,
            DvirSignatureMediaDbHelper driverSignatureDbHelper
    ) {
        return new ParserUtils(
                appContext,
                appContext.getString(R.string.api_media),
                okHttpHelper,
                driverSignatureDbHelper
        );
    }

    /**
     * UserUtils joins the user table helper with AccountGeneral and is shared by many later
     * objects.
     */
    static UserUtils providesUserUtils(UserDbHelper userDbHelper, AccountGeneral accountGeneral) {
        return new UserUtils(userDbHelper, accountGeneral);
    }

    /**
     * The package name is passed as its own argument next to the SharedPreferences, so
     * VtDevicePreferences receives it directly and does not have to derive it.
     */
    static VtDevicePreferences providesVtDevicePreferences(Context context, SharedPreferences sharedPrefs) {
        return new VtDevicePreferences(context, context.getPackageName(), sharedPrefs);
    }

    /**
     * EquipmentUtil takes a Provider of DriverDailyUtil, while providesDriverDailyUtil takes
     * EquipmentUtil directly. Building either one eagerly from the other would loop forever. With
     * the Provider, EquipmentUtil can be built first, and DriverDailyUtil is fetched only when
     * EquipmentUtil calls get().
     */
    static EquipmentUtil providesEquipmentUtil(
            CoroutineScope applicationScope,
            AssetDbHelper assetDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            Provider<DriverDailyUtil> driverDailyUtilProvider,
            VbusEvents vbusEvents
    ) {
        // Only the changed stream is passed; the connection-changed stream is not.
        return new EquipmentUtil(
                applicationScope,
                assetDbHelper,
                dvirFormDbHelper,
                eventFactory,
                syncHelper,
                driverDailyUtilProvider,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Receives EquipmentUtil as a built instance, which is the half of the
     * EquipmentUtil/DriverDailyUtil pair that resolves eagerly.
     */
    static DriverDailyUtil providesDriverDailyUtil(
            Context context,
            AccountPropertyUtil acctPropUtil,
            DriverDailyDbHelper dailyDbHelper,
            EldMalfunctionDbHelper eldMalfDbHelper,
            EquipmentUtil equipmentUtils,
            SyncHelper syncHelper,
            UserUtils userUtils
    ) {
        // The constructor order is quite different from the parameters: equipmentUtils and
        // userUtils come third and fourth, and the daily helper comes last.
        return new DriverDailyUtil(
                context,
                acctPropUtil,
                equipmentUtils,
                userUtils,
                syncHelper,
                eldMalfDbHelper,
                dailyDbHelper);
    }

    /**
     * getSystemService returns Object, so the cast is required. It assumes the connectivity
     * service exists on the device.
     */
    static ConnectivityManager providesConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The validator is exposed through the CredentialValidator type, so consumers see only the
     * interface while DefaultCredentialValidator is what gets built.
     */
    static CredentialValidator providesCredentialValidator(
        Context appContext,
        AccountGeneral accountGeneral,
        VtDevicePreferences devicePrefs,
        UserPreferenceDbHelper userPrefsDbHelper,
        SolnoNiaServerAuthenticator serverAuthenticator
    ) {
        // The preference key for the driver PIN comes from a string resource. The validator
        // receives the key name, not the PIN.
        String driverPinKey = appContext.getString(R.string.key_prefs_driver_pin);
        return new DefaultCredentialValidator(
                accountGeneral,
                devicePrefs,
                driverPinKey,
                userPrefsDbHelper,
                serverAuthenticator
        );
    }

    static WifiManager providesWifiManager(Context context) {
        // Goes through getApplicationContext() before asking for the Wi-Fi service. A WifiManager
        // obtained from an Activity context can keep that Activity alive on older Android
        // releases.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * NetworkUtils combines connectivity and Wi-Fi managers and is taken by
     * providesCanEmailTransferViewModel.
     */
    static NetworkUtils providesNetworkUtils(ConnectivityManager connectivityManager, WifiManager wifiManager) {
        return new NetworkUtils(connectivityManager, wifiManager);
    }

    /**
     * Four collaborators arrive as Providers: AccountPropertyUtil, ApplicationState, the DVIR API
     * request and ParserUtils. None of them is created or fetched until DvirUtil calls get(), so
     * DvirUtil can be built before them.
     */
    static DvirUtil providesDvirUtil(
            Context context,
            UserUtils userUtils,
            SyncHelper syncHelper,
            AssetDbHelper assetDbHelper,
            DvirAreaDbHelper dvirAreaDbHelper,
            DvirDbHelper dvirDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            DvirPointDbHelper dvirPointDbHelper,
            VtDevicePreferences devicePrefs,
            Provider<AccountPropertyUtil> accountPropertyUtilProvider,
            Provider<ApplicationState> appStateProvider,
            CoroutineDispatcherProvider dispatcherProvider,
            Provider<DvirApiRequest> dvirApiRequest,
            Provider<ParserUtils> parserUtils,
            VbusEvents vbusEvents
    ) {
        // dispatcherProvider moves to fourth place in the constructor, ahead of the database
        // helpers; only the changed stream is passed.
        return new DvirUtil(
                context,
                userUtils,
                syncHelper,
                dispatcherProvider,
                assetDbHelper,
                dvirAreaDbHelper,
                dvirDbHelper,
                dvirFormDbHelper,
                dvirPointDbHelper,
                devicePrefs,
                accountPropertyUtilProvider,
                appStateProvider,
                dvirApiRequest,
                parserUtils,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Besides the collaborators every PDF creator shares, it takes the unidentified-driver
     * creator. That creator is therefore built first and nested inside this one.
     */
    static CanOutputFilePdfCreator providesCanOutputFilePdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil acctPropUtil,
            CoroutineScope applicationScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePrefs,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils,
            CanUnidentifiedOutputFilePdfCreator unidentifiedOutputFilePdfCreator,
            VbusEvents vbusEvents
    ) {
        // Both vbus streams are passed, connection-changed first, after the unidentified creator.
        return new CanOutputFilePdfCreator(
                context,
                appUtils,
                acctPropUtil,
                applicationScope,
                applicationState,
                devicePrefs,
                dispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils,
                unidentifiedOutputFilePdfCreator,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Takes the same twelve collaborators as the DVIR creators and no event stream.
     */
    static CanUnidentifiedOutputFilePdfCreator providesCanUnidentifiedOutputFilePdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil acctPropUtil,
            CoroutineScope applicationScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePrefs,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils
    ){
        return new CanUnidentifiedOutputFilePdfCreator(
                context,
                appUtils,
                acctPropUtil,
                applicationScope,
                applicationState,
                devicePrefs,
                dispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils
        );
    }

    /**
     * Nests DvirHtmlPdfCreator, so the HTML daily log creator is built on top of the HTML DVIR
     * creator.
     */
    static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil acctPropUtil,
            CoroutineScope applicationScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePrefs,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirHtmlPdfCreator dvirHtmlPdfCreator,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils,
            VbusEvents vbusEvents
    ){
        // Only the connection-changed stream is passed here, whereas providesDailyLogPdfCreator
        // passes only the changed stream.
        return new DailyLogHtmlPdfCreator(
                context,
                appUtils,
                acctPropUtil,
                applicationScope,
                applicationState,
                devicePrefs,
                dispatcherProvider,
                driverDailyUtil,
                dvirHtmlPdfCreator,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils,
                vbusEvents.getVbusConnectionChangedEvents()
        );
    }

    /**
     * Nests DvirPdfCreator and additionally takes the terminal DAO, which the HTML variant above
     * does not.
     */
    static DailyLogPdfCreator providesDailyLogPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil acctPropUtil,
            CoroutineScope applicationScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePrefs,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirPdfCreator dvirPdfCreator,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            TerminalDao terminalDao,
            UserUtils userUtils,
            VbusEvents vbusEvents
    ){
        // Only the changed stream is passed, as the last argument after userUtils.
        return new DailyLogPdfCreator(
                context,
                appUtils,
                acctPropUtil,
                applicationScope,
                applicationState,
                devicePrefs,
                dispatcherProvider,
                driverDailyUtil,
                dvirPdfCreator,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                terminalDao,
                userUtils,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Combines the three log PDF creators, DvirUtil and the malfunction table helper into one. The
     * result feeds providesCanDataTransferUtil and providesPdfCertifiedLogViewModel, so building
     * either pulls in every creator above.
     */
    static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(
            CanOutputFilePdfCreator canOutputFilePdfCreator,
            DailyLogHtmlPdfCreator dailyLogHtmlPdfCreator,
            DailyLogPdfCreator dailyLogPdfCreator,
            DvirUtil dvirUtil,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            CoroutineDispatcherProvider dispatcherProvider
    ){
        // The arguments keep the parameter order, with the dispatcher provider last.
        return new PdfCertifiedLogCreator(
                canOutputFilePdfCreator,
                dailyLogHtmlPdfCreator,
                dailyLogPdfCreator,
                dvirUtil,
                eldMalfunctionDbHelper,
                dispatcherProvider
        );
    }

    /**
     * Same collaborators as the non-HTML DVIR creator; nested inside DailyLogHtmlPdfCreator.
     */
    static DvirHtmlPdfCreator providesDvirHtmlPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil acctPropUtil,
            CoroutineScope applicationScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePrefs,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils
    ){
        return new DvirHtmlPdfCreator(
                context,
                appUtils,
                acctPropUtil,
                applicationScope,
                applicationState,
                devicePrefs,
                dispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils
        );
    }

    /**
     * Same collaborators as the HTML DVIR creator; nested inside DailyLogPdfCreator.
     */
    static DvirPdfCreator providesDvirPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil acctPropUtil,
            CoroutineScope applicationScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePrefs,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils
    ){
        return new DvirPdfCreator(
                context,
                appUtils,
                acctPropUtil,
                applicationScope,
                applicationState,
                devicePrefs,
                dispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils
        );
    }

    /**
     * Only the connection-status table helper is needed; providesRemoveOldAccountsJob takes the
     * same helper type.
     */
    static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(
            DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper
            ) {
        return new DeviceManagerConnectionStatusUtil(deviceManagerConnectionStatusDbHelper);
    }

    /**
     * Brings the malfunction and history table helpers, DriverStatusSender and the
     * unidentified-driver event hub together. Unlike most consumers, it receives the whole
     * VbusEvents object.
     */
    static EldEventActions providesEldEventActions(
            Context appContext,
            CoroutineScope applicationScope,
            ApplicationState applicationState,
            FirebaseCrashlytics crashlytics,
            VtDevicePreferences devicePreferences,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DriverStatusSender driverStatusSender,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            UnidentifiedDriverEvents unidentifiedDriverEvents,
            VbusEvents vbusEvents
    ) {
        // The arguments follow the parameter order one to one, including the whole vbusEvents at
        // the end.
        return new EldEventActions(
                appContext,
                applicationScope,
                applicationState,
                crashlytics,
                devicePreferences,
                driverDailyUtil,
                driverHistoryDbHelper,
                driverStatusSender,
                eldMalfunctionDbHelper,
                equipmentUtil,
                eventFactory,
                syncHelper,
                unidentifiedDriverEvents,
                vbusEvents
        );
    }

    /**
     * Returns the shared default Crashlytics instance from the Firebase library rather than
     * constructing one.
     */
    static FirebaseCrashlytics providesFirebaseCrashlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    /**
     * Publishes integration points from equipment and device preference data. ApplicationState,
     * ActivityInitializerFactory and HosAlgUpdateManagerFactory take it.
     */
    static IntegrationPointsPublisher providesIntegrationPointsPublisher(
            Context context,
            EquipmentUtil equipmentUtil,
            VtDevicePreferences devicePrefs
    ) {
        return new IntegrationPointsPublisher(context, equipmentUtil, devicePrefs);
    }

    /**
     * Combines the DVIR form helper, DvirUtil and EquipmentUtil.
     */
    static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(
        DvirFormDbHelper dvirFormDbHelper,
        DvirUtil dvirUtil,
        EquipmentUtil equipmentUtil
    ) {
        return new IntegrationPointsDvirHelper(dvirFormDbHelper, dvirUtil, equipmentUtil);
    }

    /**
     * SyncHelper depends only on AccountGeneral, the scope and the dispatchers. That keeps it near
     * the bottom of the graph, where most utilities can take it.
     */
    static SyncHelper providesSyncHelper(
            Context context,
            AccountGeneral accountGeneral,
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new SyncHelper(context, accountGeneral, applicationScope, dispatcherProvider);
    }

    /**
     * AccountManager.get returns the platform account manager for this context.
     */
    static AccountManager providesAccountManager(Context context) {
        return AccountManager.get(context);
    }

    /**
     * AccountGeneral wraps the AccountManager from providesAccountManager and is taken by
     * SyncHelper, UserUtils and the credential and account code.
     */
    static AccountGeneral providesAccountGeneral(Context context, AccountManager accountManager) {
        return new AccountGeneral(context, accountManager);
    }

    /**
     * Gathers the hours-of-service related helpers together with three event streams.
     * UserSessionFactory takes the result, so this is built before any session factory.
     */
    static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(
            Context context,
            SyncHelper syncHelper,
            AccountPropertyUtil acctPropUtil,
            AppUtils appUtils,
            VtDevicePreferences vtDevicePrefs,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DriverCalcDbHelper driverCalcDbHelper,
            DriverStatusSender driverStatusSender,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            IntegrationPointsPublisher integrationPointPublisher,
            CoroutineScope applicationScope,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            UserUtils userUtils
    ) {
        // userUtils moves ahead of the streams in the constructor. The three streams are passed in
        // the order vehicle-updated, vbus-changed, then vbus-connection-changed.
        return new HosAlgUpdateManagerFactory(
                context,
                syncHelper,
                acctPropUtil,
                appUtils,
                vtDevicePrefs,
                driverDailyUtil,
                driverHistoryDbHelper,
                driverCalcDbHelper,
                driverStatusSender,
                eventFactory,
                activityInitializerFactory,
                integrationPointPublisher,
                applicationScope,
                userUtils,
                vehicleEvents.getVehicleUpdatedEvents(),
                vbusEvents.getVbusChangedEvents(),
                vbusEvents.getVbusConnectionChangedEvents()
                );
    }

    /**
     * The result is a parameter of providesApplicationState, so the session factory and its
     * HosAlgUpdateManagerFactory are built before the application state.
     */
    static UserSessionFactory providesUserSessionFactory(
            AccountGeneral accountGeneral,
            UserPreferenceDbHelper userPrefsDbHelper,
            AccountPropertyUtil acctPropUtil,
            Resources res,
            HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory,
            Context context,
            VtDevicePreferences devicePreferences,
            DriverDailyDbHelper driverDailyDbHelper,
            DvirDbHelper dvirDbHelper,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            UserUtils userUtils,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        // The changed stream comes before the connection-changed stream here, the reverse of
        // providesAppUtils, and applicationScope is last.
        return new UserSessionFactory(
                accountGeneral,
                userPrefsDbHelper,
                acctPropUtil,
                res,
                hosAlgUpdateManagerFactory,
                context,
                devicePreferences,
                driverDailyDbHelper,
                dvirDbHelper,
                equipmentUtil,
                eventFactory,
                syncHelper,
                userUtils,
                vbusEvents.getVbusChangedEvents(),
                vbusEvents.getVbusConnectionChangedEvents(),
                applicationScope
        );
    }

    /**
     * Each of the following event-hub methods builds its hub from only the scope and the
     * dispatcher provider, so they sit at the bottom of the graph with no other dependencies.
     */
    static DriverEvents providesDriverEvents(
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider
    ){
        return new DriverEvents(applicationScope, dispatcherProvider);
    }

    static UnidentifiedDriverEvents providesUnidentifiedDriverEvents(
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider
    ){
        return new UnidentifiedDriverEvents(applicationScope, dispatcherProvider);
    }

    /**
     * Most consumers in this module read one or both streams from this hub rather than keeping the
     * hub itself.
     */
    static VbusEvents providesVbusEventsFactory(
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new VbusEvents(applicationScope, dispatcherProvider);
    }

    /**
     * VehicleEvents supplies the vehicle-updated stream to HosAlgUpdateManagerFactory and is
     * passed whole to ApplicationState.
     */
    static VehicleEvents providesVehicleEventsFactory(
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new VehicleEvents(applicationScope, dispatcherProvider);
    }

    /**
     * Built the same way as the other hubs from the scope and the dispatcher provider.
     */
    static VtLocalBroadcastEvents providesVtLocalBroadcastEventsFactory(
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new VtLocalBroadcastEvents(applicationScope, dispatcherProvider);
    }

    /**
     * Takes device preferences and the integration points publisher. The border-crossing, position
     * and hours-of-service objects take the result.
     */
    static ActivityInitializerFactory providesActivityInitializerFactory(
        Context context,
        VtDevicePreferences vtDevicePreferences,
        IntegrationPointsPublisher integrationPointsPublisher
    ) {
        return new ActivityInitializerFactory(context, vtDevicePreferences, integrationPointsPublisher);
    }

    /**
     * Combines account properties and device preferences with a Context.
     */
    static AnnotationUtil providesAnnotationUtil(
            Context context,
            AccountPropertyUtil accountPropertyUtil,
            VtDevicePreferences devicePreferences
    ) {
        return new AnnotationUtil(context, accountPropertyUtil, devicePreferences);
    }

    /**
     * Builds the one scope that almost every object here receives.
     */
    static CoroutineScope provideApplicationCoroutineScope(
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // SupervisorJob has a default parameter in Kotlin, so Java must pass null for the parent
        // explicitly. With a supervisor job, if one coroutine launched in this scope throws, its
        // siblings keep running and the scope stays usable. Under a plain Job, the first failure
        // would cancel the scope and every other child. The job and the main dispatcher are merged
        // with plus into one context.
        return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(dispatcherProvider.getMain()));
    }

    /**
     * The dispatcher provider is a parameter of the scope above, so it must not itself depend on
     * that scope.
     */
    static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
        return new DefaultCoroutineDispatcherProvider();
    }

    /**
     * The RxJava counterpart of the dispatcher provider, used here only by StateBoundariesUtil.
     */
    static SchedulerProvider provideSchedulerProvider() {
        return new DefaultSchedulerProvider();
    }

    static NotificationManager provideNotificationManager(Context appContext) {
        // The cast is needed because getSystemService returns Object.
        return (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Gathers the broadcast-related collaborators, including Gson, the logged-in user helper and
     * asset status.
     */
    static BroadcastHandlerFactory provideBroadcastHandlerFactory(
            Context context,
            ApplicationState appState,
            CoroutineScope applicationScope,
            AccountPropertyUtil accountPropUtil,
            AssetDbHelper assetDbHelper,
            LoggedInUserDbHelper loggedInUserDbHelper,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            AppUtils appUtils,
            AssetStatusUtil assetStatusUtil,
            UserUtils userUtils,
            Gson gson,
            SyncHelper syncHelper,
            VbusEvents vbusEvents
    ) {
        // The connection-changed stream is passed before the changed stream, after syncHelper.
        return new BroadcastHandlerFactory(
                context,
                appState,
                applicationScope,
                accountPropUtil,
                assetDbHelper,
                loggedInUserDbHelper,
                equipmentUtil,
                eventFactory,
                driverDailyUtil,
                driverHistoryDbHelper,
                appUtils,
                assetStatusUtil,
                userUtils,
                gson,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * The method exposes the result as WorkManager's WorkerFactory type, so consumers see only the
     * base type. RemoveAccountTask is built by providesRemoveOldAccountsJob before this runs.
     */
    static WorkerFactory providesWorkerFactory(
            AccountGeneral accountGeneral,
            AccountManager accountManager,
            VtDevicePreferences devicePrefs,
            MessagingTokenApiRequest messagingTokenApiRequest,
            MyUserApiRequest myUserApiRequest,
            RemoveAccountTask removeAccountTask,
            VbusDataDbHelper vbusDataDbHelper,
            WebPageCacheInfoDao webPageCacheInfoDao,
            SyncHelper syncHelper,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // syncHelper moves ahead of removeAccountTask in the constructor; the dispatcher provider
        // stays last.
        return new VtWorkerFactory(
                accountGeneral,
                accountManager,
                devicePrefs,
                messagingTokenApiRequest,
                myUserApiRequest,
                syncHelper,
                removeAccountTask,
                vbusDataDbHelper,
                webPageCacheInfoDao,
                dispatcherProvider
        );
    }

    /**
     * RemoveAccountTask receives the Room database, AccountGeneral and a set of table helpers.
     */
    static RemoveAccountTask providesRemoveOldAccountsJob(
            AccountGeneral accountGeneral,
            AppDatabase appDatabase,
            DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
            DriverCalcDbHelper driverCalcDbHelper,
            DriverDailyDbHelper driverDailyDbHelper,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DvirDbHelper dvirDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            UserPreferenceDbHelper userPreferenceDbHelper,
            VbusDataDbHelper vbusDataDbHelper,
            WorkOrderDbHelper workOrderDbHelper
    ) {
        // A raw Set, so it can hold helpers of unrelated types without a common element type.
        Set modifiedTables = new HashSet<>();
        // Ten helpers are added; HashSet drops any that are equal, so with ten distinct helpers
        // the set size is 10. Iteration order follows hashing, not this order of adds.
        modifiedTables.add(deviceManagerConnectionStatusDbHelper);
        modifiedTables.add(driverCalcDbHelper);
        modifiedTables.add(driverDailyDbHelper);
        modifiedTables.add(driverHistoryDbHelper);
        modifiedTables.add(dvirDbHelper);
        modifiedTables.add(dvirFormDbHelper);
        modifiedTables.add(eldMalfunctionDbHelper);
        modifiedTables.add(userPreferenceDbHelper);
        modifiedTables.add(vbusDataDbHelper);
        modifiedTables.add(workOrderDbHelper);

        // The set goes in first, then the database and AccountGeneral.
        return new RemoveAccountTask(modifiedTables, appDatabase, accountGeneral);
    }

    /**
     * Coil loads images through the supplied OkHttpClient, so image requests share that client's
     * configuration.
     */
    static ImageLoader providesImageLoader(
        Context appContext,
        OkHttpClient okHttpClient,
        CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Crossfade is enabled, and image work runs on the IO dispatcher from the dispatcher
        // provider rather than Coil's default.
        return new ImageLoader.Builder(appContext)
                .okHttpClient(okHttpClient)
                .crossfade(true)
                .dispatcher(coroutineDispatcherProvider.getIo())
                .build();
    }

    /**
     * Receives a map from each view model class to a Provider of it. VtViewModelFactory can then
     * create any registered class on demand.
     */
    static ViewModelProvider.Factory providesViewModelFactory(
            Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories
    ) {
        // The map is handed to the factory as received.
        return new VtViewModelFactory(viewModelFactories);
    }

    /**
     * Each view model method below returns the plain ViewModel type, so its result can be a value
     * of the class-to-Provider map taken by providesViewModelFactory.
     */
    static ViewModel providesSendEmailViewModel(
            AccountGeneral accountGeneral,
            AccountPropertyUtil acctPropUtils,
            CoroutineScope applicationScope,
            Context context,
            ApplicationState applicationState,
            CoroutineDispatcherProvider dispatcherProvider,
            EmailUtil emailUtil,
            OkHttpHelper okHttpHelper,
            UserUtils userUtils
    ) {
        // context and applicationScope swap places compared with the parameters.
        return new SendEmailViewModel(
            accountGeneral,
            acctPropUtils,
            context,
            applicationScope,
            applicationState,
            dispatcherProvider,
            emailUtil,
            okHttpHelper,
            userUtils
        );
    }

    /**
     * Passes the ApplicationComponent itself into the view model, together with the state, the
     * scope, EventFactory and the changed stream.
     */
    static ViewModel providesSwitchYardMovesViewModel(
            ApplicationComponent applicationComponent,
            ApplicationState applicationState,
            CoroutineScope applicationScope,
            EventFactory eventFactory,
            VbusEvents vbusEvents
    ) {
        return new SwitchYardMovesViewModel(
            applicationComponent,
            applicationState,
            applicationScope,
            eventFactory,
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Combines the data transfer utility with NetworkUtils and the history helper.
     */
    static ViewModel providesCanEmailTransferViewModel(
            AccountGeneral accountGeneral,
            ApplicationState applicationState,
            CoroutineScope applicationScope,
            Context context,
            CanDataTransferUtil canDataTransferUtil,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverHistoryDbHelper driverHistoryDbHelper,
            NetworkUtils networkUtils,
            UserUtils userUtils
    ) {
        // context moves to second place and applicationScope to third in the constructor.
        return new CanEmailTransferViewModel(
            accountGeneral,
            context,
            applicationScope,
            applicationState,
            canDataTransferUtil,
            dispatcherProvider,
            driverHistoryDbHelper,
            networkUtils,
            userUtils
        );
    }

    /**
     * appState is used only to read the foreground session. That read happens once, here, so the
     * view model keeps whatever session was in the foreground at the moment it was built.
     */
    static ViewModel providesOffDutyDeferralViewModel(
            ApplicationState appState,
            DriverDailyUtil driverDailyUtil,
            EventFactory eventFactory,
            CoroutineScope applicationScope,
            VbusEvents vbusEvents
    ) {
        // The constructor takes eventFactory first and the scope last, unlike the parameter order.
        return new CanOffDutyDeferralViewModel(
                eventFactory,
                driverDailyUtil,
                appState.getForegroundSession(),
                vbusEvents.getVbusChangedEvents(),
                applicationScope
        );
    }

    /**
     * Combines EldEventActions, StateBoundariesUtil and the common utilities. Like the deferral
     * dialog, it stores the foreground session read at build time.
     */
    static ViewModel providesHistoryChangeDialogViewModel(
            Context context,
            ApplicationState appState,
            DriverDailyUtil driverDailyUtil,
            AccountPropertyUtil accountPropertyUtil,
            EldEventActions eldEventActions,
            EquipmentUtil equipmentUtil,
            StateBoundariesUtil stateBoundariesUtil,
            SyncHelper syncHelper,
            VtDevicePreferences devicePreferences,
            EventFactory eventFactory,
            CoroutineScope applicationScope,
            VbusEvents vbusEvents
    ) {
        // The changed stream and the foreground session come near the end, just before the scope.
        return new HistoryChangeDialogViewModel(
            context,
            eldEventActions,
            eventFactory,
            devicePreferences,
            driverDailyUtil,
            accountPropertyUtil,
            equipmentUtil,
            stateBoundariesUtil,
            syncHelper,
            vbusEvents.getVbusChangedEvents(),
            appState.getForegroundSession(),
            applicationScope
        );
    }

    /**
     * Needs only the foreground session, the scope and the Room document DAO.
     */
    static ViewModel providesDriverDocumentListViewModel(
            ApplicationState appState,
            DriverDailyDocumentDao driverDailyDocumentDao,
            CoroutineScope applicationScope
    ) {
        return new DriverDocumentViewModel(
            appState.getForegroundSession(),
            applicationScope,
            driverDailyDocumentDao
        );
    }

    /**
     * The foreground session is read once here and passed along with the changed stream.
     */
    static ViewModel providesDriverLogFormDialogViewModel(
            Context appContext,
            DriverDailyUtil driverDailyUtil,
            EventFactory eventFactory,
            VbusEvents vbusEvents,
            ApplicationState appState,
            CoroutineScope applicationScope
    ) {
        return new DriverLogFormViewModel(
            appContext,
            driverDailyUtil,
            eventFactory,
            vbusEvents.getVbusChangedEvents(),
            appState.getForegroundSession(),
            applicationScope
        );
    }

    /**
     * Passes the ApplicationComponent along with EldEventActions and the foreground session read
     * at build time.
     */
    static ViewModel providesEventMissingLocationViewModel(
            Context appContext,
            ApplicationComponent applicationComponent,
            EldEventActions eldEventActions,
            ApplicationState appState,
            CoroutineScope applicationScope

    ) {
        return new EventMissingLocationViewModel(
                appContext,
                applicationComponent,
                eldEventActions,
                appState.getForegroundSession(),
                applicationScope
        );
    }

    /**
     * Gathers the log screen collaborators; only the foreground session is taken from appState,
     * not the state itself.
     */
    static ViewModel providesLogFragmentViewModel(
            ApplicationState appState,
            CoroutineScope applicationScope, DriverDailyUtil driverDailyUtil,
            DriverStatusSender driverStatusSender,
            EldEventActions eldEventActions,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            VbusEvents vbusEvents
    ) {
         // The changed stream is the last argument; the rest keep the parameter order.
         return new LogFragmentViewModel(
                 appState.getForegroundSession(),
                 applicationScope,
                 driverDailyUtil,
                 driverStatusSender,
                 eldEventActions,
                 eventFactory,
                 syncHelper,
                 vbusEvents.getVbusChangedEvents()
         );
    }

    /**
     * Unlike the dialog view models, it receives the whole ApplicationState rather than the
     * foreground session read once.
     */
    static ViewModel providesPdfCertifiedLogViewModel(
        ApplicationState applicationState,
        FirebaseCrashlytics crashlytics,
        EventFactory eventFactory,
        PdfCertifiedLogCreator pdfCertifiedLogCreator,
        VbusEvents vbusEvents
    ) {
        return new PdfCertifiedLogViewModel(
            applicationState,
            crashlytics,
            eventFactory,
            pdfCertifiedLogCreator,
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Takes the AccountCreator alongside account, preference and sync collaborators. Building it
     * therefore also builds the authenticator and ApplicationState.
     */
    static ViewModel providesSplashFragmentViewModel(
            ApplicationState appState,
            AccountGeneral accountGeneral,
            UserUtils userUtils,
            AccountCreator accountCreator,
            Context appContext,
            AccountPropertyUtil accountPropUtil,
            UserPreferenceDbHelper userPrefsDbHelper,
            VtDevicePreferences devicePrefs,
            CoroutineDispatcherProvider dispatcherProvider,
            SyncHelper syncHelper
    ) {
        // The constructor expects these arguments in a different order than the parameters,
        // starting with accountCreator and ending with userUtils.
        return new SplashFragmentViewModel(
                accountCreator,
                accountGeneral,
                accountPropUtil,
                appContext,
                appState,
                devicePrefs,
                dispatcherProvider,
                syncHelper,
                userPrefsDbHelper,
                userUtils
        );
    }
}
