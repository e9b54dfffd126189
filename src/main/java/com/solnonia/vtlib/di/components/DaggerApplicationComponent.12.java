package com.solnonia.vtlib.di.components;
import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog_MembersInjector;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog_MembersInjector;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment_MembersInjector;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment_MembersInjector;
import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment_MembersInjector;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper_MembersInjector;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog;
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog_MembersInjector;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog_MembersInjector;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent;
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
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.util.VtAppCompatActivity;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * The component keeps a reference to itself under the same name the nested subcomponents use, so
   * every binding is reached as applicationComponent.xProvider whether the code sits in the
   * component or in a nested class.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Subcomponent that injects DriverDocumentListFragment. It is a static nested class with no
   * hidden link to the outer component, so the component is passed in and stored. The fragment
   * passed to the constructor is not kept; inject receives the instance again.
   */
  private static final class DriverDocumentListFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DriverDocumentListFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent, DriverDocumentListFragment driverDocumentListFragment) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(DriverDocumentListFragment driverDocumentListFragment) {
      injectDriverDocumentListFragment(driverDocumentListFragment);
    }

    /**
     * Sets four members on the fragment and returns the same instance. Every value comes from a
     * component-wide provider. Whether two fragments share an object depends on that provider's
     * scope, not on this method.
     */
    private DriverDocumentListFragment injectDriverDocumentListFragment(
        DriverDocumentListFragment instance) {
      // Each member is filled from its own provider and none of these calls reads another member,
      // so their order carries no dependency.
      DriverDocumentListFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      DriverDocumentListFragment_MembersInjector.injectImageLoader(instance, (ImageLoader) applicationComponent.providesImageLoaderProvider.get());
      DriverDocumentListFragment_MembersInjector.injectDriverDailyDbHelper(instance, (DriverDailyDbHelper) applicationComponent.provideDriverDailyDbHelperProvider.get());
      DriverDocumentListFragment_MembersInjector.injectSyncHelper(instance, (SyncHelper) applicationComponent.providesSyncHelperProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for CertifyLogFragmentHelper. As with the others, only the component reference is
   * kept and the helper given to the constructor is dropped.
   */
  private static final class CertifyLogFragmentHelperSubcomponentImpl implements FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private CertifyLogFragmentHelperSubcomponentImpl(DaggerApplicationComponent applicationComponent, CertifyLogFragmentHelper certifyLogFragmentHelper) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(CertifyLogFragmentHelper certifyLogFragmentHelper) {
      injectCertifyLogFragmentHelper(certifyLogFragmentHelper);
    }

    /**
     * Fills the four members the helper declares. Every member is written on each call, so
     * injecting the same helper twice replaces all four values.
     */
    private CertifyLogFragmentHelper injectCertifyLogFragmentHelper(
        CertifyLogFragmentHelper instance) {
      CertifyLogFragmentHelper_MembersInjector.injectDriverDailyUtil(instance, (DriverDailyUtil) applicationComponent.providesDriverDailyUtilProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectNetworkUtils(instance, (NetworkUtils) applicationComponent.providesNetworkUtilsProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for CanOffDutyDeferralDialog. Its only injected member is the view model factory.
   */
  private static final class CanOffDutyDeferralDialogSubcomponentImpl implements FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private CanOffDutyDeferralDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, CanOffDutyDeferralDialog canOffDutyDeferralDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(CanOffDutyDeferralDialog canOffDutyDeferralDialog) {
      injectCanOffDutyDeferralDialog(canOffDutyDeferralDialog);
    }

    private CanOffDutyDeferralDialog injectCanOffDutyDeferralDialog(
        CanOffDutyDeferralDialog instance) {
      CanOffDutyDeferralDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for CanEmailTransferDialog. It needs network utilities and the view model
   * factory.
   */
  private static final class CanEmailTransferDialogSubcomponentImpl implements FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private CanEmailTransferDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, CanEmailTransferDialog canEmailTransferDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(CanEmailTransferDialog canEmailTransferDialog) {
      injectCanEmailTransferDialog(canEmailTransferDialog);
    }

    private CanEmailTransferDialog injectCanEmailTransferDialog(CanEmailTransferDialog instance) {
      CanEmailTransferDialog_MembersInjector.injectNetworkUtils(instance, (NetworkUtils) applicationComponent.providesNetworkUtilsProvider.get());
      CanEmailTransferDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for AxisHosDashboardFragment.
   */
  private static final class AxisHosDashboardFragmentSubcomponentImpl implements FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AxisHosDashboardFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent, AxisHosDashboardFragment axisHosDashboardFragment) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(AxisHosDashboardFragment axisHosDashboardFragment) {
      injectAxisHosDashboardFragment(axisHosDashboardFragment);
    }

    private AxisHosDashboardFragment injectAxisHosDashboardFragment(
        AxisHosDashboardFragment instance) {
      // The members injector of HosDashboardFragment is used. The view model factory member is
      // declared on that type and AxisHosDashboardFragment inherits it; the subclass adds no
      // injected member of its own. Giving it one would need a matching call here.
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for AnnotationDialog.
   */
  private static final class AnnotationDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AnnotationDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, AnnotationDialog annotationDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(AnnotationDialog annotationDialog) {
      injectAnnotationDialog(annotationDialog);
    }

    private AnnotationDialog injectAnnotationDialog(AnnotationDialog instance) {
      // EldEventActions comes from a method on the component rather than a provider field. That
      // method is called once for every dialog injected here.
      AnnotationDialog_MembersInjector.injectEldEventActions(instance, applicationComponent.getEldEventActions());
      return instance;
    }
  }

  /**
   * Subcomponent for AddOrEditDocumentFragment. It has the most members of the document screens:
   * view model factory, events, image loading, state boundaries and equipment.
   */
  private static final class AddOrEditDocumentFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AddOrEditDocumentFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent, AddOrEditDocumentFragment addOrEditDocumentFragment) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(AddOrEditDocumentFragment addOrEditDocumentFragment) {
      injectAddOrEditDocumentFragment(addOrEditDocumentFragment);
    }

    private AddOrEditDocumentFragment injectAddOrEditDocumentFragment(
        AddOrEditDocumentFragment instance) {
      AddOrEditDocumentFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectImageLoader(instance, (ImageLoader) applicationComponent.providesImageLoaderProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectStateBoundariesUtil(instance, (StateBoundariesUtil) applicationComponent.provideStateBoundariesUtilProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEquipmentUtil(instance, (EquipmentUtil) applicationComponent.providesEquipmentUtilProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for AddRemarkDialog. Its only member is the event factory.
   */
  private static final class AddRemarkDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AddRemarkDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, AddRemarkDialog addRemarkDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(AddRemarkDialog addRemarkDialog) {
      injectAddRemarkDialog(addRemarkDialog);
    }

    private AddRemarkDialog injectAddRemarkDialog(AddRemarkDialog instance) {
      AddRemarkDialog_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for AcceptHistoryDialog.
   */
  private static final class AcceptHistoryDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AcceptHistoryDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, AcceptHistoryDialog acceptHistoryDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(AcceptHistoryDialog acceptHistoryDialog) {
      injectAcceptHistoryDialog(acceptHistoryDialog);
    }

    /**
     * Six members are set. Four come from provider fields. EldEventActions and AnnotationUtil come
     * from component methods, which are called again for every dialog injected.
     */
    private AcceptHistoryDialog injectAcceptHistoryDialog(AcceptHistoryDialog instance) {
      AcceptHistoryDialog_MembersInjector.injectEldEventActions(instance, applicationComponent.getEldEventActions());
      AcceptHistoryDialog_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
      AcceptHistoryDialog_MembersInjector.injectDriverHistoryDbHelper(instance, (DriverHistoryDbHelper) applicationComponent.provideDriverHistoryDbHelperProvider.get());
      AcceptHistoryDialog_MembersInjector.injectEquipmentUtil(instance, (EquipmentUtil) applicationComponent.providesEquipmentUtilProvider.get());
      AcceptHistoryDialog_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponent.providesUserUtilsProvider.get());
      AcceptHistoryDialog_MembersInjector.injectAnnotationUtil(instance, applicationComponent.getAnnotationUtil());
      return instance;
    }
  }

  /**
   * No component reference is stored and inject does nothing, because this dialog declares no
   * injected members. The subcomponent must still be bound so that a dagger.android injector
   * lookup for this class finds a factory. Without it, calling AndroidInjection on the dialog
   * fails at runtime with no injector bound for the class.
   */
  private static final class CanDeferralResetWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent {
    private CanDeferralResetWarningActivityDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, CanDeferralResetWarningActivityDialog canDeferralResetWarningActivityDialog) {

    }

    /**
     * Empty on purpose; there is nothing to set on this target.
     */
    @Override
    public void inject(CanDeferralResetWarningActivityDialog canDeferralResetWarningActivityDialog) {
    }
  }

  /**
   * Same shape as the deferral reset warning subcomponent. It is bound only so the injector lookup
   * succeeds, and it sets no members.
   */
  private static final class CanOffDutyDeferralWarningDialogSubcomponentImpl implements ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent {
    private CanOffDutyDeferralWarningDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, CanOffDutyDeferralWarningDialog canOffDutyDeferralWarningDialog) {

    }

    /**
     * Empty on purpose; there is nothing to set on this target.
     */
    @Override
    public void inject(CanOffDutyDeferralWarningDialog canOffDutyDeferralWarningDialog) {
    }
  }

  /**
   * Subcomponent for MultipleLoginWarningActivityDialog.
   */
  private static final class MultipleLoginWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private MultipleLoginWarningActivityDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, MultipleLoginWarningActivityDialog multipleLoginWarningActivityDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(MultipleLoginWarningActivityDialog multipleLoginWarningActivityDialog) {
      injectMultipleLoginWarningActivityDialog(multipleLoginWarningActivityDialog);
    }

    private MultipleLoginWarningActivityDialog injectMultipleLoginWarningActivityDialog(
        MultipleLoginWarningActivityDialog instance) {
      // The dialog's only member is the local broadcast events object, taken from
      // providesVtLocalBroadcastEventsFactoryProvider.
      MultipleLoginWarningActivityDialog_MembersInjector.injectVtLocalBroadcastEvents(instance, (VtLocalBroadcastEvents) applicationComponent.providesVtLocalBroadcastEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Bound so that VtAppCompatActivity can call the injector without failing. The activity itself
   * declares no injected members, so neither the constructor nor inject keeps or sets anything.
   */
  private static final class VtAppCompatActivitySubcomponentImpl implements ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent {
    private VtAppCompatActivitySubcomponentImpl(DaggerApplicationComponent applicationComponent, VtAppCompatActivity vtAppCompatActivity) {

    }

    /**
     * Empty on purpose; there is nothing to set on this target.
     */
    @Override
    public void inject(VtAppCompatActivity vtAppCompatActivity) {
    }
  }

  /**
   * Subcomponent for SwitchYardMovesActivityDialog. Its only member is the view model factory.
   */
  private static final class SwitchYardMovesActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private SwitchYardMovesActivityDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, SwitchYardMovesActivityDialog switchYardMovesActivityDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(SwitchYardMovesActivityDialog switchYardMovesActivityDialog) {
      injectSwitchYardMovesActivityDialog(switchYardMovesActivityDialog);
    }

    private SwitchYardMovesActivityDialog injectSwitchYardMovesActivityDialog(
        SwitchYardMovesActivityDialog instance) {
      SwitchYardMovesActivityDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for YardMovesWarningActivityDialog.
   */
  private static final class YardMovesWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private YardMovesWarningActivityDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent, YardMovesWarningActivityDialog yardMovesWarningActivityDialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(YardMovesWarningActivityDialog yardMovesWarningActivityDialog) {
      injectYardMovesWarningActivityDialog(yardMovesWarningActivityDialog);
    }

    /**
     * Sets the event factory and the local broadcast events. The broadcast events object comes
     * from the same provider MultipleLoginWarningActivityDialog uses, so both dialogs share
     * whatever scope that provider has.
     */
    private YardMovesWarningActivityDialog injectYardMovesWarningActivityDialog(
        YardMovesWarningActivityDialog instance) {
      YardMovesWarningActivityDialog_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      YardMovesWarningActivityDialog_MembersInjector.injectVtLocalBroadcastEvents(instance, (VtLocalBroadcastEvents) applicationComponent.providesVtLocalBroadcastEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for UsbDataTransferActivity. Like the others, it keeps the component reference
   * and ignores the activity passed to its constructor.
   */
  private static final class UsbDataTransferActivitySubcomponentImpl implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private UsbDataTransferActivitySubcomponentImpl(DaggerApplicationComponent applicationComponent, UsbDataTransferActivity usbDataTransferActivity) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(UsbDataTransferActivity usbDataTransferActivity) {
      // inject hands the activity to the member-filling method of this subcomponent, which works
      // on the instance passed here rather than one stored at construction.
      injectUsbDataTransferActivity(usbDataTransferActivity);
    }
  }
}
