/*
 * Supplies CheckUtil to the dependency graph by resolving a WorkOrderDbHelper and a
 * WorkOrderCheckDbHelper and handing both to the module method. The factory stores only the two
 * providers and never a built CheckUtil, so whether callers share one instance depends on how the
 * component wraps this factory.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesCheckUtil with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesCheckUtilFactory implements Factory<CheckUtil> {
  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  private final Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider;

  /**
   * Only keeps the providers, so neither helper is created until get() runs.
   */
  public AppModule_ProvidesCheckUtilFactory(Provider<WorkOrderDbHelper> workOrderDbHelperProvider, Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider) {
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.workOrderCheckDbHelperProvider = workOrderCheckDbHelperProvider;
  }

  @Override
  public CheckUtil get() {
    return providesCheckUtil(workOrderDbHelperProvider.get(), workOrderCheckDbHelperProvider.get());
  }

  public static AppModule_ProvidesCheckUtilFactory create(Provider<WorkOrderDbHelper> workOrderDbHelperProvider, Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider) {
    return new AppModule_ProvidesCheckUtilFactory(workOrderDbHelperProvider, workOrderCheckDbHelperProvider);
  }

  /**
   * Callers that already hold both helpers can use this and skip the providers. A null from
   * AppModule throws a NullPointerException here instead of being injected.
   */
  public static CheckUtil providesCheckUtil(WorkOrderDbHelper workOrderDbHelper, WorkOrderCheckDbHelper workOrderCheckDbHelper) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesCheckUtil(workOrderDbHelper, workOrderCheckDbHelper));
  }
}
