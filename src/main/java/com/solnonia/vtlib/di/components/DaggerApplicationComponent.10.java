package com.solnonia.vtlib.di.components;
import android.os.HandlerThread;

import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog_MembersInjector;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment_MembersInjector;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.drivertraq.viewlog.ViewLogFragment_MembersInjector;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver_MembersInjector;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.hvat.main_activity.SplashFragment_MembersInjector;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.VtService_MembersInjector;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;

import javax.inject.Provider;

/**
 * Root component. Each nested *SubcomponentImpl fills one Android class's injectable fields,
 * reading shared dependencies from the provider fields and methods held here.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

    /**
     * Self-reference handed to the nested subcomponents. They are static classes with no implicit
     * outer instance, so this is how they reach the parent's providers.
     */
    private final DaggerApplicationComponent applicationComponent = this;

    /**
     * Subcomponent for VtService. Unlike the others, it declares its own Provider fields for the
     * service cores, session and user prefs. It reads only device prefs and user utils from the
     * parent.
     */
    private static final class VtServiceSubcomponentImpl
            implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent {
        /**
         * Nested classes are static, so the parent must be passed in and stored explicitly; every
         * parent provider read below goes through this field.
         */
        private final DaggerApplicationComponent applicationComponent;
        private Provider<HandlerThread> providesHandlerThreadProvider;
        private Provider<MalfunctionCore> providesEldMalfunctionCoreProvider;
        private Provider<CargoSecurementCore> providesCargoSecurementCoreProvider;
        private Provider<CanPersonalConveyanceCore> providesPersonalConveyanceCoreProvider;
        private Provider<DriverStatusCore> providesDriverStatusCoreProvider;
        private Provider<DriverViolationCore> providesDriverViolationCoreProvider;
        private Provider<PositionCore> providesEldPositionCoreProvider;
        private Provider<UserSession> providesVtAccountProvider;
        private Provider<IUserPreferenceUtil> providesUserPrefsProvider;

        /**
         * Resolves every dependency with get() at injection time and writes it into the service,
         * then returns the same instance. Nine values come from this subcomponent's own providers
         * and two from the parent.
         */
        private VtService injectVtService(VtService instance) {
            VtService_MembersInjector.injectCargoSecurementCore(
                    instance, providesCargoSecurementCoreProvider.get());
            VtService_MembersInjector.injectCanPersonalConveyanceCore(
                    instance, providesPersonalConveyanceCoreProvider.get());
            // Device prefs and user utils come from the parent component, not from the
            // subcomponent fields, so the service shares whatever the parent provider hands out.
            VtService_MembersInjector.injectDevicePrefs(
                    instance, applicationComponent.providesVtDevicePreferencesProvider.get());
            VtService_MembersInjector.injectDriverStatusCore(
                    instance, providesDriverStatusCoreProvider.get());
            VtService_MembersInjector.injectDriverViolationCore(
                    instance, providesDriverViolationCoreProvider.get());
            VtService_MembersInjector.injectPositionCore(
                    instance, providesEldPositionCoreProvider.get());
            VtService_MembersInjector.injectMalfunctionCore(
                    instance, providesEldMalfunctionCoreProvider.get());
            VtService_MembersInjector.injectUserPrefs(
                    instance, providesUserPrefsProvider.get());
            VtService_MembersInjector.injectUserSession(instance, providesVtAccountProvider.get());
            VtService_MembersInjector.injectUserUtils(
                    instance, applicationComponent.providesUserUtilsProvider.get());
            // The worker HandlerThread is injected like any other field. Nothing here starts it.
            VtService_MembersInjector.injectWorkerThread(instance, providesHandlerThreadProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for VtBroadcastReceiver. It holds no providers of its own; all three values
     * come from the parent.
     */
    private static final class VtBroadcastReceiverSubcomponentImpl
            implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        /**
         * The receiver passed in is not stored. Only the parent reference is kept, and the actual
         * field writes happen later in inject().
         */
        private VtBroadcastReceiverSubcomponentImpl(
                DaggerApplicationComponent applicationComponent,
                VtBroadcastReceiver vtBroadcastReceiver) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(VtBroadcastReceiver vtBroadcastReceiver) {
            injectVtBroadcastReceiver(vtBroadcastReceiver);
        }

        /**
         * Supplies the handler factory plus the application coroutine scope and dispatcher. All
         * three are read from the parent at the moment inject() runs.
         */
        private VtBroadcastReceiver injectVtBroadcastReceiver(VtBroadcastReceiver instance) {
            VtBroadcastReceiver_MembersInjector.injectBroadcastHandlerFactory(
                    instance, applicationComponent.provideBroadcastHandlerFactoryProvider.get());
            VtBroadcastReceiver_MembersInjector.injectApplicationScope(
                    instance, applicationComponent.provideApplicationCoroutineScopeProvider.get());
            VtBroadcastReceiver_MembersInjector.injectDispatcherProvider(
                    instance, applicationComponent.provideCoroutineDispatcherProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for ViewLogFragment.
     */
    private static final class ViewLogFragmentSubcomponentImpl
            implements FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        private ViewLogFragmentSubcomponentImpl(
                DaggerApplicationComponent applicationComponent, ViewLogFragment fragment) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(ViewLogFragment fragment) {
            injectViewLogFragment(fragment);
        }

        /**
         * Three values are taken from parent providers. The event actions instead come from a call
         * to a parent method, so they are produced by that method at injection time.
         */
        private ViewLogFragment injectViewLogFragment(ViewLogFragment instance) {
            ViewLogFragment_MembersInjector.injectEldEventActions(
                    instance, applicationComponent.getEldEventActions());
            ViewLogFragment_MembersInjector.injectDevicePrefs(
                    instance, applicationComponent.providesVtDevicePreferencesProvider.get());
            ViewLogFragment_MembersInjector.injectEquipmentUtil(
                    instance, applicationComponent.providesEquipmentUtilProvider.get());
            ViewLogFragment_MembersInjector.injectViewModelFactory(
                    instance, applicationComponent.providesViewModelFactoryProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for UsaDataTransferDialog. Its dependencies span database helpers, network
     * utils and API requests, all owned by the parent.
     */
    private static final class UsaDataTransferDialogSubcomponentImpl
            implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        private UsaDataTransferDialogSubcomponentImpl(
                DaggerApplicationComponent applicationComponent, UsaDataTransferDialog usaDataTransferDialog) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(UsaDataTransferDialog usaDataTransferDialog) {
            injectUsaDataTransferDialog(usaDataTransferDialog);
        }

        private UsaDataTransferDialog injectUsaDataTransferDialog(UsaDataTransferDialog instance) {
            UsaDataTransferDialog_MembersInjector.injectAccountGeneral(
                    instance, applicationComponent.providesAccountGeneralProvider.get());
            UsaDataTransferDialog_MembersInjector.injectDevicePrefs(
                    instance, applicationComponent.providesVtDevicePreferencesProvider.get());
            UsaDataTransferDialog_MembersInjector.injectDriverHistoryDbHelper(
                    instance, applicationComponent.provideDriverHistoryDbHelperProvider.get());
            // This one dependency is passed as the Provider itself, without get(). The dialog
            // therefore receives a provider it can call later, possibly more than once, rather
            // than a single resolved request object.
            UsaDataTransferDialog_MembersInjector.injectDriversWhoHaveDrivenVehicleApiRequest(
                    instance,
                    applicationComponent.providesDriversWhoHaveDrivenVehicleApiRequestProvider);
            UsaDataTransferDialog_MembersInjector.injectFmcsaApiRequest(
                    instance, applicationComponent.provideFmcsaApiRequestProvider.get());
            UsaDataTransferDialog_MembersInjector.injectNetworkUtils(
                    instance, applicationComponent.providesNetworkUtilsProvider.get());
            UsaDataTransferDialog_MembersInjector.injectUserDbHelper(
                    instance, applicationComponent.provideUserDbHelperProvider.get());
            UsaDataTransferDialog_MembersInjector.injectUserUtils(
                    instance, applicationComponent.providesUserUtilsProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for HosTimeRemainingClocksDialog. Its injection mirrors
     * TimeRemainingClocksDialogSubcomponentImpl below.
     */
    private static final class HosTimeRemainingClocksDialogSubcomponentImpl
            implements FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        private HosTimeRemainingClocksDialogSubcomponentImpl(
                DaggerApplicationComponent applicationComponent,
                HosTimeRemainingClocksDialog hosTimeRemainingClocksDialog) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(HosTimeRemainingClocksDialog hosTimeRemainingClocksDialog) {
            injectHosTimeRemainingClocksDialog(hosTimeRemainingClocksDialog);
        }

        /**
         * Uses TimeRemainingClocksDialog_MembersInjector, so the Hos dialog is filled with the
         * same two values as the base clocks dialog: event factory and local broadcast events.
         */
        private HosTimeRemainingClocksDialog injectHosTimeRemainingClocksDialog(
                HosTimeRemainingClocksDialog instance) {
            TimeRemainingClocksDialog_MembersInjector.injectEventFactory(
                    instance, applicationComponent.provideEventFactoryProvider.get());
            TimeRemainingClocksDialog_MembersInjector.injectVtLocalBroadcastEvents(
                    instance,
                    applicationComponent.providesVtLocalBroadcastEventsFactoryProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for TimeRemainingClocksDialog. It sets the same two fields as the Hos variant
     * above, from the same parent providers.
     */
    private static final class TimeRemainingClocksDialogSubcomponentImpl
            implements FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        private TimeRemainingClocksDialogSubcomponentImpl(
                DaggerApplicationComponent applicationComponent,
                TimeRemainingClocksDialog timeRemainingClocksDialog) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(TimeRemainingClocksDialog timeRemainingClocksDialog) {
            injectTimeRemainingClocksDialog(timeRemainingClocksDialog);
        }

        private TimeRemainingClocksDialog injectTimeRemainingClocksDialog(
                TimeRemainingClocksDialog instance) {
            TimeRemainingClocksDialog_MembersInjector.injectEventFactory(
                    instance, applicationComponent.provideEventFactoryProvider.get());
            TimeRemainingClocksDialog_MembersInjector.injectVtLocalBroadcastEvents(
                    instance,
                    applicationComponent.providesVtLocalBroadcastEventsFactoryProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for SwitchEquipmentDialog. It has the widest set of parent dependencies among
     * the dialogs here.
     */
    private static final class SwitchEquipmentDialogSubcomponentImpl
            implements FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        private SwitchEquipmentDialogSubcomponentImpl(
                DaggerApplicationComponent applicationComponent, SwitchEquipmentDialog switchEquipmentDialog) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(SwitchEquipmentDialog switchEquipmentDialog) {
            injectSwitchEquipmentDialog(switchEquipmentDialog);
        }

        /**
         * Ten independent field writes, each resolved from a parent provider. The content
         * resolver, sync helper and vbus events factory are among them, so the dialog is wired to
         * both local data and sync before use.
         */
        private SwitchEquipmentDialog injectSwitchEquipmentDialog(SwitchEquipmentDialog instance) {
            SwitchEquipmentDialog_MembersInjector.injectAssetStatusUtil(
                    instance, applicationComponent.provideAssetStatusUtilProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectAppUtils(
                    instance, applicationComponent.providesAppUtilsProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectContentResolver(
                    instance, applicationComponent.provideContentResolverProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectDevicePrefs(
                    instance, applicationComponent.providesVtDevicePreferencesProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectDriverDailyUtil(
                    instance, applicationComponent.providesDriverDailyUtilProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectEquipmentUtil(
                    instance, applicationComponent.providesEquipmentUtilProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectEventFactory(
                    instance, applicationComponent.provideEventFactoryProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectSyncHelper(
                    instance, applicationComponent.providesSyncHelperProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectUserUtils(
                    instance, applicationComponent.providesUserUtilsProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectVbusEvents(
                    instance, applicationComponent.providesVbusEventsFactoryProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for SplashFragment.
     */
    private static final class SplashFragmentSubcomponentImpl
            implements FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        private SplashFragmentSubcomponentImpl(
                DaggerApplicationComponent applicationComponent, SplashFragment fragment) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(SplashFragment fragment) {
            injectSplashFragment(fragment);
        }

        /**
         * Only the notification manager and view-model factory are supplied. Anything else the
         * fragment needs has to come through the view-model factory.
         */
        private SplashFragment injectSplashFragment(SplashFragment instance) {
            SplashFragment_MembersInjector.injectNotificationManager(
                    instance, applicationComponent.provideNotificationManagerProvider.get());
            SplashFragment_MembersInjector.injectViewModelFactory(
                    instance, applicationComponent.providesViewModelFactoryProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for ShippingDocsDialog.
     */
    private static final class ShippingDocsDialogSubcomponentImpl
            implements FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        private ShippingDocsDialogSubcomponentImpl(
                DaggerApplicationComponent applicationComponent,
                ShippingDocsDialog shippingDocsDialog) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(ShippingDocsDialog shippingDocsDialog) {
            injectShippingDocsDialog(shippingDocsDialog);
        }

        /**
         * The event factory is the only dependency this dialog receives.
         */
        private ShippingDocsDialog injectShippingDocsDialog(ShippingDocsDialog instance) {
            ShippingDocsDialog_MembersInjector.injectEventFactory(
                    instance, applicationComponent.provideEventFactoryProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for SelectDvirFormFragment.
     */
    private static final class SelectDvirFormFragmentSubcomponentImpl
            implements FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        private SelectDvirFormFragmentSubcomponentImpl(
                DaggerApplicationComponent applicationComponent, SelectDvirFormFragment fragment) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(SelectDvirFormFragment fragment) {
            injectSelectDvirFormFragment(fragment);
        }

        /**
         * Covers the DVIR form database helper and DVIR util alongside equipment, sync and image
         * loading. All ten values are read from parent providers when inject() runs.
         */
        private SelectDvirFormFragment injectSelectDvirFormFragment(SelectDvirFormFragment instance) {
            SelectDvirFormFragment_MembersInjector.injectAppUtils(
                    instance, applicationComponent.providesAppUtilsProvider.get());
            SelectDvirFormFragment_MembersInjector.injectContentResolver(
                    instance, applicationComponent.provideContentResolverProvider.get());
            SelectDvirFormFragment_MembersInjector.injectDevicePrefs(
                    instance, applicationComponent.providesVtDevicePreferencesProvider.get());
            SelectDvirFormFragment_MembersInjector.injectDvirFormDbHelper(
                    instance, applicationComponent.provideDvirFormDbHelperProvider.get());
            SelectDvirFormFragment_MembersInjector.injectDvirUtil(
                    instance, applicationComponent.providesDvirUtilProvider.get());
            SelectDvirFormFragment_MembersInjector.injectEquipmentUtil(
                    instance, applicationComponent.providesEquipmentUtilProvider.get());
            SelectDvirFormFragment_MembersInjector.injectEventFactory(
                    instance, applicationComponent.provideEventFactoryProvider.get());
            SelectDvirFormFragment_MembersInjector.injectImageLoader(
                    instance, applicationComponent.providesImageLoaderProvider.get());
            SelectDvirFormFragment_MembersInjector.injectSyncHelper(
                    instance, applicationComponent.providesSyncHelperProvider.get());
            SelectDvirFormFragment_MembersInjector.injectUserUtils(
                    instance, applicationComponent.providesUserUtilsProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for RoadsideInspectionStartFragment. Like the others, it keeps only the parent
     * reference and ignores the fragment passed to the constructor.
     */
    private static final class RoadsideInspectionStartFragmentSubcomponentImpl
            implements FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent {
        private final DaggerApplicationComponent applicationComponent;

        private RoadsideInspectionStartFragmentSubcomponentImpl(
                DaggerApplicationComponent applicationComponent,
                RoadsideInspectionStartFragment fragment) {
            this.applicationComponent = applicationComponent;
        }

        /**
         * Entry point for this fragment. The caller passes the instance, which is used only for
         * the duration of this call.
         */
        @Override
        public void inject(RoadsideInspectionStartFragment fragment) {
            injectRoadsideInspectionStartFragment(fragment);
        }

    }

}
