/*
 * Supplies a CertifyLogFragmentHelper with four dependencies: a view model factory, a
 * DriverDailyUtil, NetworkUtils and an EventFactory. The constructor stores one provider per
 * dependency. injectMembers then pulls a value from each provider and passes it to the matching
 * static inject method, which assigns that value to a field on the helper. The static methods can
 * also be called on their own to set a single field.
 */
package com.solnonia.drivertraq.util;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertifyLogFragmentHelper_MembersInjector implements MembersInjector<CertifyLogFragmentHelper> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private final Provider<DriverDailyUtil> driverDailyUtilProvider;
    private final Provider<NetworkUtils> networkUtilsProvider;
    private final Provider<EventFactory> eventFactoryProvider;

    public CertifyLogFragmentHelper_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<EventFactory> eventFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.driverDailyUtilProvider = driverDailyUtilProvider;
        this.networkUtilsProvider = networkUtilsProvider;
        this.eventFactoryProvider = eventFactoryProvider;
    }

    /**
     * Fields are written in declaration order. None depends on another here, so the order only
     * matters if a provider's get has side effects.
     */
    @Override
    public void injectMembers(CertifyLogFragmentHelper instance) {
        // Each get runs at injection time, so a provider that fails aborts the call and leaves the
        // later fields unset.
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
        injectDriverDailyUtil(instance, driverDailyUtilProvider.get());
        injectNetworkUtils(instance, networkUtilsProvider.get());
        injectEventFactory(instance, eventFactoryProvider.get());
    }

    /**
     * Writes directly to the helper's field with no null check, so passing null leaves the field
     * null.
     */
    public static void injectViewModelFactory(CertifyLogFragmentHelper instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectDriverDailyUtil(CertifyLogFragmentHelper instance, DriverDailyUtil driverDailyUtil) {
        instance.driverDailyUtil = driverDailyUtil;
    }

    public static void injectNetworkUtils(CertifyLogFragmentHelper instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    public static void injectEventFactory(CertifyLogFragmentHelper instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }
}
