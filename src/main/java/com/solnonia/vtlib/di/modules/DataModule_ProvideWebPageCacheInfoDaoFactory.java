/*
 * Supplies a WebPageCacheInfoDao by resolving an AppDatabase and passing it to
 * DataModule.provideWebPageCacheInfoDao; a null result makes
 * Preconditions.checkNotNullFromProvides throw rather than return it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWebPageCacheInfoDaoFactory implements Factory<WebPageCacheInfoDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideWebPageCacheInfoDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public WebPageCacheInfoDao get() {
    // The database is fetched from its provider on every get(), so this factory adds no caching of
    // its own and any reuse depends on how that provider is scoped.
    return provideWebPageCacheInfoDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideWebPageCacheInfoDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideWebPageCacheInfoDaoFactory(appDatabaseProvider);
  }

  public static WebPageCacheInfoDao provideWebPageCacheInfoDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWebPageCacheInfoDao(appDatabase));
  }
}
