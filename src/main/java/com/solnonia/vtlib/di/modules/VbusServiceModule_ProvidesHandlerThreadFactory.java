/*
 * Supplies a started HandlerThread through VbusServiceModule.providesHandlerThread. Having no
 * dependencies, it shares one Factory instance held in a lazily initialised holder class.
 */
package com.solnonia.vtlib.di.modules;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VbusServiceModule_ProvidesHandlerThreadFactory implements Factory<HandlerThread> {
  @Override
  public HandlerThread get() {
    // Each call builds and starts another thread, because the shared Factory instance does not
    // cache the result.
    return providesHandlerThread();
  }

  public static VbusServiceModule_ProvidesHandlerThreadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerThread providesHandlerThread() {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandlerThread());
  }

  private static final class InstanceHolder {
    private static final VbusServiceModule_ProvidesHandlerThreadFactory INSTANCE = new VbusServiceModule_ProvidesHandlerThreadFactory();
  }
}
