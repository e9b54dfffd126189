/*
 * Provides a DriverDailyDocumentWithMediaDao taken from the AppDatabase by DataModule. The
 * database is resolved lazily in get(), and the result is null-checked.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverDailyDocumentWithMediaDao with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory implements Factory<DriverDailyDocumentWithMediaDao> {
  /**
   * Read only inside get(); the constructor and create() never call it.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  /**
   * Every call re-reads the database provider and delegates; no DAO is kept here.
   */
  @Override
  public DriverDailyDocumentWithMediaDao get() {
    return provideDriverDailyDocumentWithMediaDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(appDatabaseProvider);
  }

  /**
   * A null from DataModule.provideDriverDailyDocumentWithMediaDao raises NullPointerException
   * rather than being returned.
   */
  public static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentWithMediaDao(appDatabase));
  }
}
