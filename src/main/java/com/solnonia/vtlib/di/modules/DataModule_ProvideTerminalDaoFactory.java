/*
 * Supplies a TerminalDao by taking an AppDatabase from its provider and passing it to
 * DataModule.provideTerminalDao, with a null check on the result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.TerminalDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideTerminalDao with a value from each of its providers on every get().
 */
public final class DataModule_ProvideTerminalDaoFactory implements Factory<TerminalDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideTerminalDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public TerminalDao get() {
    // The database is asked for on each call, and no DAO is kept between calls.
    return provideTerminalDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideTerminalDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideTerminalDaoFactory(appDatabaseProvider);
  }

  /**
   * Callable directly when an AppDatabase is at hand.
   */
  public static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
    // A null from DataModule raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalDao(appDatabase));
  }
}
