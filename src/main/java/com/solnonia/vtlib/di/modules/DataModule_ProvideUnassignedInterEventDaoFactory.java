/*
 * Supplies an UnassignedInterEventDao by taking an AppDatabase from its provider and passing it to
 * DataModule.provideUnassignedInterEventDao, with a null check on the result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideUnassignedInterEventDao with a value from each of its providers on every get().
 */
public final class DataModule_ProvideUnassignedInterEventDaoFactory implements Factory<UnassignedInterEventDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideUnassignedInterEventDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public UnassignedInterEventDao get() {
    // The AppDatabase is requested and the module is called again on every get(); nothing is held
    // between calls.
    return provideUnassignedInterEventDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideUnassignedInterEventDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideUnassignedInterEventDaoFactory(appDatabaseProvider);
  }

  public static UnassignedInterEventDao provideUnassignedInterEventDao(AppDatabase appDatabase) {
    // checkNotNullFromProvides throws NullPointerException if DataModule returns null, so get()
    // never yields null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUnassignedInterEventDao(appDatabase));
  }
}
