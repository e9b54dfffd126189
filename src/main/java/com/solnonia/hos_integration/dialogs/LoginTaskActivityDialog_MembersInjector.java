/*
 * Fills the fourteen dependency fields of a LoginTaskActivityDialog, covering credential,
 * database, account, utility, factory, coroutine and preference needs, from javax.inject providers
 * used by Dagger. The constructor and create only store the providers, and nothing is fetched
 * until injectMembers runs. That method calls get on each provider once and hands the result to
 * the matching static inject method. Those static methods write straight into fields of the
 * dialog, which must therefore be visible from this package, and each can also be called alone to
 * set a single field without touching the others.
 */
package com.solnonia.hos_integration.dialogs;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class LoginTaskActivityDialog_MembersInjector implements MembersInjector<LoginTaskActivityDialog> {
    /**
     * There is one Provider per injected field. Each is kept for the injector's lifetime and asked
     * again on every injectMembers call, so injecting two dialogs calls get twice on each
     * provider, and the provider alone decides whether those calls return shared or separate
     * objects.
     */
    private Provider<CredentialValidator> credentialValidatorProvider;

    private Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

    private Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

    private Provider<UserUtils> userUtilsProvider;

    private Provider<AppUtils> appUtilsProvider;

    private Provider<NetworkUtils> networkUtilsProvider;

    private Provider<AccountGeneral> accountGeneralProvider;

    private Provider<AccountCreator> accountCreatorProvider;

    private Provider<AccountPropertyUtil> acctPropUtilsProvider;

    private Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

    private Provider<BroadcastHandlerFactory> broadcastHandlerFactoryProvider;

    /**
     * Supplies the CoroutineScope object itself; the dispatcher source is a separate dependency
     * held in dispatcherProvider.
     */
    private Provider<CoroutineScope> applicationScopeProvider;

    private Provider<VtDevicePreferences> devicePrefsProvider;

    private Provider<CoroutineDispatcherProvider> dispatcherProvider;

    /**
     * Stores the fourteen providers without calling them or checking for null, so a null provider
     * shows up only as a NullPointerException once injectMembers reaches it.
     */
    public LoginTaskActivityDialog_MembersInjector(Provider<CredentialValidator> credentialValidatorProvider,
            Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
            Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider, Provider<UserUtils> userUtilsProvider,
            Provider<AppUtils> appUtilsProvider, Provider<NetworkUtils> networkUtilsProvider,
            Provider<AccountGeneral> accountGeneralProvider, Provider<AccountCreator> accountCreatorProvider,
            Provider<AccountPropertyUtil> acctPropUtilsProvider,
            Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
            Provider<BroadcastHandlerFactory> broadcastHandlerFactoryProvider,
            Provider<CoroutineScope> applicationScopeProvider, Provider<VtDevicePreferences> devicePrefsProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        this.credentialValidatorProvider = credentialValidatorProvider;
        this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
        this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
        this.userUtilsProvider = userUtilsProvider;
        this.appUtilsProvider = appUtilsProvider;
        this.networkUtilsProvider = networkUtilsProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountCreatorProvider = accountCreatorProvider;
        this.acctPropUtilsProvider = acctPropUtilsProvider;
        this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
        this.broadcastHandlerFactoryProvider = broadcastHandlerFactoryProvider;
        this.applicationScopeProvider = applicationScopeProvider;
        this.devicePrefsProvider = devicePrefsProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    /**
     * Static factory that returns a new injector over the given providers, passed in the same
     * order as the constructor takes them, typed as MembersInjector so callers depend only on that
     * interface.
     */
    public static MembersInjector<LoginTaskActivityDialog> create(
            Provider<CredentialValidator> credentialValidatorProvider,
            Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
            Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider, Provider<UserUtils> userUtilsProvider,
            Provider<AppUtils> appUtilsProvider, Provider<NetworkUtils> networkUtilsProvider,
            Provider<AccountGeneral> accountGeneralProvider, Provider<AccountCreator> accountCreatorProvider,
            Provider<AccountPropertyUtil> acctPropUtilsProvider,
            Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
            Provider<BroadcastHandlerFactory> broadcastHandlerFactoryProvider,
            Provider<CoroutineScope> applicationScopeProvider, Provider<VtDevicePreferences> devicePrefsProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        return new LoginTaskActivityDialog_MembersInjector(credentialValidatorProvider, loggedInUserDbHelperProvider,
                userPrefsDbHelperProvider, userUtilsProvider, appUtilsProvider, networkUtilsProvider,
                accountGeneralProvider, accountCreatorProvider, acctPropUtilsProvider,
                activityInitializerFactoryProvider, broadcastHandlerFactoryProvider, applicationScopeProvider,
                devicePrefsProvider, dispatcherProvider);
    }

    /**
     * Fetches each dependency with get and assigns it in a fixed order, from credentialValidator
     * first to dispatcherProvider last. No assignment reads another, but if any get throws, the
     * fields earlier in the order keep their new values and the later ones stay as they were.
     * Calling this again on the same dialog overwrites every field with whatever the providers
     * return next.
     */
    public void injectMembers(LoginTaskActivityDialog instance) {
        injectCredentialValidator(instance, this.credentialValidatorProvider.get());
        injectLoggedInUserDbHelper(instance, this.loggedInUserDbHelperProvider.get());
        injectUserPrefsDbHelper(instance, this.userPrefsDbHelperProvider.get());
        injectUserUtils(instance, this.userUtilsProvider.get());
        injectAppUtils(instance, this.appUtilsProvider.get());
        injectNetworkUtils(instance, this.networkUtilsProvider.get());
        injectAccountGeneral(instance, this.accountGeneralProvider.get());
        injectAccountCreator(instance, this.accountCreatorProvider.get());
        injectAcctPropUtils(instance, this.acctPropUtilsProvider.get());
        injectActivityInitializerFactory(instance, this.activityInitializerFactoryProvider.get());
        injectBroadcastHandlerFactory(instance, this.broadcastHandlerFactoryProvider.get());
        injectApplicationScope(instance, this.applicationScopeProvider.get());
        injectDevicePrefs(instance, this.devicePrefsProvider.get());
        injectDispatcherProvider(instance, this.dispatcherProvider.get());
    }

    /**
     * Each static inject method assigns one field directly with no null check, so passing null
     * leaves that field null.
     */
    public static void injectAccountCreator(LoginTaskActivityDialog instance, AccountCreator accountCreator) {
        instance.accountCreator = accountCreator;
    }

    public static void injectAccountGeneral(LoginTaskActivityDialog instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectAcctPropUtils(LoginTaskActivityDialog instance, AccountPropertyUtil acctPropUtils) {
        instance.acctPropUtils = acctPropUtils;
    }

    /**
     * Stores the scope reference as given; nothing here creates, copies or cancels the scope.
     */
    public static void injectApplicationScope(LoginTaskActivityDialog instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectAppUtils(LoginTaskActivityDialog instance, AppUtils appUtils) {
        instance.appUtils = appUtils;
    }

    public static void injectBroadcastHandlerFactory(LoginTaskActivityDialog instance, BroadcastHandlerFactory broadcastHandlerFactory) {
        instance.broadcastHandlerFactory = broadcastHandlerFactory;
    }

    public static void injectCredentialValidator(LoginTaskActivityDialog instance, CredentialValidator credentialValidator) {
        instance.credentialValidator = credentialValidator;
    }

    public static void injectDevicePrefs(LoginTaskActivityDialog instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    /**
     * Sets the dialog's dispatcherProvider field. The injector's own field of the same name is
     * different: it holds a Provider of that object, not the object.
     */
    public static void injectDispatcherProvider(LoginTaskActivityDialog instance, CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }

    public static void injectActivityInitializerFactory(LoginTaskActivityDialog instance, ActivityInitializerFactory activityInitializerFactory) {
        instance.activityInitializerFactory = activityInitializerFactory;
    }

    public static void injectLoggedInUserDbHelper(LoginTaskActivityDialog instance,
            LoggedInUserDbHelper loggedInUserDbHelper) {
        instance.loggedInUserDbHelper = loggedInUserDbHelper;
    }

    public static void injectNetworkUtils(LoginTaskActivityDialog instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    public static void injectUserPrefsDbHelper(LoginTaskActivityDialog instance,
            UserPreferenceDbHelper userPrefsDbHelper) {
        instance.userPrefsDbHelper = userPrefsDbHelper;
    }

    public static void injectUserUtils(LoginTaskActivityDialog instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }
}
