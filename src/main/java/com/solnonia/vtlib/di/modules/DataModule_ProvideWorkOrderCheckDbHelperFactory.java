/*
 * Supplies a WorkOrderCheckDbHelper by resolving a Context on each get() and delegating to
 * DataModule.provideWorkOrderCheckDbHelper; checkNotNullFromProvides turns a null return into a
 * thrown exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderCheckDbHelperFactory implements Factory<WorkOrderCheckDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideWorkOrderCheckDbHelperFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkOrderCheckDbHelper get() {
    return provideWorkOrderCheckDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideWorkOrderCheckDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideWorkOrderCheckDbHelperFactory(contextProvider);
  }

  /**
   * This static entry point bypasses the Provider, so a caller that already holds a Context can
   * build the helper directly under the same null check.
   */
  public static WorkOrderCheckDbHelper provideWorkOrderCheckDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderCheckDbHelper(context));
  }
}
