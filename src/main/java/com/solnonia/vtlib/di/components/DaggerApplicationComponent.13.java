package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity_MembersInjector;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity_MembersInjector;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hvat.jobsite.AddOrEditJobSiteFragment;
import com.solnonia.hvat.workorder.CheckInFragment;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog_MembersInjector;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.media.MediaReportActivity;
import com.solnonia.vtlib.media.MediaReportActivity_MembersInjector;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import dagger.internal.Preconditions;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Static nested classes have no implicit outer instance, so this self-reference is passed to
   * every builder, factory and subcomponent. All of their provider lookups then resolve against
   * this one component's graph.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * This subcomponent injects a UsbDataTransferActivity from three application-level providers:
   * coroutine scope, device preferences and dispatcher provider.
   */
  private static final class UsbDataTransferActivitySubcomponentImpl implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private UsbDataTransferActivitySubcomponentImpl(DaggerApplicationComponent applicationComponent,
        UsbDataTransferActivity usbDataTransferActivity) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(UsbDataTransferActivity usbDataTransferActivity) {
      injectUsbDataTransferActivity(usbDataTransferActivity);
    }

    /**
     * Fields are set in the listed order on the instance passed in, and that same instance is
     * returned. No new object is created here.
     */
    private UsbDataTransferActivity injectUsbDataTransferActivity(UsbDataTransferActivity instance) {
      // Each get() runs when inject() is called, not when the subcomponent is constructed. Whether
      // repeated injections receive a shared or a fresh object depends on how the binding is
      // scoped in the parent. If a later get() throws, the fields injected before it stay set on
      // the instance.
      UsbDataTransferActivity_MembersInjector.injectApplicationScope(instance, applicationComponent.provideApplicationCoroutineScopeProvider.get());
      UsbDataTransferActivity_MembersInjector.injectDevicePrefs(instance, applicationComponent.providesVtDevicePreferencesProvider.get());
      UsbDataTransferActivity_MembersInjector.injectDispatcherProvider(instance, applicationComponent.provideCoroutineDispatcherProvider.get());
      return instance;
    }
  }

  private static final class SendEmailActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private SendEmailActivityDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        SendEmailActivityDialog sendEmailActivityDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(SendEmailActivityDialog sendEmailActivityDialog) {
      injectSendEmailActivityDialog(sendEmailActivityDialog);
    }

    private SendEmailActivityDialog injectSendEmailActivityDialog(SendEmailActivityDialog instance) {
      // The dialog receives only its view-model factory, and nothing else is injected into it
      // here.
      SendEmailActivityDialog_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class PersonalConveyanceWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private PersonalConveyanceWarningActivityDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent,
        PersonalConveyanceWarningActivityDialog personalConveyanceWarningActivityDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(PersonalConveyanceWarningActivityDialog personalConveyanceWarningActivityDialog) {
      injectPersonalConveyanceWarningActivityDialog(personalConveyanceWarningActivityDialog);
    }

    private PersonalConveyanceWarningActivityDialog injectPersonalConveyanceWarningActivityDialog(
        PersonalConveyanceWarningActivityDialog instance) {
      // The event factory is set before the local broadcast events. If
      // providesVtLocalBroadcastEventsFactoryProvider fails, the dialog is left with only its
      // event factory injected.
      PersonalConveyanceWarningActivityDialog_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
      PersonalConveyanceWarningActivityDialog_MembersInjector.injectVtLocalBroadcastEvents(instance, applicationComponent.providesVtLocalBroadcastEventsFactoryProvider.get());
      return instance;
    }
  }

  private static final class LockScreenWarningActivitySubcomponentImpl implements ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private LockScreenWarningActivitySubcomponentImpl(DaggerApplicationComponent applicationComponent,
        LockScreenWarningActivity lockScreenWarningActivity) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(LockScreenWarningActivity lockScreenWarningActivity) {
      injectLockScreenWarningActivity(lockScreenWarningActivity);
    }

    private LockScreenWarningActivity injectLockScreenWarningActivity(
        LockScreenWarningActivity instance) {
      // Only the event factory is injected. Other members of the activity are not touched here.
      LockScreenWarningActivity_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
      return instance;
    }
  }

  private static final class MediaReportActivitySubcomponentImpl implements ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private MediaReportActivitySubcomponentImpl(DaggerApplicationComponent applicationComponent,
        MediaReportActivity mediaReportActivity) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(MediaReportActivity mediaReportActivity) {
      injectMediaReportActivity(mediaReportActivity);
    }

    private MediaReportActivity injectMediaReportActivity(MediaReportActivity instance) {
      // The image loader comes from the application component, so the same provider serves every
      // MediaReportActivity injected through this subcomponent.
      MediaReportActivity_MembersInjector.injectImageLoader(instance, applicationComponent.providesImageLoaderProvider.get());
      return instance;
    }
  }

  /**
   * This builder holds mutable state in the fragment field until build(). A single builder reused
   * across threads could pair a component with another caller's fragment.
   */
  private static final class CheckInFragmentComponentBuilder implements CheckInFragmentComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private CheckInFragment fragment;

    private CheckInFragmentComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CheckInFragmentComponentBuilder fragment(CheckInFragment fragment) {
      // checkNotNull throws NullPointerException on null, so the field is either unset or
      // non-null, never null from a caller. Calling fragment() again replaces the earlier value.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public CheckInFragmentComponent build() {
      // This throws IllegalStateException, naming CheckInFragment, when fragment() was never
      // called. A builder can reach build() only after a non-null fragment has been supplied.
      // Calling build() twice returns two separate components that wrap the same fragment.
      Preconditions.checkBuilderRequirement(fragment, CheckInFragment.class);
      return new CheckInFragmentComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * This builder enforces the same rules as CheckInFragmentComponentBuilder: non-null on set, and
   * required before build().
   */
  private static final class AddOrEditJobSiteFragmentComponentBuilder implements AddOrEditJobSiteFragmentComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private AddOrEditJobSiteFragment fragment;

    private AddOrEditJobSiteFragmentComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AddOrEditJobSiteFragmentComponentBuilder fragment(AddOrEditJobSiteFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public AddOrEditJobSiteFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, AddOrEditJobSiteFragment.class);
      return new AddOrEditJobSiteFragmentComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as the other fragment builders, applied to ReassignDrivingTimeDialog: set it
   * once, non-null, then build().
   */
  private static final class ReassignDrivingTimeDialogComponentBuilder implements ReassignDrivingTimeDialogComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private ReassignDrivingTimeDialog fragment;

    private ReassignDrivingTimeDialogComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ReassignDrivingTimeDialogComponentBuilder fragment(ReassignDrivingTimeDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ReassignDrivingTimeDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, ReassignDrivingTimeDialog.class);
      return new ReassignDrivingTimeDialogComponentImpl(applicationComponent, fragment);
    }
  }

  private static final class ManageCoDriversDialogComponentBuilder implements ManageCoDriversDialogComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private ManageCoDriversDialog fragment;

    private ManageCoDriversDialogComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ManageCoDriversDialogComponentBuilder fragment(ManageCoDriversDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ManageCoDriversDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, ManageCoDriversDialog.class);
      return new ManageCoDriversDialogComponentImpl(applicationComponent, fragment);
    }
  }

  private static final class AuthenticatorFragmentComponentBuilder implements AuthenticatorFragmentComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private AuthenticatorFragment fragment;

    private AuthenticatorFragmentComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AuthenticatorFragmentComponentBuilder fragment(AuthenticatorFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public AuthenticatorFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, AuthenticatorFragment.class);
      return new AuthenticatorFragmentComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * The builder type is named for additional hours, while the bound fragment type is
   * CanAdlHoursInputDialog. Both the setter and build() use CanAdlHoursInputDialog.
   */
  private static final class CanAdditionalHoursDialogComponentBuilder implements CanAdditionalHoursDialogComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private CanAdlHoursInputDialog fragment;

    private CanAdditionalHoursDialogComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CanAdditionalHoursDialogComponentBuilder fragment(CanAdlHoursInputDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public CanAdditionalHoursDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, CanAdlHoursInputDialog.class);
      return new CanAdditionalHoursDialogComponentImpl(applicationComponent, fragment);
    }
  }

  private static final class StartBreakDialogComponentBuilder implements StartBreakDialogComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private StartBreakDialog fragment;

    private StartBreakDialogComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public StartBreakDialogComponentBuilder fragment(StartBreakDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public StartBreakDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, StartBreakDialog.class);
      return new StartBreakDialogComponentImpl(applicationComponent, fragment);
    }
  }

  private static final class EquipmentFragmentComponentBuilder implements EquipmentFragmentComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private EquipmentFragment fragment;

    private EquipmentFragmentComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EquipmentFragmentComponentBuilder fragment(EquipmentFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public EquipmentFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, EquipmentFragment.class);
      return new EquipmentFragmentComponentImpl(applicationComponent, fragment);
    }
  }

  private static final class DvirHistoryFragmentComponentBuilder implements DvirHistoryFragmentComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private DvirHistoryFragment fragment;

    private DvirHistoryFragmentComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DvirHistoryFragmentComponentBuilder fragment(DvirHistoryFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DvirHistoryFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DvirHistoryFragment.class);
      return new DvirHistoryFragmentComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same builder contract as the other fragment builders, applied here to DutyStatusChangeDialog.
   */
  private static final class DutyStatusChangeDialogComponentBuilder implements DutyStatusChangeDialogComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private DutyStatusChangeDialog fragment;

    private DutyStatusChangeDialogComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DutyStatusChangeDialogComponentBuilder fragment(DutyStatusChangeDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DutyStatusChangeDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DutyStatusChangeDialog.class);
      return new DutyStatusChangeDialogComponentImpl(applicationComponent, fragment);
    }
  }

  private static final class DriverAuthenticationDialogComponentBuilder implements DriverAuthenticationDialogComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private DriverAuthenticationDialog fragment;

    private DriverAuthenticationDialogComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DriverAuthenticationDialogComponentBuilder fragment(DriverAuthenticationDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DriverAuthenticationDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DriverAuthenticationDialog.class);
      return new DriverAuthenticationDialogComponentImpl(applicationComponent, fragment);
    }
  }

  private static final class ZoneCycleSelectorDialogComponentBuilder implements ZoneCycleSelectorDialogComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private ZoneCycleSelectorDialog fragment;

    private ZoneCycleSelectorDialogComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ZoneCycleSelectorDialogComponentBuilder fragment(ZoneCycleSelectorDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ZoneCycleSelectorDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, ZoneCycleSelectorDialog.class);
      return new ZoneCycleSelectorDialogComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Unlike the fragment builders, this builder does not bind any instance into the component it
   * creates.
   */
  private static final class AuthenticationComponentBuilder implements AuthenticationComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private AuthenticationComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    /**
     * This builder takes no inputs, so build() has no requirement to check and never throws here.
     * Each call creates a new AuthenticationComponentImpl over the same application component.
     */
    @Override
    public AuthenticationComponent build() {
      return new AuthenticationComponentImpl(applicationComponent);
    }
  }

  /**
   * This factory creates a new subcomponent for each VbusService passed to create(). Nothing is
   * cached between calls.
   */
  private static final class VbusServiceSubcomponentFactory implements ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private VbusServiceSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent create(VbusService service) {
      // The return value is discarded, so this call serves only to reject a null service with
      // NullPointerException before a subcomponent is built for it.
      Preconditions.checkNotNull(service);
      return new VbusServiceSubcomponentImpl(applicationComponent, service);
    }
  }

  /**
   * This factory creates one subcomponent per create() call for the given VtService. A null
   * service is rejected before construction.
   */
  private static final class VtServiceSubcomponentFactory implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private VtServiceSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent create(VtService service) {
      Preconditions.checkNotNull(service);
      return new VtServiceSubcomponentImpl(applicationComponent, service);
    }
  }

  /**
   * Each broadcast receiver passed to create() gets its own subcomponent bound to this application
   * component.
   */
  private static final class VtBroadcastReceiverSubcomponentFactory implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private VtBroadcastReceiverSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent create(
        VtBroadcastReceiver vtBroadcastReceiver) {
      // A null receiver is rejected here with NullPointerException. This means
      // VtBroadcastReceiverSubcomponentImpl never receives null from this factory.
      Preconditions.checkNotNull(vtBroadcastReceiver);
      return new VtBroadcastReceiverSubcomponentImpl(applicationComponent, vtBroadcastReceiver);
    }
  }

  /**
   * Each create() call produces a new subcomponent for the given ViewLogFragment. Separate
   * fragments never share one.
   */
  private static final class ViewLogFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private ViewLogFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent create(
        ViewLogFragment viewLogFragment) {
      // A null fragment is rejected here, so ViewLogFragmentSubcomponentImpl is only ever
      // constructed with a non-null ViewLogFragment by this path.
      Preconditions.checkNotNull(viewLogFragment);
      return new ViewLogFragmentSubcomponentImpl(applicationComponent, viewLogFragment);
    }
  }

  private static final class UsaDataTransferDialogSubcomponentFactory implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private UsaDataTransferDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }
  }
}
