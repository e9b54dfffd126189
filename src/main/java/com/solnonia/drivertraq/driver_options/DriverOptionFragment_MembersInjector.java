/*
 * Sets the three injected fields of a DriverOptionFragment: the constructor keeps the providers,
 * and injectMembers later pulls one value from each and assigns it through the static setters,
 * which write the fields directly.
 */
package com.solnonia.drivertraq.driver_options;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverOptionFragment_MembersInjector implements MembersInjector<DriverOptionFragment> {
  private final Provider<DriverDailyUtil> driverDailyUtil;
  private final Provider<SyncHelper> syncHelper;
  private final Provider<ViewModelProvider.Factory> viewModelFactory;

  public DriverOptionFragment_MembersInjector(Provider<DriverDailyUtil> driverDailyUtil,
      Provider<SyncHelper> syncHelper, Provider<ViewModelProvider.Factory> viewModelFactory) {
    this.driverDailyUtil = driverDailyUtil;
    this.syncHelper = syncHelper;
    this.viewModelFactory = viewModelFactory;
  }

  /**
   * The three assignments do not depend on one another, so their order has no effect on the
   * result. Each run calls get() again and replaces whatever the fields held.
   */
  @Override
  public void injectMembers(DriverOptionFragment instance) {
    injectDriverDailyUtil(instance, driverDailyUtil.get());
    injectSyncHelper(instance, syncHelper.get());
    injectViewModelFactory(instance, viewModelFactory.get());
  }

  public static void injectDriverDailyUtil(DriverOptionFragment instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectSyncHelper(DriverOptionFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectViewModelFactory(DriverOptionFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
