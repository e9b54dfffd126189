package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkerFactory;

import coil.ImageLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.workorder.CheckUtil;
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
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.events.EldEventActions;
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
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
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

import javax.inject.Provider;

/**
 * Root object graph for the app, exposed as ApplicationComponent. The constructor is private, so
 * builder() is the only way in. Each binding is held as a javax.inject.Provider, so nothing behind
 * it is built until get() is called on that provider.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Field initializers run before the constructor body, so this self-reference is already set when
   * the initialize steps run. It always points at this same instance.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * None of the provider fields are final. Java lets a final field be assigned only in a
   * constructor or initializer, and these are assigned inside the initialize helpers. Each one
   * stays null until an initialize step sets it, so nothing should read them before the
   * constructor returns.
   */
  private Provider<UserApiRequest> provideUserApiRequestProvider;

  private Provider<UserDbHelper> provideUserDbHelperProvider;

  private Provider<UserPreferenceApiRequest> provideUserPreferenceApiRequestProvider;

  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

  private Provider<UserPreferenceSync> provideUserPreferenceSyncProvider;

  private Provider<UserSync> provideUserSyncProvider;

  private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;

  private Provider<VbusDataSync> provideVbusDataSyncProvider;

  private Provider<SolnoNiaExceptionParser> provideSolnoNiaExceptionParserProvider;

  private Provider<WebPageCacheInfoDao> provideWebPageCacheInfoDaoProvider;

  private Provider<WorkOrderCheckDbHelper> provideWorkOrderCheckDbHelperProvider;

  private Provider<WorkOrderDbHelper> provideWorkOrderDbHelperProvider;

  private Provider<WorkOrderMediaDbHelper> provideWorkOrderMediaDbHelperProvider;

  private Provider<WorkOrderSync> provideWorkOrderSyncProvider;

  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<AccountManager> providesAccountManagerProvider;

  private Provider<AccountPropertyApiRequest> providesAccountPropertyApiRequestProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  private Provider<ActivityInitializerFactory> providesActivityInitializerFactoryProvider;

  private Provider<AppUtils> providesAppUtilsProvider;

  /**
   * This is the application-level Context, held for the whole life of the component. Code that
   * needs a Context from here gets this one, not an Activity.
   */
  private Provider<Context> providesApplicationContextProvider;

  private Provider<SharedPreferences> providesApplicationPreferencesProvider;

  private Provider<ApplicationState> providesApplicationStateProvider;

  private Provider<AssetApiRequest> providesAssetApiRequestProvider;

  /**
   * Despite the field name, this provider yields AssetStatusDao. The declared type is what callers
   * receive.
   */
  private Provider<AssetStatusDao> providesAssetDaoProvider;

  private Provider<AssetStatusApiRequest> providesAssetStatusApiRequestProvider;

  private Provider<CanDataTransferUtil> providesCanDataTransferUtilProvider;

  /**
   * Several fields below are typed only as the base ViewModel. For these, the field name is the
   * only thing that tells one binding from another. Swapping two of them at the assignment site
   * would still compile.
   */
  private Provider<ViewModel> providesCanEmailTransferViewModelProvider;

  private Provider<CanOutputFilePdfCreator> providesCanOutputFilePdfCreatorProvider;

  private Provider<CanUnidentifiedOutputFilePdfCreator> providesCanUnidentifiedOutputFilePdfCreatorProvider;

  private Provider<CheckUtil> providesCheckUtilProvider;

  private Provider<ConnectivityManager> providesConnectivityManagerProvider;

  private Provider<CredentialValidator> providesCredentialValidatorProvider;

  private Provider<DailyLogHtmlPdfCreator> providesDailyLogHtmlPdfCreatorProvider;

  private Provider<DailyLogPdfCreator> providesDailyLogPdfCreatorProvider;

  private Provider<DeviceManagerConnectionStatusUtil> providesDeviceManagerConnectionStatusUtilProvider;

  private Provider<DriverCalcApiRequest> providesDriverCalcApiRequestProvider;

  private Provider<DriverDailyApiRequest> providesDriverDailyApiRequestProvider;

  private Provider<DriverDailyDocumentDtoApiRequest> providesDriverDailyDocumentApiRequestProvider;

  private Provider<DriverDailyDocumentWithMediaApiRequest> providesDriverDailyDocumentWithMediaApiRequestProvider;

  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;

  private Provider<ViewModel> providesDriverDocumentListViewModelProvider;

  private Provider<DriverEvents> providesDriverEventsProvider;

  private Provider<DriverHistoryApiRequest> providesDriverHistoryApiRequestProvider;

  private Provider<ViewModel> providesDriverLogFormDialogViewModelProvider;

  private Provider<DriverStatusApiRequest> providesDriverStatusApiRequestProvider;

  private Provider<DriversWhoHaveDrivenVehicleApiRequest> providesDriversWhoHaveDrivenVehicleApiRequestProvider;

  private Provider<DrivingReassignmentApiRequest> providesDrivingReassignmentApiRequestProvider;

  private Provider<DvirApiRequest> providesDvirApiRequestProvider;

  private Provider<DvirFormApiRequest> providesDvirFormApiRequestProvider;

  private Provider<DvirFormHistoryApiRequest> providesDvirFormHistoryApiRequestProvider;

  private Provider<DvirHtmlPdfCreator> providesDvirHtmlPdfCreatorProvider;

  private Provider<DvirPdfCreator> providesDvirPdfCreatorProvider;

  private Provider<DvirUtil> providesDvirUtilProvider;

  private Provider<EldEventActions> providesEldEventActionsProvider;

  private Provider<EldMalfunctionApiRequest> providesEldMalfunctionApiRequestProvider;

  private Provider<EmailUtil> providesEmailUtilProvider;

  private Provider<EquipmentUtil> providesEquipmentUtilProvider;

  private Provider<ViewModel> providesEventMissingLocationViewModelProvider;

  private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;

  private Provider<ViewModel> providesHistoryChangeDialogViewModelProvider;

  private Provider<HosAlgUpdateManagerFactory> providesHosAlgUpdateManagerFactoryProvider;

  private Provider<ImageLoader> providesImageLoaderProvider;

  private Provider<IntegrationPointsDvirHelper> providesIntegrationPointsDvirHelperProvider;

  private Provider<IntegrationPointsPublisher> providesIntegrationPointsPublisherProvider;

  private Provider<JobSiteApiRequest> providesJobSiteApiRequestProvider;

  private Provider<ViewModel> providesLogFragmentViewModelProvider;

  private Provider<NetworkUtils> providesNetworkUtilsProvider;

  private Provider<ViewModel> providesOffDutyDeferralViewModelProvider;

  private Provider<PdfCertifiedLogCreator> providesPdfCertifiedLogCreatorProvider;

  private Provider<ViewModel> providesPdfCertifiedLogViewModelProvider;

  /**
   * The field name says "Job", but the type provided is RemoveAccountTask.
   */
  private Provider<RemoveAccountTask> providesRemoveOldAccountsJobProvider;

  private Provider<Resources> providesResourcesProvider;

  private Provider<ViewModel> providesSendEmailViewModelProvider;

  private Provider<ViewModel> providesSplashFragmentViewModelProvider;

  private Provider<ViewModel> providesSwitchYardMovesViewModelProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<UnidentifiedDriverEvents> providesUnidentifiedDriverEventsProvider;

  private Provider<UserSessionFactory> providesUserSessionFactoryProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<VbusDataApiRequest> providesVbusDataApiRequestProvider;

  /**
   * The name ends in "Factory", but this provider hands out VbusEvents directly, not a factory.
   * The same holds for VehicleEvents and VtLocalBroadcastEvents below.
   */
  private Provider<VbusEvents> providesVbusEventsFactoryProvider;

  private Provider<VehicleEvents> providesVehicleEventsFactoryProvider;

  /**
   * Single ViewModelProvider.Factory binding, typed as the androidx interface rather than a
   * concrete class.
   */
  private Provider<ViewModelProvider.Factory> providesViewModelFactoryProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  private Provider<VtLocalBroadcastEvents> providesVtLocalBroadcastEventsFactoryProvider;

  private Provider<WifiManager> providesWifiManagerProvider;

  private Provider<WorkOrderApiRequest> providesWorkOrderApiRequestProvider;

  private Provider<WorkerFactory> providesWorkerFactoryProvider;

  /**
   * These providers hold factories for child subcomponents, one per Activity, Service, Fragment or
   * BroadcastReceiver type named in the binding. Each child gets a factory provider here rather
   * than a built instance. The type names are kept exactly as they stand, including the
   * $vtlib_release$ segment, because any other spelling would not resolve.
   */
  private Provider<ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory> vtAppCompatActivitySubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory> switchYardMovesActivityDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory> yardMovesWarningActivityDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory> usbDataTransferActivitySubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory> sendEmailActivityDialogSubcomponentFactoryProvider;

  private Provider<ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory> vtServiceSubcomponentFactoryProvider;

  private Provider<ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory> vbusServiceSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory> splashFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory> timeRemainingClocksDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory> viewLogFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory> shippingDocsDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory> switchEquipmentDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory> selectDvirFormFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory> usaDataTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory> roadsideInspectionStartFragmentSubcomponentFactoryProvider;

  private Provider<BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory> vtBroadcastReceiverSubcomponentFactoryProvider;

  /**
   * Only reachable from inside this class. The VtApplication instance is passed unchanged to all
   * three initialize steps.
   */
  private DaggerApplicationComponent(VtApplication appArg) {

    // The initialize steps run in sequence, one after another, inside the constructor. Reordering
    // these calls changes which provider fields are already assigned when a later step runs.
    initialize(appArg);
    initialize2(appArg);
    initialize3(appArg);

  }

  /**
   * Each call returns a fresh Builder, so separate calls share no builder state.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }
}
