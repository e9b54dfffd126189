/*
 * Supplies DriverDailyDocumentDtoApiRequest objects for injection by taking six dependencies from
 * their Providers and passing them to NetModule.providesDriverDailyDocumentApiRequest. The factory
 * instance holds the Providers and resolves them on every get(). The static create method builds
 * the factory, and providesDriverDailyDocumentApiRequest runs the module method directly when the
 * objects are already in hand. Nothing is cached here, so each get() calls NetModule again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implementing Dagger's Factory makes an instance usable wherever a javax.inject Provider of the
 * request type is expected.
 */
public final class NetModule_ProvidesDriverDailyDocumentApiRequestFactory implements Factory<DriverDailyDocumentDtoApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverDailyDocumentApiRequestFactory(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dailyDocumentMediaDaoProvider = dailyDocumentMediaDaoProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverDailyDocumentDtoApiRequest get() {
    // Java evaluates arguments left to right, so the Providers are asked in this order: context,
    // OkHttpHelper, Gson, media DAO, ParserUtils, dispatcher. An exception from one stops the
    // Providers after it from being asked.
    return providesDriverDailyDocumentApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dailyDocumentMediaDaoProvider.get(), parserUtilsProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverDailyDocumentApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverDailyDocumentApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dailyDocumentMediaDaoProvider, parserUtilsProvider, dispatcherProvider);
  }

  public static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(
      Context context, OkHttpHelper okHttpHelper, Gson gson, DriverDailyDocumentMediaDao dailyDocumentMediaDao,
      ParserUtils parserUtils, CoroutineDispatcherProvider dispatcher) {
    // If NetModule returns null, checkNotNullFromProvides throws a NullPointerException, so a null
    // request object never reaches a caller.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentApiRequest(context, okHttpHelper, gson, dailyDocumentMediaDao, parserUtils, dispatcher));
  }
}
