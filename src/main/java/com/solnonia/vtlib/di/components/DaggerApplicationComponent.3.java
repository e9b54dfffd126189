package com.solnonia.vtlib.di.components;

import com.google.common.collect.ImmutableMap;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAccountCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAuthenticatorFactory;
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
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import com.solnonia.vtlib.media.MediaReportActivity;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.VtAppCompatActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Root object graph of the application. It holds providers for shared services. For each Android
 * class injected through dagger.android, it also holds a provider of the factory that builds that
 * instance's injector. The provider fields are not final and are read when a map or object below
 * is built, so every one must be assigned before any of these methods runs.
 */
@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Read by solnoNiaServerAuthenticator on every call. This provider's scoping decides whether
   * authenticators share one OkHttpHelper.
   */
  private Provider<OkHttpHelper> provideOkHttpHelperProvider;

  private Provider<AppUtils> providesAppUtilsProvider;

  /**
   * Factories sit behind a Provider, so a subcomponent factory is not obtained until its class is
   * looked up during injection.
   */
  private Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory> acceptHistoryDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory> addOrEditDocumentFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory> addRemarkDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory> annotationDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory> axisHosDashboardFragmentSubcomponentFactoryProvider;

  /**
   * Activity factories from ActivityInjectorModule share one class-keyed map with the fragment
   * factories, so a single dispatcher serves both kinds.
   */
  private Provider<ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent.Factory> canDeferralResetWarningActivityDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory> canEmailTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory> canOffDutyDeferralDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory> canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory> certifyLogFragmentHelperSubcomponentFactoryProvider;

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

  /**
   * Builds the class-keyed table of injector factory providers. Each call builds a new
   * ImmutableMap, and nothing here caches it.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // The size hint of 46 equals the number of put calls; keep the two equal when adding or
    // removing an entry, though the builder still grows past the hint. Each key may appear once,
    // since build() throws IllegalArgumentException on a duplicate key. A null provider field
    // makes put throw NullPointerException. The raw (Provider) casts are unchecked, so the
    // compiler will not catch a class paired with another class's factory provider, and that
    // pairing has to be kept right by hand. Keys are exact classes, so a subclass of a listed type
    // gets no entry from its parent's key.
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(46).put(SendEmailActivityDialog.class, (Provider) sendEmailActivityDialogSubcomponentFactoryProvider).put(LockScreenWarningActivity.class, (Provider) lockScreenWarningActivitySubcomponentFactoryProvider).put(MediaReportActivity.class, (Provider) mediaReportActivitySubcomponentFactoryProvider).put(PersonalConveyanceWarningActivityDialog.class, (Provider) personalConveyanceWarningActivityDialogSubcomponentFactoryProvider).put(UsbDataTransferActivity.class, (Provider) usbDataTransferActivitySubcomponentFactoryProvider).put(YardMovesWarningActivityDialog.class, (Provider) yardMovesWarningActivityDialogSubcomponentFactoryProvider).put(SwitchYardMovesActivityDialog.class, (Provider) switchYardMovesActivityDialogSubcomponentFactoryProvider).put(VtAppCompatActivity.class, (Provider) vtAppCompatActivitySubcomponentFactoryProvider).put(MultipleLoginWarningActivityDialog.class, (Provider) multipleLoginWarningActivityDialogSubcomponentFactoryProvider).put(CanOffDutyDeferralWarningDialog.class, (Provider) canOffDutyDeferralWarningDialogSubcomponentFactoryProvider).put(CanDeferralResetWarningActivityDialog.class, (Provider) canDeferralResetWarningActivityDialogSubcomponentFactoryProvider).put(AcceptHistoryDialog.class, (Provider) acceptHistoryDialogSubcomponentFactoryProvider).put(AddRemarkDialog.class, (Provider) addRemarkDialogSubcomponentFactoryProvider).put(AddOrEditDocumentFragment.class, (Provider) addOrEditDocumentFragmentSubcomponentFactoryProvider).put(AnnotationDialog.class, (Provider) annotationDialogSubcomponentFactoryProvider).put(AxisHosDashboardFragment.class, (Provider) axisHosDashboardFragmentSubcomponentFactoryProvider).put(CanEmailTransferDialog.class, (Provider) canEmailTransferDialogSubcomponentFactoryProvider).put(CanOffDutyDeferralDialog.class, (Provider) canOffDutyDeferralDialogSubcomponentFactoryProvider).put(CertifyLogFragmentHelper.class, (Provider) certifyLogFragmentHelperSubcomponentFactoryProvider).put(DriverDocumentListFragment.class, (Provider) driverDocumentListFragmentSubcomponentFactoryProvider).put(DriverLogsCardFragment.class, (Provider) driverLogsCardFragmentSubcomponentFactoryProvider).put(DriverLogFormDialog.class, (Provider) driverLogFormDialogSubcomponentFactoryProvider).put(DriverOptionFragment.class, (Provider) driverOptionFragmentSubcomponentFactoryProvider).put(DvirPointFinishFragment.class, (Provider) dvirPointFinishFragmentSubcomponentFactoryProvider).put(DvirSummaryFragment.class, (Provider) dvirSummaryFragmentSubcomponentFactoryProvider).put(EventMissingLocationListDialog.class, (Provider) eventMissingLocationListDialogSubcomponentFactoryProvider).put(HistoryChangeDialog.class, (Provider) historyChangeDialogSubcomponentFactoryProvider).put(HosDashboardFragment.class, (Provider) hosDashboardFragmentSubcomponentFactoryProvider).put(HosDashboardIntegrationFragment.class, (Provider) hosDashboardIntegrationFragmentSubcomponentFactoryProvider).put(HosDriverOptionFragment.class, (Provider) hosDriverOptionFragmentSubcomponentFactoryProvider).put(HosPreferenceFragment.class, (Provider) hosPreferenceFragmentSubcomponentFactoryProvider).put(MalfunctionListDialog.class, (Provider) malfunctionListDialogSubcomponentFactoryProvider).put(PdfCertifiedLogViewModel.class, (Provider) pdfCertifiedLogViewModelSubcomponentFactoryProvider).put(PdfDvirFragment.class, (Provider) pdfDvirFragmentSubcomponentFactoryProvider).put(RoadsideInspectionStartFragment.class, (Provider) roadsideInspectionStartFragmentSubcomponentFactoryProvider).put(SelectDvirFormFragment.class, (Provider) selectDvirFormFragmentSubcomponentFactoryProvider).put(ShippingDocsDialog.class, (Provider) shippingDocsDialogSubcomponentFactoryProvider).put(SplashFragment.class, (Provider) splashFragmentSubcomponentFactoryProvider).put(SwitchEquipmentDialog.class, (Provider) switchEquipmentDialogSubcomponentFactoryProvider).put(TimeRemainingClocksDialog.class, (Provider) timeRemainingClocksDialogSubcomponentFactoryProvider).put(HosTimeRemainingClocksDialog.class, (Provider) hosTimeRemainingClocksDialogSubcomponentFactoryProvider).put(UsaDataTransferDialog.class, (Provider) usaDataTransferDialogSubcomponentFactoryProvider).put(ViewLogFragment.class, (Provider) viewLogFragmentSubcomponentFactoryProvider).put(VtBroadcastReceiver.class, (Provider) vtBroadcastReceiverSubcomponentFactoryProvider).put(VtService.class, (Provider) vtServiceSubcomponentFactoryProvider).put(VbusService.class, (Provider) vbusServiceSubcomponentFactoryProvider).build();
  }

  /**
   * Returns a new dispatcher, over a newly built map, on every call.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    // The second map holds string-keyed bindings. It is empty, so every lookup depends on the
    // class-keyed map above.
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  /**
   * Not cached. Each call pulls the context, AppUtils and OkHttpHelper from their providers and
   * calls provideAuthenticator again.
   */
  private SolnoNiaServerAuthenticator solnoNiaServerAuthenticator() {
    // Arguments are positional and must follow provideAuthenticator's parameter order: context,
    // then AppUtils, then OkHttpHelper.
    return AppModule_ProvideAuthenticatorFactory.provideAuthenticator(providesApplicationContextProvider.get(), providesAppUtilsProvider.get(), provideOkHttpHelperProvider.get());
  }

  /**
   * Builds an AccountCreator on each call. The authenticator it receives comes from a fresh
   * solnoNiaServerAuthenticator call rather than a provider field, so this code does not hand the
   * same authenticator to other callers.
   */
  private AccountCreator accountCreator() {
    // Every call does ten provider lookups and one authenticator build. Arguments are positional
    // and must stay in provideAccountCreator's parameter order. If two neighbouring parameters
    // share a type, such as the several API request providers, a swap would still compile and bind
    // the wrong dependency silently.
    return AppModule_ProvideAccountCreatorFactory.provideAccountCreator(providesApplicationContextProvider.get(), providesAccountGeneralProvider.get(), providesApplicationStateProvider.get(), providesVtDevicePreferencesProvider.get(), provideAccountDetailsApiRequestProvider.get(), providesAccountPropertyApiRequestProvider.get(), provideMyUserApiRequestProvider.get(), provideUserApiRequestProvider.get(), provideUserDbHelperProvider.get(), solnoNiaServerAuthenticator(), providesSyncHelperProvider.get());
  }
}
