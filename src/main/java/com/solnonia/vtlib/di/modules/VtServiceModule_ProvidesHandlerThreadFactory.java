/*
 * Supplies a HandlerThread by calling VtServiceModule.providesHandlerThread on every get(), with
 * no caching, and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no dependencies, so create() returns one shared factory instance.
 */
public final class VtServiceModule_ProvidesHandlerThreadFactory implements Factory<HandlerThread> {
  @Override
  public HandlerThread get() {
    return providesHandlerThread();
  }

  public static VtServiceModule_ProvidesHandlerThreadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerThread providesHandlerThread() {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesHandlerThread());
  }

  /**
   * INSTANCE is built when create() first touches this holder class, and the JVM's class
   * initialization makes that thread-safe without locking.
   */
  private static final class InstanceHolder {
    private static final VtServiceModule_ProvidesHandlerThreadFactory INSTANCE = new VtServiceModule_ProvidesHandlerThreadFactory();
  }
}
