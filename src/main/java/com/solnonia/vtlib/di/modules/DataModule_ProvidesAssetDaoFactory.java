/*
 * Supplies an AssetStatusDao by resolving an AppDatabase and calling DataModule.providesAssetDao;
 * checkNotNullFromProvides throws if that call returns null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidesAssetDaoFactory implements Factory<AssetStatusDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvidesAssetDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public AssetStatusDao get() {
    // Resolves the database on each call, and this factory caches no instance.
    return providesAssetDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvidesAssetDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvidesAssetDaoFactory(appDatabaseProvider);
  }

  /**
   * Static form for callers that already hold an AppDatabase, with the same null check.
   */
  public static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.providesAssetDao(appDatabase));
  }
}
