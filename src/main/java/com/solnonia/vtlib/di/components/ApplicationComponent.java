/*
 * Declares the application-wide dependency graph. It is seeded with the VtApplication, fills
 * fields of the application, the sync adapter, the FCM service and the account-removed receiver,
 * and exposes shared objects through getter methods. Other components reach shared state through
 * those getters: the Dagger-prefixed classes in this package call them on every injection and
 * reject a null result. The last methods hand out builders for per-screen components, which are
 * reached through this component rather than being given one as an argument.
 */
package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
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
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import kotlinx.coroutines.CoroutineScope;

public interface ApplicationComponent {
    /**
     * app() supplies the VtApplication the graph is built from, so call it before build().
     */
    interface Builder {
        Builder app(VtApplication app);

        ApplicationComponent build();
    }

    /**
     * These are field-injection entry points, and each one fills the given object's injectable
     * fields in place.
     */
    void inject(VtApplication application);

    void inject(Sync sync);

    void inject(FcmService service);

    void inject(AccountRemovedReceiver receiver);

    CoroutineScope getApplicationScope();

    /**
     * Provision getters let callers read shared objects straight from the graph.
     * DaggerAddExceptionDialogComponent, for example, calls getDevicePrefs,
     * getDriverDailyDbHelper, getEventFactory and getSyncHelper on each inject and throws
     * NullPointerException if any of them returns null, so an implementation must never return
     * null from one that such a class reads.
     */
    Context getApplicationContext();

    ContentResolver getContentResolver();

    Resources getResources();

    VtDevicePreferences getDevicePrefs();

    FirebaseCrashlytics getFirebaseCrashlytics();

    DriverEvents getDriverEvents();

    VtLocalBroadcastEvents getVtLocalBroadcastEvents();

    VbusEvents getVbusEvents();

    AccountManager getAccountManager();

    AccountGeneral getAccountGeneral();

    ApplicationState getApplicationState();

    IntegrationPointsDvirHelper getIntegrationPointsDvirHelper();

    DriverHistoryDbHelper getDriverHistoryDbHelper();

    WorkOrderDbHelper getWorkOrderDbHelper();

    UserDbHelper getUserDbHelper();

    JobSiteDbHelper getJobSiteDbHelper();

    DvirDbHelper getDvirDbHelper();

    EldMalfunctionDbHelper getEldMalfunctionDbHelper();

    DriverDailyDbHelper getDriverDailyDbHelper();

    AssetDbHelper getAssetDbHelper();

    UserPreferenceDbHelper getUserPreferenceDbHelper();

    DvirPointMediaDbHelper getDvirPointMediaDbHelper();

    DvirFormDbHelper getDvirFormDbHelper();

    OkHttpHelper getOkHttpHelper();

    EquipmentUtil getEquipmentUtil();

    EmailUtil getEmailUtil();

    EldEventActions getEldEventActions();

    DriverDailyUtil getDriverDailyUtil();

    DvirUtil getDvirUtil();

    CheckUtil getCheckUtils();

    AnnotationUtil getAnnotationUtil();

    UserUtils getUserUtils();

    DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil();

    AppUtils getAppUtils();

    AccountPropertyUtil getAccountPropertyUtil();

    NetworkUtils getNetworkUtils();

    IntegrationPointsPublisher getIntegrationPointsPublisher();

    EventFactory getEventFactory();

    DriverStatusSender getDriverStatusSender();

    StateBoundariesUtil getStateBoundariesUtil();

    SyncHelper getSyncHelper();

    VehicleEvents getVehicleEvents();

    RequestDataMetricDao getRequestDataMetricDao();

    TerminalDao getTerminalDao();

    RemoveAccountTask getRemoveAccountTask();

    ActivityInitializerFactory getActivityInitializerFactory();

    AssetStatusDao getAssetStatusDao();

    DriverStatusDao getDriverStatusDao();

    CoroutineDispatcherProvider getCoroutineDispatcherProvider();

    /**
     * These are builder factories for per-screen components. AuthenticationComponent's builder
     * takes no arguments, while builders such as StartBreakDialogComponent's take only the target
     * fragment before build().
     */
    ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent();

    ReassignDrivingTimeDialogComponent.Builder reassignDrivingTimeDialogComponent();

    StartBreakDialogComponent.Builder startBreakDialogComponent();

    ZoneCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent();

    DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent();

    CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent();

    EquipmentFragmentComponent.Builder equipmentFragmentComponent();

    DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent();

    CheckInFragmentComponent.Builder checkInFragmentComponent();

    AuthenticationComponent.Builder authenticationComponent();

    DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent();

    AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent();

    AddOrEditJobSiteFragmentComponent.Builder addOrEditJobSiteFragmentComponent();
}
