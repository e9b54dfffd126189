/*
 * Injects two dependencies into a RoadsideInspectionStartFragment: it keeps a provider for each,
 * and injectMembers takes one value from each provider and writes it straight into the fragment's
 * driverDailyUtil and viewModelFactory fields. The public static inject methods do the same
 * single-field assignment, so callers can set one field without a provider, which requires those
 * fields to be visible from this package.
 */
package com.solnonia.drivertraq.logreview;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoadsideInspectionStartFragment_MembersInjector implements MembersInjector<RoadsideInspectionStartFragment> {
    private final Provider<DriverDailyUtil> driverDailyUtilProvider;
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public RoadsideInspectionStartFragment_MembersInjector(Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.driverDailyUtilProvider = driverDailyUtilProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(RoadsideInspectionStartFragment instance) {
        // Each injectMembers call asks both providers again, so whether the fragment gets a shared
        // or a new instance depends on how each provider is bound.
        injectDriverDailyUtil(instance, driverDailyUtilProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    public static void injectDriverDailyUtil(RoadsideInspectionStartFragment instance, DriverDailyUtil driverDailyUtil) {
        instance.driverDailyUtil = driverDailyUtil;
    }

    public static void injectViewModelFactory(RoadsideInspectionStartFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
