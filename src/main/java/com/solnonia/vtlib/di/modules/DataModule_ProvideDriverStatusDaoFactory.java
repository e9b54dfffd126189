/*
 * Hands out a DriverStatusDao by taking an AppDatabase from its provider and passing it to
 * DataModule.provideDriverStatusDao, failing on a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverStatusDao with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverStatusDaoFactory implements Factory<DriverStatusDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverStatusDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverStatusDao get() {
    // The database is requested on every call, and this factory holds no DAO between calls.
    return provideDriverStatusDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverStatusDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverStatusDaoFactory(appDatabaseProvider);
  }

  /**
   * Usable without a factory instance when an AppDatabase is already at hand.
   */
  public static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) {
    // Throws NullPointerException if DataModule returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverStatusDao(appDatabase));
  }
}
