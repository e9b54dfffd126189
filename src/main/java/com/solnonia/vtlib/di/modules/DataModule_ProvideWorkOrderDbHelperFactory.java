/*
 * Supplies a WorkOrderDbHelper, which depends on a WorkOrderMediaDbHelper as well as a Context.
 * get() resolves both providers and passes them through the static provide method to
 * DataModule.provideWorkOrderDbHelper, which throws rather than return null. The media helper must
 * therefore be resolvable in the same graph before a WorkOrderDbHelper can be built.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderDbHelperFactory implements Factory<WorkOrderDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  public DataModule_ProvideWorkOrderDbHelperFactory(Provider<Context> contextProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
  }

  @Override
  public WorkOrderDbHelper get() {
    // The Context is resolved before the media helper, following Java's left-to-right argument
    // evaluation, and each get() resolves both again.
    return provideWorkOrderDbHelper(contextProvider.get(), workOrderMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideWorkOrderDbHelperFactory create(Provider<Context> contextProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider) {
    return new DataModule_ProvideWorkOrderDbHelperFactory(contextProvider, workOrderMediaDbHelperProvider);
  }

  public static WorkOrderDbHelper provideWorkOrderDbHelper(Context context,
      WorkOrderMediaDbHelper workOrderMediaDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderDbHelper(context, workOrderMediaDbHelper));
  }
}
