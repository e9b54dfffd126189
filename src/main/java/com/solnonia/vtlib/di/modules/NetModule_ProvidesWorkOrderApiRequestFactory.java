/*
 * Supplies a WorkOrderApiRequest by gathering eight dependencies and passing them to
 * NetModule.providesWorkOrderApiRequest. The dependencies are a context, an HTTP helper, Gson,
 * job-site sync, the job-site and work-order-media database helpers, ParserUtils and a dispatcher
 * provider. The constructor and create only store the providers, and no dependency is resolved
 * until get runs. get forwards to the static providesWorkOrderApiRequest, which makes the module
 * call and rejects a null result; code that already holds the instances can use the same path.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.sync.JobSiteSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesWorkOrderApiRequestFactory implements Factory<WorkOrderApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<JobSiteSync> jobSiteSyncProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesWorkOrderApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<JobSiteSync> jobSiteSyncProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.jobSiteSyncProvider = jobSiteSyncProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public WorkOrderApiRequest get() {
    // Each of the eight providers is read once per call, left to right in parameter order, and
    // nothing is cached. Two get calls therefore pass the module method two separately resolved
    // sets of dependencies.
    return providesWorkOrderApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), jobSiteSyncProvider.get(), jobSiteDbHelperProvider.get(), workOrderMediaDbHelperProvider.get(), parserUtilsProvider.get(), dispatcherProvider.get());
  }

  /**
   * Same as calling the constructor with the same eight providers. All eight provider types
   * differ, so passing them in the wrong order fails to compile instead of binding a wrong
   * dependency.
   */
  public static NetModule_ProvidesWorkOrderApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<JobSiteSync> jobSiteSyncProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesWorkOrderApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, jobSiteSyncProvider, jobSiteDbHelperProvider, workOrderMediaDbHelperProvider, parserUtilsProvider, dispatcherProvider);
  }

  public static WorkOrderApiRequest providesWorkOrderApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, JobSiteSync jobSiteSync,
      JobSiteDbHelper jobSiteDbHelper, WorkOrderMediaDbHelper workOrderMediaDbHelper,
      ParserUtils parserUtils, CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null.
    // Otherwise the module's object is returned unchanged.
    return Preconditions.checkNotNullFromProvides(NetModule.providesWorkOrderApiRequest(context, okHttpHelper, gson, jobSiteSync, jobSiteDbHelper, workOrderMediaDbHelper, parserUtils, dispatcher));
  }
}
