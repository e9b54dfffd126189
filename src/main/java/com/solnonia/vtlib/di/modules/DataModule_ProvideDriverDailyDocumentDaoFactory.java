/*
 * Obtains a DriverDailyDocumentDao from the AppDatabase through DataModule. The database provider,
 * not the application Context, is its only input, and the database is looked up only when get()
 * runs.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverDailyDocumentDao with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverDailyDocumentDaoFactory implements Factory<DriverDailyDocumentDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  /**
   * Resolves AppDatabase from its provider each time and passes it straight to the static method.
   */
  @Override
  public DriverDailyDocumentDao get() {
    return provideDriverDailyDocumentDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentDaoFactory(appDatabaseProvider);
  }

  /**
   * A null DAO from DataModule throws NullPointerException instead of reaching the caller.
   */
  public static DriverDailyDocumentDao provideDriverDailyDocumentDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentDao(appDatabase));
  }
}
