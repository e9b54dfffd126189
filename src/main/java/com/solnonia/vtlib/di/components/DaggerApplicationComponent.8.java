package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.os.Handler;
import android.os.HandlerThread;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract$Presenter;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract$View;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorContract$Presenter;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract$Presenter;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract$View;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract$Presenter;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog_MembersInjector;
import com.solnonia.drivertraq.dvir.DvirHistoryContract$Presenter;
import com.solnonia.drivertraq.dvir.DvirHistoryContract$View;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment_MembersInjector;
import com.solnonia.drivertraq.equipment.manage.EquipmentContract$Presenter;
import com.solnonia.drivertraq.equipment.manage.EquipmentContract$View;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment_MembersInjector;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog_MembersInjector;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator_MembersInjector;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory;
import com.solnonia.vtlib.di.modules.DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory;
import com.solnonia.vtlib.di.modules.DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory;
import com.solnonia.vtlib.di.modules.DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory;
import com.solnonia.vtlib.di.modules.EquipmentFragmentModule_ProvideEquipmentPresenterFactory;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory;
import com.solnonia.vtlib.di.modules.ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Root graph for the application. Each nested ComponentImpl is a per-screen graph that keeps a
 * reference to this root. Its initialize method copies the root's provider fields when the child
 * is built, so those fields must already be set before any child is created.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Self-reference handed to every nested component. The nested classes are static and have no
     * implicit outer instance, so this is their only way to reach the root's providers.
     */
    private final DaggerApplicationComponent applicationComponent = this;

    /**
     * Graph for one CanAdlHoursInputDialog. The presenter provider is wrapped in DoubleCheck, so
     * repeated inject calls on the same component instance get the same presenter. A fresh
     * presenter needs a fresh component.
     */
    private static final class CanAdditionalHoursDialogComponentImpl implements CanAdditionalHoursDialogComponent {
        private Provider<AdditionalHoursContract$Presenter> providerAdditionalHoursDialogPresenterProvider;

        private Provider<CanAdlHoursInputDialog> fragmentProvider;

        private Provider<AdditionalHoursContract$View> bindsProvider;

        private final DaggerApplicationComponent applicationComponent;

        private CanAdditionalHoursDialogComponentImpl(DaggerApplicationComponent applicationComponent,
                CanAdlHoursInputDialog fragmentParam) {
            this.applicationComponent = applicationComponent;
            initialize(fragmentParam);
        }

        /**
         * Order matters. fragmentProvider must exist before bindsProvider wraps it, and
         * bindsProvider must exist before the presenter factory captures it. Each call receives
         * the reference held at that moment, so reordering would pass null.
         */
        private void initialize(final CanAdlHoursInputDialog fragmentParam) {
            this.fragmentProvider = InstanceFactory.create(fragmentParam);
            // The dialog itself is bound as the view
            this.bindsProvider = DoubleCheck.provider((Provider) fragmentProvider);
            // DoubleCheck makes the presenter lazy. It is built on the first get(), which happens
            // inside inject, not while the component is being built.
            this.providerAdditionalHoursDialogPresenterProvider =
                    DoubleCheck.provider(CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory.create(this.bindsProvider,
                            applicationComponent.providesApplicationStateProvider,
                            applicationComponent.providesApplicationContextProvider,
                            applicationComponent.providesEldEventActionsProvider,
                            applicationComponent.provideEventFactoryProvider,
                            applicationComponent.providesVbusEventsFactoryProvider,
                            applicationComponent.provideApplicationCoroutineScopeProvider));
        }

        @Override
        public void inject(CanAdlHoursInputDialog fragment) {
            injectCanAdlHoursInputDialog(fragment);
        }

        /**
         * Returns the same instance it was given. inject ignores the result.
         */
        private CanAdlHoursInputDialog injectCanAdlHoursInputDialog(CanAdlHoursInputDialog instance) {
            CanAdlHoursInputDialog_MembersInjector.injectAdditionalHoursPresenter(instance,
                    providerAdditionalHoursDialogPresenterProvider
                            .get());
            return instance;
        }
    }

    /**
     * Graph for StartBreakDialog. The dialog is not bound into this graph, so the presenter is
     * built from root-level providers only. Any view reference it holds must come from outside
     * this injection.
     */
    private static final class StartBreakDialogComponentImpl implements StartBreakDialogComponent {
        private Provider<StartBreakContract$Presenter> providerStartBreakDialogPresenterProvider;

        private final DaggerApplicationComponent applicationComponent;

        private StartBreakDialogComponentImpl(DaggerApplicationComponent applicationComponent,
                StartBreakDialog fragmentParam) {
            this.applicationComponent = applicationComponent;
            initialize(fragmentParam);
        }

        private void initialize(final StartBreakDialog fragmentParam) {
            // Cached once per component instance, so the presenter lives as long as this component
            // object.
            this.providerStartBreakDialogPresenterProvider =
                    DoubleCheck.provider(StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory.create(applicationComponent.providesApplicationContextProvider,
                            applicationComponent.providesApplicationStateProvider,
                            applicationComponent.provideApplicationCoroutineScopeProvider,
                    applicationComponent.provideEventFactoryProvider, applicationComponent.providesVbusEventsFactoryProvider));
        }

        @Override
        public void inject(StartBreakDialog fragment) {
            injectStartBreakDialog(fragment);
        }

        private StartBreakDialog injectStartBreakDialog(StartBreakDialog instance) {
            StartBreakDialog_MembersInjector.injectStartBreakPresenter(instance,
                    providerStartBreakDialogPresenterProvider.get());
            return instance;
        }
    }

    /**
     * Graph for EquipmentFragment, following the same pattern as the additional-hours dialog: the
     * instance is bound as the view, and one cached presenter is built per component.
     */
    private static final class EquipmentFragmentComponentImpl implements EquipmentFragmentComponent {
        private Provider<EquipmentContract$Presenter> provideEquipmentPresenterProvider;

        private Provider<EquipmentFragment> fragmentProvider;

        private Provider<EquipmentContract$View> bindProvider;

        private final DaggerApplicationComponent applicationComponent;

        private EquipmentFragmentComponentImpl(DaggerApplicationComponent applicationComponent,
                EquipmentFragment fragmentParam) {
            this.applicationComponent = applicationComponent;
            initialize(fragmentParam);
        }

        private void initialize(final EquipmentFragment fragmentParam) {
            this.fragmentProvider = InstanceFactory.create(fragmentParam);
            // The raw Provider cast skips the generic type check. It works only because the value
            // returned is used as EquipmentContract$View. If EquipmentFragment stopped
            // implementing that interface, the error would appear at runtime on first use, not at
            // compile time.
            this.bindProvider = DoubleCheck.provider((Provider) fragmentProvider);
            this.provideEquipmentPresenterProvider =
                    DoubleCheck.provider(EquipmentFragmentModule_ProvideEquipmentPresenterFactory.create(bindProvider,
                            applicationComponent.providesApplicationStateProvider,
                            applicationComponent.provideContentResolverProvider,
                            applicationComponent.providesEquipmentUtilProvider, applicationComponent.provideSchedulerProvider,
                            applicationComponent.providesSyncHelperProvider));
        }

        @Override
        public void inject(EquipmentFragment fragment) {
            injectEquipmentFragment(fragment);
        }

        private EquipmentFragment injectEquipmentFragment(EquipmentFragment instance) {
            EquipmentFragment_MembersInjector.injectEquipmentPresenter(instance,
                    provideEquipmentPresenterProvider.get());
            return instance;
        }
    }

    /**
     * Graph for DvirHistoryFragment. The presenter receives both the coroutine dispatcher provider
     * and the application-wide coroutine scope, so work it launches can outlive the fragment
     * unless the presenter cancels it.
     */
    private static final class DvirHistoryFragmentComponentImpl implements DvirHistoryFragmentComponent {
        private Provider<DvirHistoryFragment> fragmentProvider;

        private Provider<DvirHistoryContract$View> bindProvider;

        private Provider<DvirHistoryContract$Presenter> provideDvirHistoryPresenterProvider;

        private final DaggerApplicationComponent applicationComponent;

        private DvirHistoryFragmentComponentImpl(DaggerApplicationComponent applicationComponent,
                DvirHistoryFragment fragmentParam) {
            this.applicationComponent = applicationComponent;
            initialize(fragmentParam);
        }

        private void initialize(final DvirHistoryFragment fragmentParam) {
            this.fragmentProvider = InstanceFactory.create(fragmentParam);
            // Same raw cast as elsewhere. It relies on DvirHistoryFragment implementing
            // DvirHistoryContract$View.
            this.bindProvider = DoubleCheck.provider((Provider) fragmentProvider);
            this.provideDvirHistoryPresenterProvider =
                    DoubleCheck.provider(DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory.create(applicationComponent.providesApplicationContextProvider,
                            bindProvider, applicationComponent.providesDvirFormHistoryApiRequestProvider,
                            applicationComponent.providesAccountPropertyUtilProvider,
                            applicationComponent.providesEquipmentUtilProvider,
                            applicationComponent.providesNetworkUtilsProvider, applicationComponent.providesUserUtilsProvider,
                            applicationComponent.provideCoroutineDispatcherProvider,
                            applicationComponent.provideApplicationCoroutineScopeProvider));
        }

        @Override
        public void inject(DvirHistoryFragment fragment) {
            injectDvirHistoryFragment(fragment);
        }

        private DvirHistoryFragment injectDvirHistoryFragment(DvirHistoryFragment instance) {
            DvirHistoryFragment_MembersInjector.injectDvirHistoryPresenter(instance,
                    provideDvirHistoryPresenterProvider.get());
            return instance;
        }
    }

    /**
     * Graph for DutyStatusChangeDialog. The model is the one dependency used in two places: by the
     * presenter factory and by direct field injection into the dialog.
     */
    private static final class DutyStatusChangeDialogComponentImpl implements DutyStatusChangeDialogComponent {
        private Provider<DutyStatusChangeModel> providerDutyStatusChangeModuleProvider;

        private Provider<DutyStatusChangeDialog> fragmentProvider;

        private Provider<DutyStatusChangeContract$View> bindsProvider;

        private Provider<DutyStatusChangeContract$Presenter> providerDutyStatusChangePresenterProvider;

        private final DaggerApplicationComponent applicationComponent;

        private DutyStatusChangeDialogComponentImpl(DaggerApplicationComponent applicationComponent,
                DutyStatusChangeDialog fragmentParam) {
            this.applicationComponent = applicationComponent;
            initialize(fragmentParam);
        }


        private void initialize(final DutyStatusChangeDialog fragmentParam) {
            // Built first and wrapped in DoubleCheck, so the presenter factory and
            // injectDutyStatusChangeDialog share the same memoized provider. The dialog and
            // presenter therefore see a single model instance per component.
            this.providerDutyStatusChangeModuleProvider =
                    DoubleCheck.provider(DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory.create());
            this.fragmentProvider = InstanceFactory.create(fragmentParam);
            this.bindsProvider = DoubleCheck.provider((Provider) fragmentProvider);
            // The last argument passes the root's component provider to the presenter, alongside
            // the event factory.
            this.providerDutyStatusChangePresenterProvider =
                    DoubleCheck.provider(DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory.create(bindsProvider,
                            providerDutyStatusChangeModuleProvider, applicationComponent.provideEventFactoryProvider,
                            applicationComponent.applicationComponentProvider));
        }

        @Override
        public void inject(DutyStatusChangeDialog fragment) {
            injectDutyStatusChangeDialog(fragment);
        }

        /**
         * The dialog is filled in a fixed order: model, then presenter, then broadcast events. If
         * a get() throws partway through, the fields injected before it stay set.
         */
        private DutyStatusChangeDialog injectDutyStatusChangeDialog(DutyStatusChangeDialog instance) {
            DutyStatusChangeDialog_MembersInjector.injectModel(instance,
                    providerDutyStatusChangeModuleProvider.get());
            DutyStatusChangeDialog_MembersInjector.injectDutyStatusChangePresenter(instance,
                    providerDutyStatusChangePresenterProvider
                            .get());
            // Read from the root on every inject and not cached in this component, so its lifetime
            // follows the root provider's scoping.
            DutyStatusChangeDialog_MembersInjector.injectVtLocalBroadcastEvents(instance,
                    (VtLocalBroadcastEvents) applicationComponent.providesVtLocalBroadcastEventsFactoryProvider.get());
            return instance;
        }
    }

    /**
     * Graph for DriverAuthenticationDialog. It holds no providers of its own. Every dependency is
     * fetched from the root at inject time, so repeated injections get whatever the root providers
     * return then.
     */
    private static final class DriverAuthenticationDialogComponentImpl implements DriverAuthenticationDialogComponent {
        private final DaggerApplicationComponent applicationComponent;

        private DriverAuthenticationDialogComponentImpl(DaggerApplicationComponent applicationComponent,
                DriverAuthenticationDialog fragmentParam) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(DriverAuthenticationDialog fragment) {
            injectDriverAuthenticationDialog(fragment);
        }

        private DriverAuthenticationDialog injectDriverAuthenticationDialog(DriverAuthenticationDialog instance) {
            DriverAuthenticationDialog_MembersInjector.injectAccountGeneral(instance,
                    (AccountGeneral) applicationComponent.providesAccountGeneralProvider.get());
            DriverAuthenticationDialog_MembersInjector.injectAccountPropertyUtil(instance,
                    (AccountPropertyUtil) applicationComponent.providesAccountPropertyUtilProvider.get());
            DriverAuthenticationDialog_MembersInjector.injectCredentialValidator(instance,
                    (CredentialValidator) applicationComponent.providesCredentialValidatorProvider.get());
            DriverAuthenticationDialog_MembersInjector.injectDevicePrefs(instance,
                    (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
            // The server authenticator comes from a root method rather than a provider field.
            DriverAuthenticationDialog_MembersInjector.injectServerAuthenticator(instance,
                    applicationComponent.solnoNiaServerAuthenticator());
            DriverAuthenticationDialog_MembersInjector.injectUserPrefsDbHelper(instance,
                    (UserPreferenceDbHelper) applicationComponent.provideUserPreferenceDbHelperProvider
                            .get());
            DriverAuthenticationDialog_MembersInjector.injectUserUtils(instance,
                    (UserUtils) applicationComponent.providesUserUtilsProvider.get());
            return instance;
        }
    }

    /**
     * Graph for ZoneCycleSelectorDialog. The dialog is not bound, and one cached presenter is
     * built from root providers only.
     */
    private static final class ZoneCycleSelectorDialogComponentImpl implements ZoneCycleSelectorDialogComponent {
        private Provider<ZoneCycleSelectorContract$Presenter> providerZoneCycleSelectorPresenterProvider;

        private final DaggerApplicationComponent applicationComponent;

        private ZoneCycleSelectorDialogComponentImpl(DaggerApplicationComponent applicationComponent,
                ZoneCycleSelectorDialog fragmentParam) {
            this.applicationComponent = applicationComponent;
            initialize(fragmentParam);
        }

        private void initialize(final ZoneCycleSelectorDialog fragmentParam) {
            this.providerZoneCycleSelectorPresenterProvider =
                    DoubleCheck.provider(ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory.create(applicationComponent.providesAccountPropertyUtilProvider,
                            applicationComponent.providesApplicationStateProvider,
                            applicationComponent.provideApplicationCoroutineScopeProvider,
                            applicationComponent.providesDriverDailyUtilProvider,
                            applicationComponent.providesVtDevicePreferencesProvider,
                            applicationComponent.provideEventFactoryProvider,
                            applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider,
                            applicationComponent.providesVtDevicePreferencesProvider));
        }

        @Override
        public void inject(ZoneCycleSelectorDialog fragment) {
            injectZoneCycleSelectorDialog(fragment);
        }

        private ZoneCycleSelectorDialog injectZoneCycleSelectorDialog(ZoneCycleSelectorDialog instance) {
            ZoneCycleSelectorDialog_MembersInjector.injectZoneCycleSelectorPresenter(instance,
                    providerZoneCycleSelectorPresenterProvider
                            .get());
            return instance;
        }
    }

    /**
     * Shared graph for two unrelated targets, the login dialog and the account authenticator. It
     * binds no instance, so both are filled purely from the root.
     */
    private static final class AuthenticationComponentImpl implements AuthenticationComponent {
        private final DaggerApplicationComponent applicationComponent;

        private AuthenticationComponentImpl(DaggerApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override public void inject(LoginTaskActivityDialog activity) {
            injectLoginTaskActivityDialog(activity);
        }

        @Override public void inject(SolnoNiaAuthenticator authenticator) {
            injectSolnoNiaAuthenticator(authenticator);
        }

        /**
         * Sets fourteen fields one after another. The account creator comes from a root method,
         * and the rest come from root providers. If any get() throws, the fields before it are
         * already set and the rest are not.
         */
        private LoginTaskActivityDialog injectLoginTaskActivityDialog(LoginTaskActivityDialog instance) {
            LoginTaskActivityDialog_MembersInjector.injectAccountCreator(instance,
            applicationComponent.accountCreator());
                        LoginTaskActivityDialog_MembersInjector.injectAccountGeneral(instance, (AccountGeneral) applicationComponent.providesAccountGeneralProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectAcctPropUtils(instance, (AccountPropertyUtil) applicationComponent.providesAccountPropertyUtilProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectApplicationScope(instance, (CoroutineScope) applicationComponent.provideApplicationCoroutineScopeProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectAppUtils(instance, (AppUtils) applicationComponent.providesAppUtilsProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectBroadcastHandlerFactory(instance, (BroadcastHandlerFactory) applicationComponent.provideBroadcastHandlerFactoryProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectCredentialValidator(instance, (CredentialValidator) applicationComponent.providesCredentialValidatorProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectDispatcherProvider(instance, (CoroutineDispatcherProvider) applicationComponent.provideCoroutineDispatcherProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectActivityInitializerFactory(instance, (ActivityInitializerFactory) applicationComponent.providesActivityInitializerFactoryProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectLoggedInUserDbHelper(instance, (LoggedInUserDbHelper) applicationComponent.provideLoggedInUserDbHelperProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectNetworkUtils(instance, (NetworkUtils) applicationComponent.providesNetworkUtilsProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectUserPrefsDbHelper(instance, (UserPreferenceDbHelper) applicationComponent.provideUserPreferenceDbHelperProvider.get());
                        LoginTaskActivityDialog_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponent.providesUserUtilsProvider.get());
                        return instance;
        }

        /**
         * Fills the four fields the authenticator needs: account helper, AccountManager,
         * application state, and server authenticator.
         */
        private SolnoNiaAuthenticator injectSolnoNiaAuthenticator(SolnoNiaAuthenticator instance) {
            SolnoNiaAuthenticator_MembersInjector.injectAccountGeneral(instance, (AccountGeneral) applicationComponent.providesAccountGeneralProvider.get());
                        SolnoNiaAuthenticator_MembersInjector.injectAccountManager(instance, (AccountManager) applicationComponent.providesAccountManagerProvider.get());
                        SolnoNiaAuthenticator_MembersInjector.injectAppState(instance, (ApplicationState) applicationComponent.providesApplicationStateProvider.get());
                        SolnoNiaAuthenticator_MembersInjector.injectSolnoNiaServerAuthenticator(instance, applicationComponent.solnoNiaServerAuthenticator());
                        return instance;
        }
    }

    /**
     * Per-service graph for the vehicle-bus service. It declares providers for the core,
     * data-reader, manager and processing factories, the DVIR helper, the user session, and a
     * Handler together with its HandlerThread.
     */
    private static final class VbusServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent {

        private Provider<VbusCoreFactory> providesVbusCoreFactoryProvider;

        private Provider<VbusDataReaderFactory> providesVbusDataReaderFactoryProvider;

        private Provider<Handler> providesHandlerProvider;

        private Provider<UserSession> providesVtAccountProvider;

        private Provider<HandlerThread> providesHandlerThreadProvider;

        private Provider<VbusManagerFactory> providesVbusManagerFactoryProvider;

        private Provider<VbusProcessingDvirHelper> providesVbusProcessingDvirHelperProvider;

        private Provider<VbusProcessingFactory> providesVbusProcessingFactoryProvider;

        private final DaggerApplicationComponent applicationComponent;
    }
}
