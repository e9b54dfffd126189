/*
 * Supplies a RequestDataMetricDao by taking an AppDatabase from its provider and passing it to
 * DataModule.provideRequestDataMetricDao, with a null check on the result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideRequestDataMetricDao with a value from each of its providers on every get().
 */
public final class DataModule_ProvideRequestDataMetricDaoFactory implements Factory<RequestDataMetricDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideRequestDataMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RequestDataMetricDao get() {
    // The database is fetched from the provider on every call; no DAO is held here.
    return provideRequestDataMetricDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideRequestDataMetricDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideRequestDataMetricDaoFactory(appDatabaseProvider);
  }

  /**
   * Callable directly with an AppDatabase, bypassing the provider.
   */
  public static RequestDataMetricDao provideRequestDataMetricDao(AppDatabase appDatabase) {
    // A null DAO from DataModule throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideRequestDataMetricDao(appDatabase));
  }
}
