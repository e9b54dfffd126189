/*
 * Supplies a WorkOrderMediaDbHelper from a Context through
 * DataModule.provideWorkOrderMediaDbHelper; this is also the type
 * DataModule_ProvideWorkOrderDbHelperFactory requests a Provider for.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderMediaDbHelperFactory implements Factory<WorkOrderMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideWorkOrderMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkOrderMediaDbHelper get() {
    // Resolves the Context at call time, and checkNotNullFromProvides throws if the module returns
    // a null helper.
    return provideWorkOrderMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideWorkOrderMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideWorkOrderMediaDbHelperFactory(contextProvider);
  }

  public static WorkOrderMediaDbHelper provideWorkOrderMediaDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderMediaDbHelper(context));
  }
}
