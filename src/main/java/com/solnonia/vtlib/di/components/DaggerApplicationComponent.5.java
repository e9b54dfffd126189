package com.solnonia.vtlib.di.components;
import androidx.lifecycle.ViewModel;
import com.google.gson.Gson;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAccountCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAuthenticatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanDataTransferUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanEmailTransferViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDocumentListViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverLogFormDialogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEldEventActionsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEventMissingLocationViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesHistoryChangeDialogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesLogFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesOffDutyDeferralViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesRemoveOldAccountsJobFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSendEmailViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSplashFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSwitchYardMovesViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWorkerFactoryFactory;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistorySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfuctionSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideJobSiteSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWebPageCacheInfoDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderSyncFactory;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAccountDetailsApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserPreferenceApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverCalcApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverHistoryApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesEldMalfunctionApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesJobSiteApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesVbusDataApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesWorkOrderApiRequestFactory;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;

import javax.inject.Provider;

/**
 * Raw Provider casts in the view-model map below need "unchecked" and "rawtypes" silenced. Every
 * field here holds a Provider rather than an instance, so objects are built only when get() is
 * first called. Providers wrapped in DoubleCheck.provider keep one instance for the life of this
 * component. Unwrapped ones build a new object on every get().
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory> acceptHistoryDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory> addOrEditDocumentFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory> addRemarkDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory> annotationDialogSubcomponentFactoryProvider;

  // Wraps this component itself, so view models can receive it the same way as any other
  // dependency. It is set in initialize2 just before its first use.
  private Provider<ApplicationComponent> applicationComponentProvider;

  private Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory> axisHosDashboardFragmentSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent.Factory> canDeferralResetWarningActivityDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory> canEmailTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory> canOffDutyDeferralDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory> canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory> certifyLogFragmentHelperSubcomponentFactoryProvider;

  // A single Gson provider is handed to every API request provider in initialize2, so they all
  // serialize the same way. It must be assigned before initialize2 runs, because create() stores
  // the field value it is given at that moment.
  private Provider<Gson> createGsonProvider;

  private Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory> driverDocumentListFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory> driverLogFormDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory> driverLogsCardFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory> driverOptionFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory> dvirPointFinishFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory> dvirSummaryFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory> eventMissingLocationListDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory> historyChangeDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory> hosDashboardFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory> hosDashboardIntegrationFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory> hosDriverOptionFragmentSubcomponentFactoryProvider;

  // Each create() call stores the Provider references it receives at the time of the call, not the
  // fields. Any field passed in must therefore already be assigned, either earlier in this method
  // or in an earlier initialize step; a null passed here fails only later, on get(). Keep
  // producers above consumers when reordering. For example, 176 must stay above 177, 462 above 467
  // and 507, and 575 above 582, 593 and 596.
  private void initialize2(final VtApplication appParam) {
    // This provider is not wrapped in DoubleCheck, so each get() builds a new job. The worker
    // factory below receives the provider, not an instance.
    this.providesRemoveOldAccountsJobProvider = AppModule_ProvidesRemoveOldAccountsJobFactory.create(providesAccountGeneralProvider,
        provideRoomDatabaseProvider, provideDeviceManagerConnectionStatusDbHelperProvider,
        provideDriverCalcDbHelperProvider, provideDriverDailyDbHelperProvider,
        provideDriverHistoryDbHelperProvider, provideDvirDbHelperProvider, provideDvirFormDbHelperProvider,
        provideEldMalfunctionDbHelperProvider, provideUserPreferenceDbHelperProvider,
        provideVbusDataDbHelperProvider, provideWorkOrderDbHelperProvider);
    // Scoped, so there is one DAO per component, built from the shared Room database provider. It
    // is assigned here because the worker factory on the next statement takes it as an argument.
    this.provideWebPageCacheInfoDaoProvider = DoubleCheck.provider(DataModule_ProvideWebPageCacheInfoDaoFactory.create(provideRoomDatabaseProvider));
    // The worker factory is scoped. It receives the providers assigned just above (old-accounts
    // job, web page cache DAO) and several assigned earlier, which must all be non-null by now.
    this.providesWorkerFactoryProvider = DoubleCheck.provider(AppModule_ProvidesWorkerFactoryFactory.create(providesAccountGeneralProvider,
        providesAccountManagerProvider, providesVtDevicePreferencesProvider,
        provideMessagingTokenApiRequestProvider, provideMyUserApiRequestProvider,
        providesRemoveOldAccountsJobProvider, provideVbusDataDbHelperProvider, provideWebPageCacheInfoDaoProvider,
        providesSyncHelperProvider, provideCoroutineDispatcherProvider));
    // Each anonymous provider below returns a new subcomponent factory on every get(), with no
    // caching. It reads DaggerApplicationComponent.this.applicationComponent when get() is called,
    // not when this line runs. Unlike the create() calls, these blocks therefore need no
    // particular position in this method. applicationComponent only has to be set before the first
    // injection.
    this.sendEmailActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory get() {
        return new SendEmailActivityDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.lockScreenWarningActivitySubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory get() {
        return new LockScreenWarningActivitySubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.mediaReportActivitySubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory get() {
        return new MediaReportActivitySubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.personalConveyanceWarningActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory get() {
        return new PersonalConveyanceWarningActivityDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.usbDataTransferActivitySubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory get() {
        return new UsbDataTransferActivitySubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.yardMovesWarningActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory get() {
        return new YardMovesWarningActivityDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.switchYardMovesActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory get() {
        return new SwitchYardMovesActivityDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.vtAppCompatActivitySubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory get() {
        return new VtAppCompatActivitySubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.multipleLoginWarningActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent.Factory get() {
        return new MultipleLoginWarningActivityDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.canOffDutyDeferralWarningDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory get() {
        return new CanOffDutyDeferralWarningDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.canDeferralResetWarningActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent.Factory get() {
        return new CanDeferralResetWarningActivityDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    // The fragment and dialog subcomponent factories follow the same pattern as the activity ones
    // above: a fresh factory per get(), bound to the current applicationComponent.
    this.acceptHistoryDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory get() {
        return new AcceptHistoryDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.addRemarkDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory get() {
        return new AddRemarkDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.addOrEditDocumentFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory get() {
        return new AddOrEditDocumentFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.annotationDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory get() {
        return new AnnotationDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.axisHosDashboardFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory get() {
        return new AxisHosDashboardFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.canEmailTransferDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory get() {
        return new CanEmailTransferDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.canOffDutyDeferralDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory get() {
        return new CanOffDutyDeferralDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.certifyLogFragmentHelperSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory get() {
        return new CertifyLogFragmentHelperSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.driverDocumentListFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory get() {
        return new DriverDocumentListFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.driverLogsCardFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory get() {
        return new DriverLogsCardFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.driverLogFormDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory get() {
        return new DriverLogFormDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.driverOptionFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory get() {
        return new DriverOptionFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.dvirPointFinishFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory get() {
        return new DvirPointFinishFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.dvirSummaryFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory get() {
        return new DvirSummaryFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.eventMissingLocationListDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory get() {
        return new EventMissingLocationListDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.historyChangeDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory get() {
        return new HistoryChangeDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.hosDashboardFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory get() {
        return new HosDashboardFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.hosDashboardIntegrationFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory get() {
        return new HosDashboardIntegrationFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.hosDriverOptionFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory get() {
        return new HosDriverOptionFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.hosPreferenceFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory get() {
        return new HosPreferenceFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.malfunctionListDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory get() {
        return new MalfunctionListDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.pdfCertifiedLogViewModelSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory get() {
        return new PdfCertifiedLogViewModelSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.pdfDvirFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory get() {
        return new PdfDvirFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.roadsideInspectionStartFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory get() {
        return new RoadsideInspectionStartFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.selectDvirFormFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory get() {
        return new SelectDvirFormFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.shippingDocsDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory get() {
        return new ShippingDocsDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.splashFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory get() {
        return new SplashFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.switchEquipmentDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory get() {
        return new SwitchEquipmentDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.timeRemainingClocksDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory get() {
        return new TimeRemainingClocksDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.hosTimeRemainingClocksDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory get() {
        return new HosTimeRemainingClocksDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.usaDataTransferDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory get() {
        return new UsaDataTransferDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.viewLogFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory>() {
      @Override
      public FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory get() {
        return new ViewLogFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    // The broadcast receiver injector follows the same lazy pattern. A receiver injected before
    // applicationComponent is set would get a factory holding null.
    this.vtBroadcastReceiverSubcomponentFactoryProvider = new Provider<BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory>() {
      @Override
      public BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory get() {
        return new VtBroadcastReceiverSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    // The service injectors (here and the Vbus one below) also read applicationComponent lazily on
    // each get().
    this.vtServiceSubcomponentFactoryProvider = new Provider<ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory>() {
      @Override
      public ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory get() {
        return new VtServiceSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    this.vbusServiceSubcomponentFactoryProvider = new Provider<ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory>() {
      @Override
      public ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory get() {
        return new VbusServiceSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
      }
    };
    // The sync providers from here on share one request-metric DAO provider. Each sync object is
    // scoped, so there is one per component.
    this.provideAccountPropertySyncProvider = DoubleCheck.provider(DataModule_ProvideAccountPropertySyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyApiRequestProvider,
        provideAccountPropertyDbHelperProvider, providesAccountPropertyUtilProvider,
        provideRequestMetricDaoProvider));
    // One scoped DVIR form API request is shared by both the template sync and the record sync. It
    // must be assigned before both of them.
    this.providesDvirFormApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideDvirPointMediaDbHelperProvider,
        provideParserUtilsProvider, provideCoroutineDispatcherProvider));
    // The template helper and the record helper at 505 are built from the same area and form-media
    // helper providers. They are still two separate scoped instances.
    this.provideDvirFormTemplateDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirFormTemplateDbHelperFactory.create(providesApplicationContextProvider,
        provideDvirAreaDbHelperProvider, provideDvirFormMediaDbHelperProvider));
    this.provideDvirFormTemplateSyncProvider = DoubleCheck.provider(DataModule_ProvideDvirFormTemplateSyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDvirFormApiRequestProvider,
        provideDvirFormTemplateDbHelperProvider, provideRequestMetricDaoProvider));
    // The asset API request takes the DVIR template sync as a dependency, so it must come after
    // 467.
    this.providesAssetApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesAssetApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideDvirFormDbHelperProvider, provideDvirFormTemplateSyncProvider,
        provideTerminalDaoProvider, provideCoroutineDispatcherProvider));
    // The asset sync uses the asset API request assigned on the previous statement. The asset sync
    // itself is later passed to the ELD malfunction and user preference API requests, so it must
    // precede 514 and 525.
    this.provideAssetSyncProvider = DoubleCheck.provider(DataModule_ProvideAssetSyncFactory.create(providesApplicationContextProvider,
        providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
        providesAssetApiRequestProvider, provideAssetDbHelperProvider, providesDriverDailyUtilProvider,
        provideRequestMetricDaoProvider));
    // The driver history API request comes before its sync, and that sync must exist before the
    // driver calc API request at 483, which takes it as an argument.
    this.providesDriverHistoryApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverHistoryApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideAssetDbHelperProvider,
        provideCoroutineDispatcherProvider));
    this.provideDriverHistorySyncProvider = DoubleCheck.provider(DataModule_ProvideDriverHistorySyncFactory.create(providesApplicationContextProvider,
        providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
        providesDriverHistoryApiRequestProvider, provideDriverHistoryDbHelperProvider, provideRequestMetricDaoProvider));
    // The driver calc API request depends on the driver history sync, assigned just above.
    this.providesDriverCalcApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverCalcApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, providesApplicationStateProvider,
        provideDriverHistoryDbHelperProvider, provideDriverHistorySyncProvider, provideCoroutineDispatcherProvider));
    this.provideDriverCalcSyncProvider = DoubleCheck.provider(DataModule_ProvideDriverCalcSyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDriverCalcApiRequestProvider,
        provideDriverCalcDbHelperProvider, provideDriverHistoryDbHelperProvider,
        provideRequestMetricDaoProvider));
    // The plain document API request must be assigned first, because the with-media variant on the
    // next statement is built only from it.
    this.providesDriverDailyDocumentApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyDocumentApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideDriverDailyDocumentMediaDbHelperProvider,
        provideParserUtilsProvider, provideCoroutineDispatcherProvider));
    // Wraps the plain document API request provider. Both are scoped, so they share the same
    // underlying instance.
    this.providesDriverDailyDocumentWithMediaApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory.create(providesDriverDailyDocumentApiRequestProvider));
    // This DAO comes from the Room database provider, unlike the SQLite-style helpers used by most
    // other syncs.
    this.provideDriverDailyDocumentWithMediaDaoProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory.create(provideRoomDatabaseProvider));
    this.provideDriverDailyDocumentSyncProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentSyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
        providesDriverDailyDocumentWithMediaApiRequestProvider, provideDriverDailyDocumentWithMediaDaoProvider, provideRequestMetricDaoProvider));
    // The failed-resource-sync helper is given to both this API request and the driver daily sync
    // below. Both therefore record to the same helper instance.
    this.providesDriverDailyApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideFailedResourceSyncDbHelperProvider,
        provideCoroutineDispatcherProvider));
    this.provideDriverDailySyncProvider = DoubleCheck.provider(DataModule_ProvideDriverDailySyncFactory.create(providesApplicationContextProvider,
        providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
        providesDriverDailyApiRequestProvider, provideDriverDailyDbHelperProvider, provideRequestMetricDaoProvider,
        providesDriverDailyUtilProvider, provideFailedResourceSyncDbHelperProvider));
    // Built from the same inputs as the template helper at 465, but it is a separate scoped
    // instance used by the record sync and the DVIR sync.
    this.provideDvirFormRecordDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirFormRecordDbHelperFactory.create(providesApplicationContextProvider,
        provideDvirAreaDbHelperProvider, provideDvirFormMediaDbHelperProvider));
    this.provideDvirFormRecordSyncProvider = DoubleCheck.provider(DataModule_ProvideDvirFormRecordSyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDvirFormApiRequestProvider,
        provideDvirFormRecordDbHelperProvider, provideRequestMetricDaoProvider));
    // providesDvirApiRequestProvider is not assigned in this method, so it must be set by an
    // earlier initialize step. Otherwise the sync captures null here.
    this.provideDvirSyncProvider = DoubleCheck.provider(DataModule_ProvideDvirSyncFactory.create(providesApplicationContextProvider,
        providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
        providesDvirApiRequestProvider, provideDvirDbHelperProvider, provideDvirFormRecordDbHelperProvider,
        provideRequestMetricDaoProvider, provideFailedResourceSyncDbHelperProvider));
    // Depends on the asset sync from 473. Moving this above that statement would capture a null
    // provider.
    this.providesEldMalfunctionApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesEldMalfunctionApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideAssetDbHelperProvider, provideAssetSyncProvider,
        provideCoroutineDispatcherProvider));
    this.provideEldMalfuctionSyncProvider = DoubleCheck.provider(DataModule_ProvideEldMalfuctionSyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesEldMalfunctionApiRequestProvider,
        provideEldMalfunctionDbHelperProvider, provideRequestMetricDaoProvider));
    this.providesJobSiteApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesJobSiteApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.provideJobSiteSyncProvider = DoubleCheck.provider(DataModule_ProvideJobSiteSyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesJobSiteApiRequestProvider,
        provideJobSiteDbHelperProvider, provideRequestMetricDaoProvider));
    // Like the ELD malfunction request, it depends on the asset DB helper and the asset sync
    // assigned earlier.
    this.provideUserPreferenceApiRequestProvider = DoubleCheck.provider(NetModule_ProvideUserPreferenceApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideAssetDbHelperProvider, provideAssetSyncProvider,
        provideCoroutineDispatcherProvider));
    this.provideUserPreferenceSyncProvider = DoubleCheck.provider(DataModule_ProvideUserPreferenceSyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyUtilProvider, provideUserPreferenceApiRequestProvider,
        provideUserPreferenceDbHelperProvider, provideRequestMetricDaoProvider));
    // It needs the terminal DAO and terminal sync providers, both assigned before initialize2
    // runs.
    this.provideUserApiRequestProvider = DoubleCheck.provider(NetModule_ProvideUserApiRequestFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, provideOkHttpHelperProvider, provideTerminalDaoProvider,
        provideTerminalSyncProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.provideUserSyncProvider = DoubleCheck.provider(DataModule_ProvideUserSyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyUtilProvider, provideUserApiRequestProvider,
        provideUserDbHelperProvider, provideRequestMetricDaoProvider));
    this.providesVbusDataApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesVbusDataApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.provideVbusDataSyncProvider = DoubleCheck.provider(DataModule_ProvideVbusDataSyncFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesVbusDataApiRequestProvider,
        provideVbusDataDbHelperProvider, providesVtDevicePreferencesProvider, provideRequestMetricDaoProvider));
    // The work order API request takes the job site sync, so 522 must stay above it.
    this.providesWorkOrderApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesWorkOrderApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideJobSiteSyncProvider,
        provideJobSiteDbHelperProvider, provideWorkOrderMediaDbHelperProvider, provideParserUtilsProvider,
        provideCoroutineDispatcherProvider));
    // The work order sync shares the job site DB helper with the job site sync and the work order
    // API request.
    this.provideWorkOrderSyncProvider = DoubleCheck.provider(DataModule_ProvideWorkOrderSyncFactory.create(providesApplicationContextProvider,
        providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
        providesAppUtilsProvider, providesUserUtilsProvider, providesWorkOrderApiRequestProvider, provideWorkOrderDbHelperProvider,
        provideJobSiteDbHelperProvider, provideRequestMetricDaoProvider));
    // The view-model providers from here down are not wrapped in DoubleCheck. Every get() builds a
    // new view model with its own dependencies.
    this.providesSendEmailViewModelProvider = AppModule_ProvidesSendEmailViewModelFactory.create(providesAccountGeneralProvider,
        providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider,
        providesApplicationContextProvider, providesApplicationStateProvider,
        provideCoroutineDispatcherProvider, providesEmailUtilProvider, provideOkHttpHelperProvider,
        providesUserUtilsProvider);
    // InstanceFactory stores the value of applicationComponent at this moment, and its get()
    // always returns that same object. applicationComponent must therefore be assigned before this
    // line. It must also be set before the two view models that take this provider (556, 593).
    this.applicationComponentProvider = InstanceFactory.create(applicationComponent);
    // Receives the component itself through applicationComponentProvider, assigned just above.
    this.providesSwitchYardMovesViewModelProvider = AppModule_ProvidesSwitchYardMovesViewModelFactory.create(applicationComponentProvider,
        providesApplicationStateProvider, provideApplicationCoroutineScopeProvider, provideEventFactoryProvider,
        providesVbusEventsFactoryProvider);
    // Not scoped, so each get() creates a new PDF creator. It is shared by provider with the CAN
    // data transfer util (562) and the PDF certified log view model (600), so it must precede
    // both.
    this.providesPdfCertifiedLogCreatorProvider = AppModule_ProvidesPdfCertifiedLogCreatorFactory.create(providesCanOutputFilePdfCreatorProvider,
        providesDailyLogHtmlPdfCreatorProvider, providesDailyLogPdfCreatorProvider, providesDvirUtilProvider,
        provideEldMalfunctionDbHelperProvider, provideCoroutineDispatcherProvider);
    // Depends on the PDF certified log creator provider from the previous statement. The CAN email
    // transfer view model at 568 depends on this util in turn.
    this.providesCanDataTransferUtilProvider = AppModule_ProvidesCanDataTransferUtilFactory.create(providesAccountGeneralProvider,
        providesAccountPropertyUtilProvider, providesApplicationContextProvider,
        providesApplicationStateProvider, providesFirebaseCrashlyticsProvider,
        providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider,
        providesDriversWhoHaveDrivenVehicleApiRequestProvider, providesEquipmentUtilProvider,
        provideFmcsaApiRequestProvider, providesPdfCertifiedLogCreatorProvider, providesUserUtilsProvider, providesVbusEventsFactoryProvider);
    this.providesCanEmailTransferViewModelProvider = AppModule_ProvidesCanEmailTransferViewModelFactory.create(providesAccountGeneralProvider,
        providesApplicationStateProvider, provideApplicationCoroutineScopeProvider,
        providesApplicationContextProvider, providesCanDataTransferUtilProvider, provideCoroutineDispatcherProvider,
        provideDriverHistoryDbHelperProvider, providesNetworkUtilsProvider, providesUserUtilsProvider);
    this.providesOffDutyDeferralViewModelProvider = AppModule_ProvidesOffDutyDeferralViewModelFactory.create(providesApplicationStateProvider,
        providesDriverDailyUtilProvider, provideEventFactoryProvider, provideApplicationCoroutineScopeProvider,
        providesVbusEventsFactoryProvider);
    // The ELD event actions are not scoped. Each view model that takes this provider gets a new
    // instance per get(). It must precede the history change (582), event missing location (593)
    // and log fragment (596) view models.
    this.providesEldEventActionsProvider = AppModule_ProvidesEldEventActionsFactory.create(providesApplicationContextProvider,
        provideApplicationCoroutineScopeProvider, providesApplicationStateProvider,
        providesFirebaseCrashlyticsProvider, providesVtDevicePreferencesProvider,
        providesDriverDailyUtilProvider, provideDriverHistoryDbHelperProvider,
        provideDriverStatusSenderProvider, provideEldMalfunctionDbHelperProvider, providesEquipmentUtilProvider,
        provideEventFactoryProvider, providesSyncHelperProvider, providesUnidentifiedDriverEventsProvider,
        providesVbusEventsFactoryProvider);
    this.providesHistoryChangeDialogViewModelProvider = AppModule_ProvidesHistoryChangeDialogViewModelFactory.create(providesApplicationContextProvider,
        providesApplicationStateProvider, providesDriverDailyUtilProvider, providesAccountPropertyUtilProvider,
        providesEldEventActionsProvider, providesEquipmentUtilProvider, provideStateBoundariesUtilProvider, providesSyncHelperProvider,
        providesVtDevicePreferencesProvider, provideEventFactoryProvider,
        provideApplicationCoroutineScopeProvider, providesVbusEventsFactoryProvider);
    // Scoped DAO from the Room database. It is assigned here because the document list view model
    // on the next statement needs it.
    this.provideDriverDailyDocumentDaoProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentDaoFactory.create(provideRoomDatabaseProvider));
    this.providesDriverDocumentListViewModelProvider = AppModule_ProvidesDriverDocumentListViewModelFactory.create(providesApplicationStateProvider,
        provideDriverDailyDocumentDaoProvider, provideApplicationCoroutineScopeProvider);
    this.providesDriverLogFormDialogViewModelProvider = AppModule_ProvidesDriverLogFormDialogViewModelFactory.create(providesApplicationContextProvider,
        providesDriverDailyUtilProvider, provideEventFactoryProvider, providesVbusEventsFactoryProvider,
        providesApplicationStateProvider, provideApplicationCoroutineScopeProvider);
    this.providesEventMissingLocationViewModelProvider = AppModule_ProvidesEventMissingLocationViewModelFactory.create(providesApplicationContextProvider,
        applicationComponentProvider, providesEldEventActionsProvider, providesApplicationStateProvider,
        provideApplicationCoroutineScopeProvider);
    this.providesLogFragmentViewModelProvider = AppModule_ProvidesLogFragmentViewModelFactory.create(providesApplicationStateProvider,
        provideApplicationCoroutineScopeProvider, providesDriverDailyUtilProvider,
        provideDriverStatusSenderProvider, providesEldEventActionsProvider, provideEventFactoryProvider,
        providesSyncHelperProvider, providesVbusEventsFactoryProvider);
    this.providesPdfCertifiedLogViewModelProvider = AppModule_ProvidesPdfCertifiedLogViewModelFactory.create(providesApplicationStateProvider,
        providesFirebaseCrashlyticsProvider, provideEventFactoryProvider,
        providesPdfCertifiedLogCreatorProvider, providesVbusEventsFactoryProvider);
    // The account details API request and the authenticator below must both be assigned before the
    // account creator at 607 captures them.
    this.provideAccountDetailsApiRequestProvider = DoubleCheck.provider(NetModule_ProvideAccountDetailsApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    // Not scoped, so the account creator gets a new authenticator each time it calls get() on this
    // provider.
    this.provideAuthenticatorProvider = AppModule_ProvideAuthenticatorFactory.create(providesApplicationContextProvider,
        providesAppUtilsProvider, provideOkHttpHelperProvider);
    // Needs the account details API request, the user API request (531), the user DB helper and
    // the authenticator. All of them must be set by this point.
    this.provideAccountCreatorProvider = AppModule_ProvideAccountCreatorFactory.create(providesApplicationContextProvider,
        providesAccountGeneralProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider,
        provideAccountDetailsApiRequestProvider, providesAccountPropertyApiRequestProvider,
        provideMyUserApiRequestProvider, provideUserApiRequestProvider, provideUserDbHelperProvider, provideAuthenticatorProvider,
        providesSyncHelperProvider);
    // The splash view model takes the account creator provider from 607, so it must come after it.
    this.providesSplashFragmentViewModelProvider = AppModule_ProvidesSplashFragmentViewModelFactory.create(providesApplicationStateProvider,
        providesAccountGeneralProvider, providesUserUtilsProvider, provideAccountCreatorProvider, providesApplicationContextProvider,
        providesAccountPropertyUtilProvider, provideUserPreferenceDbHelperProvider,
        providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesSyncHelperProvider);
    // The 11 passed to builder sizes the map for the eleven put calls below. Keep it equal to the
    // number of entries when one is added or removed. The key is the class a caller asks for. A
    // ViewModel class with no entry here has no provider in this map. The raw Provider casts are
    // needed because a provider of a subclass is not a Provider<ViewModel> under Java generics.
    // Several keys differ in name from their providers; for example, DriverDocumentViewModel maps
    // to the document list provider, and CanOffDutyDeferralViewModel maps to the off-duty deferral
    // provider. Every provider referenced here must already be assigned, which is why the map is
    // built last.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(11)
        .put(SendEmailViewModel.class, (Provider) providesSendEmailViewModelProvider)
        .put(SwitchYardMovesViewModel.class, (Provider) providesSwitchYardMovesViewModelProvider)
        .put(CanEmailTransferViewModel.class, (Provider) providesCanEmailTransferViewModelProvider)
        .put(CanOffDutyDeferralViewModel.class, (Provider) providesOffDutyDeferralViewModelProvider)
        .put(HistoryChangeDialogViewModel.class, (Provider) providesHistoryChangeDialogViewModelProvider)
        .put(DriverDocumentViewModel.class, (Provider) providesDriverDocumentListViewModelProvider)
        .put(DriverLogFormViewModel.class, (Provider) providesDriverLogFormDialogViewModelProvider)
        .put(EventMissingLocationViewModel.class, (Provider) providesEventMissingLocationViewModelProvider)
        .put(LogFragmentViewModel.class, (Provider) providesLogFragmentViewModelProvider)
        .put(PdfCertifiedLogViewModel.class, (Provider) providesPdfCertifiedLogViewModelProvider)
        .put(SplashFragmentViewModel.class, (Provider) providesSplashFragmentViewModelProvider)
        .build();
  }

}
