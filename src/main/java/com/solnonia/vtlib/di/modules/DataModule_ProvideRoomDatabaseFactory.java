/*
 * Supplies the AppDatabase that the DAO factories in this package take as input. It passes a
 * Context from its provider to DataModule.provideRoomDatabase and null-checks the result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.room.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideRoomDatabase with a value from each of its providers on every get().
 */
public final class DataModule_ProvideRoomDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideRoomDatabaseFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppDatabase get() {
    // This class keeps no database, so repeated get() calls repeat the module call, and any
    // sharing of one AppDatabase rests on DataModule or on the caller.
    return provideRoomDatabase(appContextProvider.get());
  }

  public static DataModule_ProvideRoomDatabaseFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideRoomDatabaseFactory(appContextProvider);
  }

  public static AppDatabase provideRoomDatabase(Context appContext) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideRoomDatabase(appContext));
  }
}
