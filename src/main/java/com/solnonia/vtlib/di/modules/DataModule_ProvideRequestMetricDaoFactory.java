/*
 * Supplies a RequestMetricDao, the type the sync factories in this package take. It passes an
 * AppDatabase from its provider to DataModule.provideRequestMetricDao and null-checks the result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideRequestMetricDao with a value from each of its providers on every get().
 */
public final class DataModule_ProvideRequestMetricDaoFactory implements Factory<RequestMetricDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideRequestMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RequestMetricDao get() {
    // Each get() asks for the database again and repeats the module call.
    return provideRequestMetricDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideRequestMetricDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideRequestMetricDaoFactory(appDatabaseProvider);
  }

  /**
   * Can be called without a factory instance.
   */
  public static RequestMetricDao provideRequestMetricDao(AppDatabase appDatabase) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideRequestMetricDao(appDatabase));
  }
}
