package com.solnonia.drivertraq.logreview;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

/**
 * Dagger calls these static setters to fill the fragment's fields, so those fields must stay
 * non-private and must not be read before injection has run.
 */
public final class RoadsideInspectionStartFragment_MembersInjector implements MembersInjector<RoadsideInspectionStartFragment> {
    public static void injectDriverDailyUtil(RoadsideInspectionStartFragment instance, DriverDailyUtil driverDailyUtil) {
        instance.driverDailyUtil = driverDailyUtil;
    }

    public static void injectViewModelFactory(RoadsideInspectionStartFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
