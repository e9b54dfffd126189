/*
 * Supplies DrivingReassignmentApiRequest objects from just two dependencies, a Context and an
 * OkHttpHelper, which it forwards to NetModule.providesDrivingReassignmentApiRequest. Unlike the
 * other factories here, it needs no Gson or dispatcher provider.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDrivingReassignmentApiRequestFactory implements Factory<DrivingReassignmentApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  public NetModule_ProvidesDrivingReassignmentApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public DrivingReassignmentApiRequest get() {
    // Both Providers are resolved on every call, context first, and NetModule builds the request
    // again each time.
    return providesDrivingReassignmentApiRequest(contextProvider.get(), okHttpHelperProvider.get());
  }

  public static NetModule_ProvidesDrivingReassignmentApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new NetModule_ProvidesDrivingReassignmentApiRequestFactory(contextProvider, okHttpHelperProvider);
  }

  public static DrivingReassignmentApiRequest providesDrivingReassignmentApiRequest(Context context,
      OkHttpHelper okHttpHelper) {
    // Throws a NullPointerException if NetModule returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDrivingReassignmentApiRequest(context, okHttpHelper));
  }
}
