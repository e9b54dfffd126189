/*
 * Supplies DriverDailyDocumentWithMediaApiRequest by getting a DriverDailyDocumentDtoApiRequest
 * from its single Provider and passing it to
 * NetModule.providesDriverDailyDocumentWithMediaApiRequest. The request built here therefore
 * depends on whatever binding supplies the DTO request, and the daily-document factory is one such
 * Provider.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory implements Factory<DriverDailyDocumentWithMediaApiRequest> {
  private final Provider<DriverDailyDocumentDtoApiRequest> apiRequestProvider;

  public NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(
      Provider<DriverDailyDocumentDtoApiRequest> apiRequestProvider) {
    this.apiRequestProvider = apiRequestProvider;
  }

  @Override
  public DriverDailyDocumentWithMediaApiRequest get() {
    // The DTO request is fetched from the Provider again on each call. Whether two results share
    // one DTO request depends on how that Provider is backed.
    return providesDriverDailyDocumentWithMediaApiRequest(apiRequestProvider.get());
  }

  public static NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory create(
      Provider<DriverDailyDocumentDtoApiRequest> apiRequestProvider) {
    return new NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(apiRequestProvider);
  }

  public static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(
      DriverDailyDocumentDtoApiRequest apiRequest) {
    // A null result from the module method is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentWithMediaApiRequest(apiRequest));
  }
}
