package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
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
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import dagger.internal.Preconditions;

/**
 * Root component. It holds one subcomponent factory class per fragment or dialog type in the
 * imports. Each factory builds a new subcomponent tied to this component and to the one instance
 * it is given.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Self-reference handed to every factory below, so each subcomponent is built against this same
   * component object. It is final and set at construction, so it never changes.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Builds subcomponents for UsaDataTransferDialog. Every factory in this class has the same
   * shape: private, static and final, with a private constructor and a single parent field. Only
   * DaggerApplicationComponent can create them.
   */
  private static final class UsaDataTransferDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory {
    /**
     * Final and assigned once, so every subcomponent this factory creates shares this one parent.
     */
    private final DaggerApplicationComponent applicationComponent;

    /**
     * Private, so only the enclosing component can construct the factory. The parent argument is
     * stored without a null check.
     */
    private UsaDataTransferDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    /**
     * Each call returns a new subcomponent and nothing is cached. Two calls for the same dialog
     * therefore give two separate subcomponent objects.
     */
    @Override
    public FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent create(
        UsaDataTransferDialog instance) {
      // A null dialog makes Dagger's Preconditions throw NullPointerException here, so no
      // subcomponent is ever built around a null instance.
      Preconditions.checkNotNull(instance);
      // The subcomponent receives both the parent component and the exact dialog instance passed
      // in.
      return new UsaDataTransferDialogSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * This factory is separate from TimeRemainingClocksDialogSubcomponentFactory.
   * HosTimeRemainingClocksDialog and TimeRemainingClocksDialog each get their own factory and
   * subcomponent type, so changing how one is injected needs a matching change here and not in the
   * other.
   */
  private static final class HosTimeRemainingClocksDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private HosTimeRemainingClocksDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent create(
        HosTimeRemainingClocksDialog instance) {
      // Same null rule as every factory here: a null dialog throws before any subcomponent exists.
      Preconditions.checkNotNull(instance);
      return new HosTimeRemainingClocksDialogSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * This factory serves TimeRemainingClocksDialog only. The Hos variant above has its own factory.
   */
  private static final class TimeRemainingClocksDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private TimeRemainingClocksDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent create(
        TimeRemainingClocksDialog instance) {
      Preconditions.checkNotNull(instance);
      return new TimeRemainingClocksDialogSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class SwitchEquipmentDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private SwitchEquipmentDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent create(
        SwitchEquipmentDialog instance) {
      Preconditions.checkNotNull(instance);
      return new SwitchEquipmentDialogSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * SplashFragment comes from a different package from the other fragments, but it is created
   * through the same factory pattern and the same parent component.
   */
  private static final class SplashFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private SplashFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent create(
        SplashFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SplashFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class ShippingDocsDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private ShippingDocsDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent create(
        ShippingDocsDialog instance) {
      Preconditions.checkNotNull(instance);
      return new ShippingDocsDialogSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class SelectDvirFormFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private SelectDvirFormFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent create(
        SelectDvirFormFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SelectDvirFormFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class RoadsideInspectionStartFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private RoadsideInspectionStartFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent create(
        RoadsideInspectionStartFragment instance) {
      Preconditions.checkNotNull(instance);
      return new RoadsideInspectionStartFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class PdfDvirFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private PdfDvirFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent create(
        PdfDvirFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PdfDvirFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * This factory accepts a PdfCertifiedLogViewModel, even though its interface name mentions
   * PdfDriverTraqFragment. The parameter type of create, not the interface name, decides what can
   * be passed in.
   */
  private static final class PdfCertifiedLogViewModelSubcomponentFactory
      implements FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private PdfCertifiedLogViewModelSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent create(
        PdfCertifiedLogViewModel instance) {
      // A null view model throws here, as with the fragment and dialog factories, before a
      // subcomponent is created.
      Preconditions.checkNotNull(instance);
      // The subcomponent is built around the view model instance itself, not around a fragment.
      return new PdfCertifiedLogViewModelSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class MalfunctionListDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private MalfunctionListDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent create(
        MalfunctionListDialog instance) {
      Preconditions.checkNotNull(instance);
      return new MalfunctionListDialogSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class HosPreferenceFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private HosPreferenceFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent create(
        HosPreferenceFragment instance) {
      Preconditions.checkNotNull(instance);
      return new HosPreferenceFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * HosDriverOptionFragment and DriverOptionFragment each have their own factory. A binding change
   * for one does not reach the other through this class.
   */
  private static final class HosDriverOptionFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private HosDriverOptionFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent create(
        HosDriverOptionFragment instance) {
      Preconditions.checkNotNull(instance);
      return new HosDriverOptionFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * HosDashboardIntegrationFragment is served here and HosDashboardFragment by the next factory.
   * The two types never share a subcomponent.
   */
  private static final class HosDashboardIntegrationFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private HosDashboardIntegrationFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent create(
        HosDashboardIntegrationFragment instance) {
      Preconditions.checkNotNull(instance);
      return new HosDashboardIntegrationFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * The factory for HosDashboardFragment is distinct from the integration dashboard factory above,
   * even though both take the parent component the same way.
   */
  private static final class HosDashboardFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private HosDashboardFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent create(
        HosDashboardFragment instance) {
      Preconditions.checkNotNull(instance);
      return new HosDashboardFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class HistoryChangeDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private HistoryChangeDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent create(
        HistoryChangeDialog instance) {
      Preconditions.checkNotNull(instance);
      return new HistoryChangeDialogSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class EventMissingLocationListDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private EventMissingLocationListDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent create(
        EventMissingLocationListDialog instance) {
      Preconditions.checkNotNull(instance);
      return new EventMissingLocationListDialogSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * DvirSummaryFragment and DvirPointFinishFragment below each get their own factory, so each
   * builds its own subcomponent type.
   */
  private static final class DvirSummaryFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private DvirSummaryFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent create(
        DvirSummaryFragment instance) {
      Preconditions.checkNotNull(instance);
      return new DvirSummaryFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  private static final class DvirPointFinishFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private DvirPointFinishFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent create(
        DvirPointFinishFragment instance) {
      Preconditions.checkNotNull(instance);
      return new DvirPointFinishFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * DriverOptionFragment factory. The Hos variant is HosDriverOptionFragmentSubcomponentFactory
   * above.
   */
  private static final class DriverOptionFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private DriverOptionFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent create(
        DriverOptionFragment instance) {
      Preconditions.checkNotNull(instance);
      return new DriverOptionFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * The DriverLogFormDialog factory follows the same rules as the others: a private constructor, a
   * final parent reference, a null check on the instance, and a new subcomponent per call.
   */
  private static final class DriverLogFormDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private DriverLogFormDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent create(
        DriverLogFormDialog instance) {
      Preconditions.checkNotNull(instance);
      return new DriverLogFormDialogSubcomponentImpl(applicationComponent, instance);
    }
  }

  /**
   * Last factory in the list. An injectable type added to this component needs a factory of this
   * same shape, and the implemented Factory interface fixes the signature of create.
   */
  private static final class DriverLogsCardFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private DriverLogsCardFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent
        ) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent create(
        DriverLogsCardFragment instance) {
      // Rejects a null fragment before construction, matching every other factory in this
      // component.
      Preconditions.checkNotNull(instance);
      return new DriverLogsCardFragmentSubcomponentImpl(applicationComponent, instance);
    }
  }

}
