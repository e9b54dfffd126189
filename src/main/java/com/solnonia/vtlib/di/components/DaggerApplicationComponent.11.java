package com.solnonia.vtlib.di.components;
import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog_MembersInjector;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment_MembersInjector;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment_MembersInjector;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment_MembersInjector;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment_MembersInjector;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog_MembersInjector;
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
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment_MembersInjector;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment_MembersInjector;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment_MembersInjector;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import com.solnonia.vtlib.preferences.HosPreferenceFragment_MembersInjector;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

/**
 * Root Dagger component. Each nested class serves one fragment or dialog type and pulls every
 * dependency from the providers held on this component.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * The nested subcomponents are static classes, so they take this component as a constructor
   * argument. Every provider lookup goes through that reference.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  private static final class DriverDocumentListFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    /**
     * The fragment passed here is not stored; only the component reference is kept. Members are
     * set on whatever instance is later handed to inject.
     */
    private DriverDocumentListFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent, DriverDocumentListFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DriverDocumentListFragment arg0) {
      injectDriverDocumentListFragment(arg0);
    }

    
  }

  private static final class DriverLogsCardFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DriverLogsCardFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent, DriverLogsCardFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DriverLogsCardFragment arg0) {
      injectDriverLogsCardFragment(arg0);
    }

    /**
     * Each member comes from its own provider's get() on every call. Whether two fragments share
     * one object therefore depends on how that provider is scoped, not on this method. The same
     * instance is returned, so the call can be chained.
     */
    private DriverLogsCardFragment injectDriverLogsCardFragment(DriverLogsCardFragment instance) {
      DriverLogsCardFragment_MembersInjector.injectDevicePrefs(instance, applicationComponent.providesVtDevicePreferencesProvider.get());
      DriverLogsCardFragment_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectDvirUtil(instance, applicationComponent.providesDvirUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectEquipmentUtil(instance, applicationComponent.providesEquipmentUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectUserUtils(instance, applicationComponent.providesUserUtilsProvider.get());
      DriverLogsCardFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class DriverLogFormDialogSubcomponentImpl implements FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DriverLogFormDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        DriverLogFormDialog arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DriverLogFormDialog arg0) {
      injectDriverLogFormDialog(arg0);
    }

    private DriverLogFormDialog injectDriverLogFormDialog(DriverLogFormDialog instance) {
      // The view-model factory is the only member set for this dialog. The event-missing-location
      // and history-change dialogs get the same single member.
      DriverLogFormDialog_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }

    
  }

  private static final class DriverOptionFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DriverOptionFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        DriverOptionFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DriverOptionFragment arg0) {
      injectDriverOptionFragment(arg0);
    }

    private DriverOptionFragment injectDriverOptionFragment(DriverOptionFragment instance) {
      // HosDriverOptionFragment below receives these same three members through this injector. A
      // member added to DriverOptionFragment is filled for both types.
      DriverOptionFragment_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
      DriverOptionFragment_MembersInjector.injectSyncHelper(instance, applicationComponent.providesSyncHelperProvider.get());
      DriverOptionFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }

    
  }

  private static final class DvirPointFinishFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DvirPointFinishFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        DvirPointFinishFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DvirPointFinishFragment arg0) {
      injectDvirPointFinishFragment(arg0);
    }

    private DvirPointFinishFragment injectDvirPointFinishFragment(DvirPointFinishFragment instance) {
      // This fragment receives only the image loader. DvirSummaryFragment and
      // HosPreferenceFragment also get the event factory alongside it.
      DvirPointFinishFragment_MembersInjector.injectImageLoader(instance, applicationComponent.providesImageLoaderProvider.get());
      return instance;
    }

    
  }

  private static final class DvirSummaryFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DvirSummaryFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        DvirSummaryFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DvirSummaryFragment arg0) {
      injectDvirSummaryFragment(arg0);
    }

    private DvirSummaryFragment injectDvirSummaryFragment(DvirSummaryFragment instance) {
      // The event factory and the image loader come from separate providers, so each member is
      // resolved on its own.
      DvirSummaryFragment_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
      DvirSummaryFragment_MembersInjector.injectImageLoader(instance, applicationComponent.providesImageLoaderProvider.get());
      return instance;
    }

    
  }

  private static final class EventMissingLocationListDialogSubcomponentImpl implements FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private EventMissingLocationListDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, EventMissingLocationListDialog arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(EventMissingLocationListDialog arg0) {
      injectEventMissingLocationListDialog(arg0);
    }

    private EventMissingLocationListDialog injectEventMissingLocationListDialog(
        EventMissingLocationListDialog instance) {
      EventMissingLocationListDialog_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }

    
  }

  private static final class HistoryChangeDialogSubcomponentImpl implements FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HistoryChangeDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        HistoryChangeDialog arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HistoryChangeDialog arg0) {
      injectHistoryChangeDialog(arg0);
    }

    private HistoryChangeDialog injectHistoryChangeDialog(HistoryChangeDialog instance) {
      HistoryChangeDialog_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }

    
  }

  private static final class HosDashboardFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HosDashboardFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        HosDashboardFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HosDashboardFragment arg0) {
      injectHosDashboardFragment(arg0);
    }

    private HosDashboardFragment injectHosDashboardFragment(HosDashboardFragment instance) {
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }

    
  }

  private static final class HosDashboardIntegrationFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HosDashboardIntegrationFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, HosDashboardIntegrationFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HosDashboardIntegrationFragment arg0) {
      injectHosDashboardIntegrationFragment(arg0);
    }

    private HosDashboardIntegrationFragment injectHosDashboardIntegrationFragment(
        HosDashboardIntegrationFragment instance) {
      // This type is filled through the HosDashboardFragment injector. It therefore gets exactly
      // the members declared for that type, here only the view-model factory. A member declared
      // only on this class is not set by this call.
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }

    
  }

  private static final class HosDriverOptionFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HosDriverOptionFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        HosDriverOptionFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HosDriverOptionFragment arg0) {
      injectHosDriverOptionFragment(arg0);
    }

    private HosDriverOptionFragment injectHosDriverOptionFragment(
        HosDriverOptionFragment instance) {
      // This type uses the DriverOptionFragment injector. It gets the same daily-util, sync-helper
      // and view-model-factory members as that fragment, and nothing declared only on this class.
      DriverOptionFragment_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
      DriverOptionFragment_MembersInjector.injectSyncHelper(instance, applicationComponent.providesSyncHelperProvider.get());
      DriverOptionFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }

    
  }

  private static final class HosPreferenceFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HosPreferenceFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        HosPreferenceFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HosPreferenceFragment arg0) {
      injectHosPreferenceFragment(arg0);
    }

    private HosPreferenceFragment injectHosPreferenceFragment(HosPreferenceFragment instance) {
      // This preference screen gets the event factory and the image loader, the same pair as
      // DvirSummaryFragment.
      HosPreferenceFragment_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
      HosPreferenceFragment_MembersInjector.injectImageLoader(instance, applicationComponent.providesImageLoaderProvider.get());
      return instance;
    }

    
  }

  private static final class MalfunctionListDialogSubcomponentImpl implements FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private MalfunctionListDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        MalfunctionListDialog arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(MalfunctionListDialog arg0) {
      injectMalfunctionListDialog(arg0);
    }

    private MalfunctionListDialog injectMalfunctionListDialog(MalfunctionListDialog instance) {
      // The event factory is the only member set for this dialog.
      MalfunctionListDialog_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
      return instance;
    }

    
  }

  private static final class PdfCertifiedLogViewModelSubcomponentImpl implements FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent {
    /**
     * Nothing is injected into the view model, so neither constructor argument is kept.
     */
    private PdfCertifiedLogViewModelSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        PdfCertifiedLogViewModel arg1) {
    }

    /**
     * Leaves the instance as passed; no member is assigned.
     */
    @Override
    public void inject(PdfCertifiedLogViewModel arg0) {
    }

    
  }

  private static final class PdfDvirFragmentSubcomponentImpl implements FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private PdfDvirFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        PdfDvirFragment arg1) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(PdfDvirFragment arg0) {
      injectPdfDvirFragment(arg0);
    }

    private PdfDvirFragment injectPdfDvirFragment(PdfDvirFragment instance) {
      // Both PDF creators are injected side by side: one HTML-based and one plain. The account and
      // equipment helpers come from their own providers.
      PdfDvirFragment_MembersInjector.injectAccountGeneral(instance, applicationComponent.providesAccountGeneralProvider.get());
      PdfDvirFragment_MembersInjector.injectDvirHtmlPdfCreator(instance, applicationComponent.providesDvirHtmlPdfCreatorProvider.get());
      PdfDvirFragment_MembersInjector.injectDvirPdfCreator(instance, applicationComponent.providesDvirPdfCreatorProvider.get());
      PdfDvirFragment_MembersInjector.injectEquipmentUtil(instance, applicationComponent.providesEquipmentUtilProvider.get());
      return instance;
    }

    
  }

  private static final class RoadsideInspectionStartFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private RoadsideInspectionStartFragment injectRoadsideInspectionStartFragment(
        RoadsideInspectionStartFragment instance) {
      RoadsideInspectionStartFragment_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
      RoadsideInspectionStartFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }

  }
}
