package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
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
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.media.MediaReportActivity;
import com.solnonia.vtlib.util.VtAppCompatActivity;
import dagger.internal.Preconditions;

/**
 * Silences unchecked and raw type warnings across the whole class, including every nested factory
 * and the builder.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerApplicationComponent implements ApplicationComponent {
  // Every nested factory is a static class with no outer instance, so this self reference is what
  // gets passed to each one. All subcomponents they build therefore hang off this single
  // application component object.
  private final DaggerApplicationComponent applicationComponent = this;

  // Pattern shared by every factory below. It holds the parent component and, on each create call,
  // builds a subcomponent for exactly one DriverDocumentListFragment. The constructor is private,
  // so only the enclosing class can make these factories.
  private static final class DriverDocumentListFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private DriverDocumentListFragmentSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      // Holds a reference to the parent, so every subcomponent from this factory points at the
      // same component object.
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent create(
        DriverDocumentListFragment arg0) {
      // A null fragment fails here with a NullPointerException, so a subcomponent is never built
      // without the instance it serves.
      Preconditions.checkNotNull(arg0);
      // A new subcomponent on every call. Two fragments, or the same fragment passed twice, never
      // share one.
      return new DriverDocumentListFragmentSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape as the document list factory, serving UsbDataTransferActivity through the activity
  // injector module.
  private static final class UsbDataTransferActivitySubcomponentFactory implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private UsbDataTransferActivitySubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent create(
        UsbDataTransferActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new UsbDataTransferActivitySubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving AcceptHistoryDialog through the fragment injector module.
  private static final class AcceptHistoryDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AcceptHistoryDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent create(
        AcceptHistoryDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new AcceptHistoryDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving AddRemarkDialog through the fragment injector module.
  private static final class AddRemarkDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AddRemarkDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent create(
        AddRemarkDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new AddRemarkDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving AddOrEditDocumentFragment through the fragment injector module.
  private static final class AddOrEditDocumentFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AddOrEditDocumentFragmentSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent create(
        AddOrEditDocumentFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new AddOrEditDocumentFragmentSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving AnnotationDialog through the fragment injector module.
  private static final class AnnotationDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AnnotationDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent create(
        AnnotationDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new AnnotationDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving AxisHosDashboardFragment through the fragment injector module. The module
  // method name here starts with Contributes rather than Contribute, and the interface name must
  // match it exactly.
  private static final class AxisHosDashboardFragmentSubcomponentFactory implements FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AxisHosDashboardFragmentSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent create(
        AxisHosDashboardFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new AxisHosDashboardFragmentSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving CanEmailTransferDialog through the fragment injector module.
  private static final class CanEmailTransferDialogSubcomponentFactory implements FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private CanEmailTransferDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent create(
        CanEmailTransferDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new CanEmailTransferDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving CanOffDutyDeferralDialog through the fragment injector module. It is
  // separate from the warning dialog factory further down, which goes through the activity module.
  private static final class CanOffDutyDeferralDialogSubcomponentFactory implements FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private CanOffDutyDeferralDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent create(
        CanOffDutyDeferralDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new CanOffDutyDeferralDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving CertifyLogFragmentHelper. It is grouped with the fragment injector module
  // even though its type name ends in Helper.
  private static final class CertifyLogFragmentHelperSubcomponentFactory implements FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private CertifyLogFragmentHelperSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent create(
        CertifyLogFragmentHelper arg0) {
      Preconditions.checkNotNull(arg0);
      return new CertifyLogFragmentHelperSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving LockScreenWarningActivity through the activity injector module.
  private static final class LockScreenWarningActivitySubcomponentFactory implements ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private LockScreenWarningActivitySubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent create(
        LockScreenWarningActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new LockScreenWarningActivitySubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving MediaReportActivity through the activity injector module.
  private static final class MediaReportActivitySubcomponentFactory implements ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private MediaReportActivitySubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent create(
        MediaReportActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new MediaReportActivitySubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving MultipleLoginWarningActivityDialog through the activity injector module.
  private static final class MultipleLoginWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private MultipleLoginWarningActivityDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent create(
        MultipleLoginWarningActivityDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new MultipleLoginWarningActivityDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving PersonalConveyanceWarningActivityDialog through the activity injector
  // module.
  private static final class PersonalConveyanceWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private PersonalConveyanceWarningActivityDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent create(
        PersonalConveyanceWarningActivityDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new PersonalConveyanceWarningActivityDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving VtAppCompatActivity through the activity injector module. Any other
  // activity type needs its own binding and factory; this one is bound to VtAppCompatActivity
  // itself.
  private static final class VtAppCompatActivitySubcomponentFactory implements ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private VtAppCompatActivitySubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent create(
        VtAppCompatActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new VtAppCompatActivitySubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving CanOffDutyDeferralWarningDialog through the activity injector module, even
  // though its name ends in Dialog.
  private static final class CanOffDutyDeferralWarningDialogSubcomponentFactory implements ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private CanOffDutyDeferralWarningDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent create(
        CanOffDutyDeferralWarningDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new CanOffDutyDeferralWarningDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving YardMovesWarningActivityDialog through the activity injector module.
  private static final class YardMovesWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private YardMovesWarningActivityDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent create(
        YardMovesWarningActivityDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new YardMovesWarningActivityDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving SendEmailActivityDialog through the activity injector module.
  private static final class SendEmailActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private SendEmailActivityDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent create(
        SendEmailActivityDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new SendEmailActivityDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving SwitchYardMovesActivityDialog through the activity injector module.
  private static final class SwitchYardMovesActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private SwitchYardMovesActivityDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent create(
        SwitchYardMovesActivityDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new SwitchYardMovesActivityDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Same shape, serving CanDeferralResetWarningActivityDialog through the activity injector
  // module.
  private static final class CanDeferralResetWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private CanDeferralResetWarningActivityDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {

      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent create(
        CanDeferralResetWarningActivityDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new CanDeferralResetWarningActivityDialogSubcomponentImpl(applicationComponent, arg0);
    }
  }

  // Gathers the one required input, the VtApplication, before a component can be built. Calling
  // app() again replaces the earlier value, and it returns this so calls can chain.
  private static final class Builder implements ApplicationComponent.Builder {
    private VtApplication app;

    @Override
    public Builder app(VtApplication app) {
      // Rejects null at once with a NullPointerException, so a null application never reaches
      // build().
      this.app = Preconditions.checkNotNull(app);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Throws IllegalStateException naming VtApplication if app() was never called, so a
      // component never exists without its application.
      Preconditions.checkBuilderRequirement(app, VtApplication.class);
      // Each build() call yields a separate component; nothing here caches or reuses one.
      return new DaggerApplicationComponent(app);
    }
  }
}
