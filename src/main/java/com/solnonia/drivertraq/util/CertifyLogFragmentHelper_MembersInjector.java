package com.solnonia.drivertraq.util;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.MembersInjector;

/**
 * Each setter assigns one field on the helper; Dagger invokes them after construction, so none of
 * these fields is set inside a constructor.
 */
public final class CertifyLogFragmentHelper_MembersInjector implements MembersInjector<CertifyLogFragmentHelper> {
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
