/*
 * Supplies the SolnoNiaExceptionParser built by NetModule through the Dagger Factory interface;
 * the factory has no dependencies, so one shared instance serves every caller.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_ProvideSolnoNiaExceptionParserFactory implements Factory<SolnoNiaExceptionParser> {
  @Override
  public SolnoNiaExceptionParser get() {
    return provideSolnoNiaExceptionParser();
  }

  public static NetModule_ProvideSolnoNiaExceptionParserFactory create() {
    // The holder class is initialised by the JVM only on first access, so the single instance is
    // created lazily, once, and without locking.
    return InstanceHolder.INSTANCE;
  }

  public static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
    // A null from NetModule makes checkNotNullFromProvides throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.provideSolnoNiaExceptionParser());
  }

  private static final class InstanceHolder {
    private static final NetModule_ProvideSolnoNiaExceptionParserFactory INSTANCE = new NetModule_ProvideSolnoNiaExceptionParserFactory();
  }
}
