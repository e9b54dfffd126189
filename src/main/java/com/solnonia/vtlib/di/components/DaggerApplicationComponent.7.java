package com.solnonia.vtlib.di.components;
import android.content.Intent;
import android.content.res.Resources;
import androidx.work.WorkerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeContract$Presenter;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeContract$View;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog_MembersInjector;
import com.solnonia.hvat.jobsite.AddOrEditJobSiteFragment;
import com.solnonia.hvat.jobsite.AddOrEditJobSiteFragment_MembersInjector;
import com.solnonia.hvat.workorder.CheckInFragment;
import com.solnonia.hvat.workorder.CheckInFragment_MembersInjector;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.app.VtApplication_MembersInjector;
import com.solnonia.vtlib.authentication.AuthenticatorContract$Presenter;
import com.solnonia.vtlib.authentication.AuthenticatorContract$View;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.AuthenticatorFragment_MembersInjector;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog_MembersInjector;
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract$Presenter;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver_MembersInjector;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory;
import com.solnonia.vtlib.di.modules.AuthenticatorFragmentModule_ProvideIntentFactory;
import com.solnonia.vtlib.di.modules.ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory;
import com.solnonia.vtlib.di.modules.ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.fcm.FcmService_MembersInjector;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.sync.syncadapter.Sync_MembersInjector;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Wires application-level dependencies into sync jobs, fragments, dialogs, receivers
 * and services.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

  /**
   * Shared providers read by the inject methods here and, through applicationComponent, by every
   * nested component. Each get() call happens when an inject method runs, not when a builder is
   * created.
   */
  private Provider<AccountPropertySync> provideAccountPropertySyncProvider;

  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<AssetSync> provideAssetSyncProvider;

  private Provider<DriverCalcSync> provideDriverCalcSyncProvider;

  private Provider<DriverDailyDocumentSync> provideDriverDailyDocumentSyncProvider;

  private Provider<DriverDailySync> provideDriverDailySyncProvider;

  private Provider<DriverHistorySync> provideDriverHistorySyncProvider;

  private Provider<DvirFormRecordSync> provideDvirFormRecordSyncProvider;

  private Provider<DvirFormTemplateSync> provideDvirFormTemplateSyncProvider;

  private Provider<DvirSync> provideDvirSyncProvider;

  private Provider<EldMalfunctionSync> provideEldMalfuctionSyncProvider;

  private Provider<JobSiteSync> provideJobSiteSyncProvider;

  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

  private Provider<TerminalSync> provideTerminalSyncProvider;

  private Provider<UserDbHelper> provideUserDbHelperProvider;

  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

  private Provider<UserPreferenceSync> provideUserPreferenceSyncProvider;

  private Provider<UserSync> provideUserSyncProvider;

  private Provider<VbusDataSync> provideVbusDataSyncProvider;

  private Provider<WorkOrderSync> provideWorkOrderSyncProvider;

  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  private Provider<ActivityInitializerFactory> providesActivityInitializerFactoryProvider;

  private Provider<AppUtils> providesAppUtilsProvider;

  private Provider<ApplicationState> providesApplicationStateProvider;

  private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;

  private Provider<Resources> providesResourcesProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  private Provider<WorkerFactory> providesWorkerFactoryProvider;

  /**
   * Handed to each subcomponent builder so the child reads this component's providers directly
   * instead of keeping its own copies. Every child therefore sees the same provider objects as the
   * parent.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Each call returns a fresh builder, so two calls give two independent child components. Any
   * presenter memoized inside one child is not shared with the other.
   */
  @Override
  public ZoneCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent() {
    return new ZoneCycleSelectorDialogComponentBuilder(applicationComponent);
  }

  @Override
  public DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent() {
    return new DriverAuthenticationDialogComponentBuilder(applicationComponent);
  }

  @Override
  public DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent() {
    return new DutyStatusChangeDialogComponentBuilder(applicationComponent);
  }

  @Override
  public DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent() {
    return new DvirHistoryFragmentComponentBuilder(applicationComponent);
  }

  @Override
  public EquipmentFragmentComponent.Builder equipmentFragmentComponent() {
    return new EquipmentFragmentComponentBuilder(applicationComponent);
  }

  @Override
  public StartBreakDialogComponent.Builder startBreakDialogComponent() {
    return new StartBreakDialogComponentBuilder(applicationComponent);
  }

  @Override
  public CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent() {
    return new CanAdditionalHoursDialogComponentBuilder(applicationComponent);
  }

  @Override
  public AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent() {
    return new AuthenticatorFragmentComponentBuilder(applicationComponent);
  }

  @Override
  public ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent() {
    return new ManageCoDriversDialogComponentBuilder(applicationComponent);
  }

  @Override
  public ReassignDrivingTimeDialogComponent.Builder reassignDrivingTimeDialogComponent() {
    return new ReassignDrivingTimeDialogComponentBuilder(applicationComponent);
  }

  @Override
  public AddOrEditJobSiteFragmentComponent.Builder addOrEditJobSiteFragmentComponent() {
    return new AddOrEditJobSiteFragmentComponentBuilder(applicationComponent);
  }

  @Override
  public CheckInFragmentComponent.Builder checkInFragmentComponent() {
    return new CheckInFragmentComponentBuilder(applicationComponent);
  }

  /**
   * Fills the receiver's members with the current provider values. Call it before the receiver
   * uses any of them, because the fields stay unset until then.
   */
  private AccountRemovedReceiver injectAccountRemovedReceiver(
      AccountRemovedReceiver instance) {
    AccountRemovedReceiver_MembersInjector.injectLoggedInUserDbHelper(instance, provideLoggedInUserDbHelperProvider.get());
    AccountRemovedReceiver_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
    AccountRemovedReceiver_MembersInjector.injectAppState(instance, providesApplicationStateProvider.get());
    return instance;
  }

  /**
   * The worker factory and the dispatching injector are set together with the device preferences.
   * Work requests and Android injection made before this call cannot see them.
   */
  private VtApplication injectVtApplication(VtApplication instance) {
    VtApplication_MembersInjector.injectWorkerFactory(instance, providesWorkerFactoryProvider.get());
    // Built by a call rather than taken from a field, so each injection gets whatever
    // dispatchingAndroidInjectorOfObject returns at that moment.
    VtApplication_MembersInjector.injectInjector(instance, dispatchingAndroidInjectorOfObject());
    VtApplication_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
    return instance;
  }

  /**
   * The sync object gets one instance of every per-entity sync plus the helpers they share. Adding
   * a new entity sync means adding both a provider field and a matching line here, or the member
   * stays unset.
   */
  private Sync injectSync(Sync instance) {
    Sync_MembersInjector.injectAccountPropertySync(instance, provideAccountPropertySyncProvider.get());
    Sync_MembersInjector.injectAssetSync(instance, provideAssetSyncProvider.get());
    Sync_MembersInjector.injectDriverCalcSync(instance, provideDriverCalcSyncProvider.get());
    Sync_MembersInjector.injectDriverDailyDocumentSync(instance, provideDriverDailyDocumentSyncProvider.get());
    Sync_MembersInjector.injectDriverDailySync(instance, provideDriverDailySyncProvider.get());
    Sync_MembersInjector.injectDriverHistorySync(instance, provideDriverHistorySyncProvider.get());
    Sync_MembersInjector.injectDvirFormRecordSync(instance, provideDvirFormRecordSyncProvider.get());
    Sync_MembersInjector.injectDvirFormTemplateSync(instance, provideDvirFormTemplateSyncProvider.get());
    Sync_MembersInjector.injectDvirSync(instance, provideDvirSyncProvider.get());
    Sync_MembersInjector.injectEldMalfunctionSync(instance, provideEldMalfuctionSyncProvider.get());
    Sync_MembersInjector.injectJobSiteSync(instance, provideJobSiteSyncProvider.get());
    Sync_MembersInjector.injectTerminalSync(instance, provideTerminalSyncProvider.get());
    Sync_MembersInjector.injectUserPreferenceSync(instance, provideUserPreferenceSyncProvider.get());
    Sync_MembersInjector.injectUserSync(instance, provideUserSyncProvider.get());
    Sync_MembersInjector.injectVbusDataSync(instance, provideVbusDataSyncProvider.get());
    Sync_MembersInjector.injectWorkOrderSync(instance, provideWorkOrderSyncProvider.get());
    Sync_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
    Sync_MembersInjector.injectAcctPropUtils(instance, providesAccountPropertyUtilProvider.get());
    Sync_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
    Sync_MembersInjector.injectUserDbHelper(instance, provideUserDbHelperProvider.get());
    Sync_MembersInjector.injectUserPrefsDbHelper(instance, provideUserPreferenceDbHelperProvider.get());
    Sync_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
    Sync_MembersInjector.injectRes(instance, providesResourcesProvider.get());
    return instance;
  }

  /**
   * The service receives the application coroutine scope rather than a scope of its own. Work it
   * starts there is not cancelled when the service instance goes away.
   */
  private FcmService injectFcmService(FcmService instance) {
    FcmService_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
    FcmService_MembersInjector.injectApplicationScope(instance, provideApplicationCoroutineScopeProvider.get());
    FcmService_MembersInjector.injectAppUtils(instance, providesAppUtilsProvider.get());
    FcmService_MembersInjector.injectAppState(instance, providesApplicationStateProvider.get());
    FcmService_MembersInjector.injectCrashlytics(instance, providesFirebaseCrashlyticsProvider.get());
    FcmService_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
    FcmService_MembersInjector.injectLoggedInUserDbHelper(instance, provideLoggedInUserDbHelperProvider.get());
    FcmService_MembersInjector.injectActivityInitializerFactory(instance, providesActivityInitializerFactoryProvider.get());
    // Unlike the other members, this one comes from a method call, so it is fetched fresh on every
    // injection.
    FcmService_MembersInjector.injectRequestDataMetricDao(instance, getRequestDataMetricDao());
    FcmService_MembersInjector.injectSyncHelper(instance, providesSyncHelperProvider.get());
    FcmService_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
    return instance;
  }

  /**
   * Injects only members that the parent component provides, so it keeps nothing but the parent
   * reference.
   */
  private static final class CheckInFragmentComponentImpl implements CheckInFragmentComponent {
    private final DaggerApplicationComponent applicationComponent;

    private CheckInFragmentComponentImpl(DaggerApplicationComponent applicationComponent,
        CheckInFragment fragmentParam) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(CheckInFragment fragment) {
      injectCheckInFragment(fragment);
    }

    /**
     * The casts narrow each provided value to the type the member injector expects. A provider
     * that yields some other type fails here with a ClassCastException.
     */
    private CheckInFragment injectCheckInFragment(CheckInFragment instance) {
      CheckInFragment_MembersInjector.injectWorkOrderDbHelper(instance, (WorkOrderDbHelper)applicationComponent.provideWorkOrderDbHelperProvider.get());
      CheckInFragment_MembersInjector.injectJobSiteDbHelper(instance, (JobSiteDbHelper)applicationComponent.provideJobSiteDbHelperProvider.get());
      CheckInFragment_MembersInjector.injectUserPrefsDbHelper(instance, (UserPreferenceDbHelper)applicationComponent.provideUserPreferenceDbHelperProvider.get());
      CheckInFragment_MembersInjector.injectSyncHelper(instance, (SyncHelper)applicationComponent.providesSyncHelperProvider.get());
      return instance;
    }
  }

  /**
   * Like the check-in component, every member comes from the parent's providers.
   */
  private static final class AddOrEditJobSiteFragmentComponentImpl implements AddOrEditJobSiteFragmentComponent {
    private final DaggerApplicationComponent applicationComponent;

    private AddOrEditJobSiteFragmentComponentImpl(DaggerApplicationComponent applicationComponent,
        AddOrEditJobSiteFragment fragmentParam) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(AddOrEditJobSiteFragment fragment) {
      injectAddOrEditJobSiteFragment(fragment);
    }

    private AddOrEditJobSiteFragment injectAddOrEditJobSiteFragment(AddOrEditJobSiteFragment instance) {
      AddOrEditJobSiteFragment_MembersInjector.injectJobSiteDbHelper(instance, (JobSiteDbHelper)applicationComponent.provideJobSiteDbHelperProvider.get());
      AddOrEditJobSiteFragment_MembersInjector.injectSyncHelper(instance, (SyncHelper)applicationComponent.providesSyncHelperProvider.get());
      return instance;
    }
  }

  /**
   * One instance is built per dialog passed to the builder. The presenter it memoizes belongs to
   * that dialog alone.
   */
  private static final class ReassignDrivingTimeDialogComponentImpl implements ReassignDrivingTimeDialogComponent {
    private final DaggerApplicationComponent applicationComponent;

    private Provider<ReassignDrivingTimeDialog> fragmentProvider;

    private Provider<ReassignDrivingTimeContract$View> bindsProvider;

    private Provider<ReassignDrivingTimeContract$Presenter> providerReassignDrivingTimePresenterProvider;

    private ReassignDrivingTimeDialogComponentImpl(
        DaggerApplicationComponent applicationComponent,
        ReassignDrivingTimeDialog fragmentParam) {
      this.applicationComponent = applicationComponent;
      // Must run before inject, because injectReassignDrivingTimeDialog reads
      // providerReassignDrivingTimePresenterProvider, which stays null until initialize assigns
      // it.
      initialize(fragmentParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ReassignDrivingTimeDialog fragmentParam) {
      // Order matters. Each provider below wraps the one assigned before it, so moving a line up
      // would capture a null provider.
      this.fragmentProvider = InstanceFactory.create(fragmentParam);
      // Exposes the dialog through its View contract. The raw cast is why the method suppresses
      // unchecked warnings, and the double check always returns the same dialog object.
      this.bindsProvider = DoubleCheck.provider((Provider) fragmentProvider);
      // DoubleCheck memoizes the presenter. Repeated inject calls on this component reuse one
      // presenter, and it keeps the view passed in through bindsProvider for its whole life.
      this.providerReassignDrivingTimePresenterProvider = DoubleCheck.provider(ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory.create(bindsProvider, applicationComponent.providesApplicationContextProvider, applicationComponent.providesApplicationStateProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.provideCoroutineDispatcherProvider, applicationComponent.providesDrivingReassignmentApiRequestProvider, applicationComponent.providesEldEventActionsProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.provideUserDbHelperProvider));
    }

    @Override
    public void inject(ReassignDrivingTimeDialog fragment) {
      injectReassignDrivingTimeDialog(fragment);
    }

    private ReassignDrivingTimeDialog injectReassignDrivingTimeDialog(
        ReassignDrivingTimeDialog instance) {
      // get() builds the presenter on first use. Only then are the application-level providers
      // passed to the factory resolved.
      ReassignDrivingTimeDialog_MembersInjector.injectReassignDrivingTimePresenter(instance, providerReassignDrivingTimePresenterProvider.get());
      return instance;
    }
  }

  /**
   * The dialog parameter is accepted but not stored. The presenter is built only from
   * application-level providers.
   */
  private static final class ManageCoDriversDialogComponentImpl implements ManageCoDriversDialogComponent {
    private final DaggerApplicationComponent applicationComponent;

    private Provider<ManageCoDriversContract$Presenter> providerManageCodriversPresenterProvider;

    private ManageCoDriversDialogComponentImpl(DaggerApplicationComponent applicationComponent,
        ManageCoDriversDialog fragmentParam) {
      this.applicationComponent = applicationComponent;
      initialize(fragmentParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ManageCoDriversDialog fragmentParam) {
      // Memoized per component, so each dialog built through a new builder gets its own presenter,
      // while re-injecting the same dialog reuses it.
      this.providerManageCodriversPresenterProvider = DoubleCheck.provider(ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory.create(applicationComponent.provideEventFactoryProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.applicationComponentProvider));
    }

    @Override
    public void inject(ManageCoDriversDialog fragment) {
      injectManageCoDriversDialog(fragment);
    }

    private ManageCoDriversDialog injectManageCoDriversDialog(ManageCoDriversDialog instance) {
      ManageCoDriversDialog_MembersInjector.injectManageCoDriverPresenter(instance, providerManageCodriversPresenterProvider.get());
      return instance;
    }
  }

  /**
   * One instance is built per authenticator fragment. The view binding, the Intent and the
   * presenter are all tied to that fragment.
   */
  private static final class AuthenticatorFragmentComponentImpl implements AuthenticatorFragmentComponent {
    private final DaggerApplicationComponent applicationComponent;

    private Provider<AuthenticatorFragment> fragmentProvider;

    private Provider<AuthenticatorContract$View> bindProvider;

    private Provider<Intent> provideIntentProvider;

    private Provider<AuthenticatorContract$Presenter> provideAuthenticatorPresenterProvider;

    private AuthenticatorFragmentComponentImpl(DaggerApplicationComponent applicationComponent,
        AuthenticatorFragment fragmentParam) {
      this.applicationComponent = applicationComponent;
      initialize(fragmentParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final AuthenticatorFragment fragmentParam) {
      // Keep this sequence. The Intent and the view binding both wrap fragmentProvider, and the
      // presenter factory captures both of them, so each must be assigned before the line that
      // uses it.
      this.fragmentProvider = InstanceFactory.create(fragmentParam);
      this.bindProvider = DoubleCheck.provider((Provider) fragmentProvider);
      // The Intent is derived from the fragment and memoized. The presenter sees one Intent even
      // if the fragment's own state changes after first access.
      this.provideIntentProvider = DoubleCheck.provider(AuthenticatorFragmentModule_ProvideIntentFactory.create(fragmentProvider));
      // The presenter gets bindProvider and provideIntentProvider as providers, not values. They
      // are resolved only when the presenter is first requested in injectAuthenticatorFragment.
      this.provideAuthenticatorPresenterProvider = DoubleCheck.provider(AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.provideAccountCreatorProvider, applicationComponent.providesAccountGeneralProvider, applicationComponent.providesAccountPropertyApiRequestProvider, applicationComponent.providesAccountPropertyUtilProvider, applicationComponent.providesApplicationStateProvider, bindProvider, applicationComponent.provideCoroutineDispatcherProvider, provideIntentProvider));
    }

    @Override
    public void inject(AuthenticatorFragment fragment) {
      injectAuthenticatorFragment(fragment);
    }

    /**
     * The application scope and dispatcher are injected before the presenter, but get() on each
     * provider is independent, so the order of these lines does not change which objects are
     * delivered.
     */
    private AuthenticatorFragment injectAuthenticatorFragment(AuthenticatorFragment instance) {
      AuthenticatorFragment_MembersInjector.injectApplicationScope(instance, (CoroutineScope)applicationComponent.provideApplicationCoroutineScopeProvider.get());
      AuthenticatorFragment_MembersInjector.injectDispatcherProvider(instance, (CoroutineDispatcherProvider)applicationComponent.provideCoroutineDispatcherProvider.get());
      // This is the first point where the presenter, the Intent and the fragment binding are
      // created. An exception from any of them surfaces here during injection.
      AuthenticatorFragment_MembersInjector.injectAuthenticatorPresenter(instance, provideAuthenticatorPresenterProvider.get());
      AuthenticatorFragment_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences)applicationComponent.providesVtDevicePreferencesProvider.get());
      AuthenticatorFragment_MembersInjector.injectNetworkUtils(instance, (NetworkUtils)applicationComponent.providesNetworkUtilsProvider.get());
      AuthenticatorFragment_MembersInjector.injectOkHttpHelper(instance, (OkHttpHelper)applicationComponent.provideOkHttpHelperProvider.get());
      return instance;
    }
  }
}
