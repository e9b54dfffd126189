/*
 * Supplies a DriverDailyDocumentMediaDao from the AppDatabase through
 * DataModule.provideDriverDailyDocumentMediaDbHelper; the value returned is typed as the DAO. The
 * database is read lazily in get(), and the result is null-checked.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverDailyDocumentMediaDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory implements Factory<DriverDailyDocumentMediaDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  /**
   * Looks up AppDatabase afresh on each call; nothing is cached here.
   */
  @Override
  public DriverDailyDocumentMediaDao get() {
    return provideDriverDailyDocumentMediaDbHelper(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(appDatabaseProvider);
  }

  /**
   * Direct path for callers that already have the database. A null from DataModule becomes a
   * NullPointerException.
   */
  public static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentMediaDbHelper(appDatabase));
  }
}
