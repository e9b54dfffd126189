/*
 * Supplies the graph with a Handler that VtServiceModule.providesHandler builds from a
 * HandlerThread. The HandlerThread is fetched from its provider only when get() runs. Nothing is
 * cached here, so each get() yields whatever the module method returns for that call.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;
import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesHandler with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final Provider<HandlerThread> workerHandlerThreadProvider;

  public VtServiceModule_ProvidesHandlerFactory(Provider<HandlerThread> workerHandlerThreadProvider) {
    this.workerHandlerThreadProvider = workerHandlerThreadProvider;
  }

  @Override
  public Handler get() {
    return providesHandler(workerHandlerThreadProvider.get());
  }

  public static VtServiceModule_ProvidesHandlerFactory create(Provider<HandlerThread> workerHandlerThreadProvider) {
    return new VtServiceModule_ProvidesHandlerFactory(workerHandlerThreadProvider);
  }

  /**
   * A null from the module method throws NullPointerException here, so no null Handler reaches an
   * injection site.
   */
  public static Handler providesHandler(HandlerThread workerHandlerThread) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesHandler(workerHandlerThread));
  }
}
