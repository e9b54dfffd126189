/*
 * Supplies a Handler to Dagger by resolving the HandlerThread provider and passing the thread to
 * VbusServiceModule.providesHandler. create builds the Factory, and the static method works on an
 * already-resolved thread.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;
import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final Provider<HandlerThread> handlerThreadProvider;

  public VbusServiceModule_ProvidesHandlerFactory(Provider<HandlerThread> handlerThreadProvider) {
    this.handlerThreadProvider = handlerThreadProvider;
  }

  @Override
  public Handler get() {
    return providesHandler(handlerThreadProvider.get());
  }

  public static VbusServiceModule_ProvidesHandlerFactory create(
      Provider<HandlerThread> handlerThreadProvider) {
    return new VbusServiceModule_ProvidesHandlerFactory(handlerThreadProvider);
  }

  public static Handler providesHandler(HandlerThread handlerThread) {
    // A null from the module method raises NullPointerException here instead of reaching the
    // injection site.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandler(handlerThread));
  }
}
