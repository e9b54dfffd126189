package com.solnonia.vtlib.di.components;

import android.os.Handler;
import android.os.HandlerThread;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerThreadFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusCoreFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusDataReaderFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVtAccountFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesCargoSecurementCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDataTransferComplianceTestFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDriverStatusCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDriverViolationCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesEldMalfunctionCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesEldPositionCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesHandlerFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesHandlerThreadFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPersonalConveyanceCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPositionComplianceTestFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPowerComplianceTest_bFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesUserPrefsFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesVtAccountFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.services.service_vbus.VbusService_MembersInjector;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.SetFactory;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Application-wide object graph. It holds the app-level providers that the two service
 * subcomponents below read through their applicationComponent field.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

    /**
     * The subcomponents are static nested classes and cannot reach the outer instance implicitly,
     * so this reference is passed to their constructors.
     */
    private final DaggerApplicationComponent applicationComponent = this;

    /**
     * Builds the object graph for VbusService. Every DoubleCheck-wrapped provider yields one
     * instance per VbusServiceSubcomponentImpl object, not per application, so two subcomponent
     * objects each get their own UserSession, HandlerThread and factories.
     */
    private static final class VbusServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent {

        private Provider<HandlerThread> providesHandlerThreadProvider;

        private Provider<Handler> providesHandlerProvider;

        private Provider<VbusProcessingDvirHelper> providesVbusProcessingDvirHelperProvider;

        private Provider<VbusProcessingFactory> providesVbusProcessingFactoryProvider;

        private Provider<VbusCoreFactory> providesVbusCoreFactoryProvider;

        private Provider<UserSession> providesVtAccountProvider;

        private final DaggerApplicationComponent applicationComponent;

        private Provider<VbusManagerFactory> providesVbusManagerFactoryProvider;

        private Provider<VbusDataReaderFactory> providesVbusDataReaderFactoryProvider;

        /**
         * All providers are wired here, before inject can be called. inject reads every provider
         * field and would fail on any field left null.
         */
        private VbusServiceSubcomponentImpl(DaggerApplicationComponent daggerApplicationComponent, VbusService vbusServiceParam) {
            this.applicationComponent = daggerApplicationComponent;
            initialize(vbusServiceParam);
        }

        /**
         * Order matters here. Each create(...) captures the provider reference it is given at that
         * moment, so a provider must be assigned before any later line that passes it on. A field
         * that is still null would be captured as null, and the failure would only show on the
         * first get(). VtAccount and HandlerThread come first, then the data reader before the
         * manager factory, the DVIR helper before the processing factory, and the core factory
         * last.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final VbusService vbusServiceParam) {
            // One UserSession for this subcomponent. The data reader, manager, processing and core
            // factories and the service's background session field all receive this same object.
            this.providesVtAccountProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVtAccountFactory.create(applicationComponent.providesApplicationStateProvider));
            // Memoized, so the thread object is created once. Every Handler below and the
            // service's worker thread refer to it.
            this.providesHandlerThreadProvider = DoubleCheck.provider(VbusServiceModule_ProvidesHandlerThreadFactory.create());
            // Not memoized: each get() runs the factory again, always over the single
            // HandlerThread above. Of the providers wired here, only the VbusCoreFactory one
            // receives it.
            this.providesHandlerProvider = VbusServiceModule_ProvidesHandlerFactory.create(providesHandlerThreadProvider);
            // Must be assigned before the manager factory on the next line, which takes this
            // provider.
            this.providesVbusDataReaderFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusDataReaderFactoryFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.providesVtDevicePreferencesProvider, providesVtAccountProvider, applicationComponent.providesVbusEventsFactoryProvider));
            this.providesVbusManagerFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusManagerFactoryFactory.create(providesVtAccountProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.provideCoroutineDispatcherProvider, applicationComponent.provideDeviceManagerConnectionStatusDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, providesVbusDataReaderFactoryProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.providesUnidentifiedDriverEventsProvider, applicationComponent.providesVbusEventsFactoryProvider));
            // Must be assigned before the processing factory on the next line, which takes this
            // provider.
            this.providesVbusProcessingDvirHelperProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory.create(applicationComponent.providesAccountPropertyUtilProvider, applicationComponent.providesApplicationContextProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.providesApplicationStateProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.provideCoroutineDispatcherProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.providesActivityInitializerFactoryProvider));
            this.providesVbusProcessingFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusProcessingFactoryFactory.create(applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.provideAssetDbHelperProvider, applicationComponent.provideDeviceManagerConnectionStatusDbHelperProvider, applicationComponent.provideCoroutineDispatcherProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.provideDriverHistoryDbHelperProvider, applicationComponent.providesEldEventActionsProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.providesActivityInitializerFactoryProvider, applicationComponent.providesIntegrationPointsPublisherProvider, applicationComponent.providesVtLocalBroadcastEventsFactoryProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.provideUnassignedInterEventDaoProvider, providesVtAccountProvider, applicationComponent.provideVbusDataDbHelperProvider, providesVbusProcessingDvirHelperProvider, applicationComponent.providesVehicleEventsFactoryProvider, applicationComponent.providesVbusEventsFactoryProvider));
            // Depends on the handler, manager factory and processing factory providers, so it has
            // to be wired last.
            this.providesVbusCoreFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusCoreFactoryFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.providesVtDevicePreferencesProvider, providesHandlerProvider, applicationComponent.providesApplicationPreferencesProvider, providesVtAccountProvider, providesVbusManagerFactoryProvider, providesVbusProcessingFactoryProvider));
        }

        @Override
        public void inject(VbusService vbusService) {
            injectVbusService(vbusService);
        }

        /**
         * Construction is lazy. The first get() on a memoized provider builds the object and,
         * through nested get() calls, any dependencies not yet built. Later calls return that same
         * object, so the service's fields share instances with the factories it receives.
         */
        private VbusService injectVbusService(VbusService instance) {
            VbusService_MembersInjector.injectAppState(instance, (ApplicationState) applicationComponent.providesApplicationStateProvider.get());
            VbusService_MembersInjector.injectBackgroundSession(instance, providesVtAccountProvider.get());
            VbusService_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
            VbusService_MembersInjector.injectEldEventActions(instance, applicationComponent.getEldEventActions());
            VbusService_MembersInjector.injectEquipmentUtil(instance, (EquipmentUtil) applicationComponent.providesEquipmentUtilProvider.get());
            VbusService_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
            VbusService_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponent.providesUserUtilsProvider.get());
            // This get() may also build the manager and processing factories, plus the DVIR helper
            // and data reader they depend on, if nothing has requested them yet.
            VbusService_MembersInjector.injectVbusCoreFactory(instance, providesVbusCoreFactoryProvider.get());
            // This is the same HandlerThread that backs the handler passed into VbusCoreFactory.
            // The service gets the thread itself, not a Handler.
            VbusService_MembersInjector.injectWorkerThread(instance, providesHandlerThreadProvider.get());
            VbusService_MembersInjector.injectVbusEvents(instance, (VbusEvents) applicationComponent.providesVbusEventsFactoryProvider.get());
            VbusService_MembersInjector.injectApplicationScope(instance, (CoroutineScope) applicationComponent.provideApplicationCoroutineScopeProvider.get());
            VbusService_MembersInjector.injectDispatcherProvider(instance, (CoroutineDispatcherProvider) applicationComponent.provideCoroutineDispatcherProvider.get());
            return instance;
        }
    }

    /**
     * Builds the object graph for VtService. The per-instance memoization rules are the same as in
     * the Vbus subcomponent above.
     */
    private static final class VtServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent {

        private Provider<Handler> providesHandlerProvider;

        private Provider<HandlerThread> providesHandlerThreadProvider;

        private Provider<UserSession> providesVtAccountProvider;

        private Provider<Set<IComplianceTest>> setOfIComplianceTestProvider;

        private Provider<MalfunctionCore> providesEldMalfunctionCoreProvider;

        private final DaggerApplicationComponent applicationComponent;

        private Provider<CargoSecurementCore> providesCargoSecurementCoreProvider;

        private Provider<CanPersonalConveyanceCore> providesPersonalConveyanceCoreProvider;

        private Provider<DriverStatusCore> providesDriverStatusCoreProvider;

        private Provider<DriverViolationCore> providesDriverViolationCoreProvider;

        private Provider<PositionCore> providesEldPositionCoreProvider;

        private Provider<IComplianceTest> providesDataRecordingComplianceTest_aProvider;

        private Provider<IComplianceTest> providesDataTransferComplianceTestProvider;

        private Provider<IComplianceTest> providesPowerComplianceTest_bProvider;

        private Provider<IComplianceTest> providesSynchronizationComplianceTest_cProvider;

        private Provider<IComplianceTest> providesUnidentifiedDriverComplianceTest_cProvider;

        private Provider<PositionComplianceTest> providesPositionComplianceTestProvider;

        private Provider<IUserPreferenceUtil> providesUserPrefsProvider;

        /**
         * Providers are wired here so that they exist before any injection call.
         */
        private VtServiceSubcomponentImpl(DaggerApplicationComponent daggerApplicationComponent, VtService vtServiceParam) {
            this.applicationComponent = daggerApplicationComponent;
            initialize(vtServiceParam);
        }

        /**
         * Order matters for the same reason as above. The PositionComplianceTest must exist before
         * the position core, the five set members before the set, and the set before the
         * malfunction core.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final VtService vtServiceParam) {
            // One UserSession per subcomponent, shared by every core, compliance test and the
            // user-prefs provider below.
            this.providesVtAccountProvider = DoubleCheck.provider(VtServiceModule_ProvidesVtAccountFactory.create(applicationComponent.providesApplicationStateProvider));
            this.providesHandlerThreadProvider = DoubleCheck.provider(VtServiceModule_ProvidesHandlerThreadFactory.create());
            // Not memoized: each get() calls the factory again, always over the single
            // HandlerThread wired on the line above.
            this.providesHandlerProvider = VtServiceModule_ProvidesHandlerFactory.create(providesHandlerThreadProvider);
            this.providesCargoSecurementCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesCargoSecurementCoreFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider, providesVtAccountProvider, applicationComponent.providesActivityInitializerFactoryProvider, applicationComponent.providesDriverEventsProvider, providesHandlerProvider));
            this.providesPersonalConveyanceCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesPersonalConveyanceCoreFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.providesActivityInitializerFactoryProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider, providesVtAccountProvider, providesHandlerProvider, applicationComponent.providesVbusEventsFactoryProvider));
            this.providesDriverStatusCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesDriverStatusCoreFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.providesAccountPropertyUtilProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.provideDriverStatusSenderProvider, applicationComponent.providesApplicationPreferencesProvider, providesVtAccountProvider, applicationComponent.providesVbusEventsFactoryProvider, providesHandlerProvider));
            this.providesDriverViolationCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesDriverViolationCoreFactory.create(applicationComponent.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider));
            // Bound on its own with a concrete type and handed only to the position core. It is
            // not one of the five members of the compliance test set built below.
            this.providesPositionComplianceTestProvider = DoubleCheck.provider(VtServiceModule_ProvidesPositionComplianceTestFactory.create(applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.providesApplicationStateProvider, providesVtAccountProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.providesSyncHelperProvider));
            this.providesEldPositionCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesEldPositionCoreFactory.create(applicationComponent.providesApplicationStateProvider, applicationComponent.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider, applicationComponent.provideBorderCrossingUtilProvider, providesPositionComplianceTestProvider, applicationComponent.providePositionCoreUtilProvider, applicationComponent.providesUserUtilsProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVehicleEventsFactoryProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.provideCoroutineDispatcherProvider));
            this.providesDataRecordingComplianceTest_aProvider = DoubleCheck.provider(VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
            this.providesDataTransferComplianceTestProvider = DoubleCheck.provider(VtServiceModule_ProvidesDataTransferComplianceTestFactory.create(applicationComponent.providesAccountPropertyUtilProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesCanDataTransferUtilProvider, applicationComponent.provideCoroutineDispatcherProvider, providesVtAccountProvider, applicationComponent.provideFmcsaApiRequestProvider, applicationComponent.providesNetworkUtilsProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, providesHandlerProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
            this.providesPowerComplianceTest_bProvider = DoubleCheck.provider(VtServiceModule_ProvidesPowerComplianceTest_bFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
            this.providesSynchronizationComplianceTest_cProvider = DoubleCheck.provider(VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
            this.providesUnidentifiedDriverComplianceTest_cProvider = DoubleCheck.provider(VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponent.provideDriverHistoryDbHelperProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
            // builder(5, 0) means five single-value contributions and no collection contributions.
            // Adding a test to the set means adding an addProvider call here and raising the first
            // count. Each contribution is memoized, so every get() on the set yields the same five
            // test instances.
            this.setOfIComplianceTestProvider = SetFactory.<IComplianceTest>builder(5, 0).addProvider(providesDataRecordingComplianceTest_aProvider).addProvider(providesDataTransferComplianceTestProvider).addProvider(providesPowerComplianceTest_bProvider).addProvider(providesSynchronizationComplianceTest_cProvider).addProvider(providesUnidentifiedDriverComplianceTest_cProvider).build();
            // Receives the set provider rather than a built set, so the compliance tests are
            // constructed only when this core first asks for them.
            this.providesEldMalfunctionCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesEldMalfunctionCoreFactory.create(applicationComponent.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, setOfIComplianceTestProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider));
            this.providesUserPrefsProvider = DoubleCheck.provider(VtServiceModule_ProvidesUserPrefsFactory.create(providesVtAccountProvider));
        }

        @Override
        public void inject(VtService vtService) {
            injectVtService(vtService);
        }
    }
}
