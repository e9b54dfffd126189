/*
 * Builds a Coil ImageLoader by pulling a Context, an OkHttpClient and a
 * CoroutineDispatcherProvider from three providers and handing them to
 * AppModule.providesImageLoader. get() fetches the values, the static providesImageLoader makes
 * the call and the null check, and create() is a static way to build the factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesImageLoader with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesImageLoaderFactory implements Factory<ImageLoader> {
  private final Provider<Context> appContextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public AppModule_ProvidesImageLoaderFactory(Provider<Context> appContextProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.appContextProvider = appContextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public ImageLoader get() {
    // Arguments are evaluated left to right, so the context provider is asked first and the
    // dispatcher provider last. Nothing is kept between calls.
    return providesImageLoader(appContextProvider.get(), okHttpClientProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesImageLoaderFactory create(Provider<Context> appContextProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new AppModule_ProvidesImageLoaderFactory(appContextProvider, okHttpClientProvider, coroutineDispatcherProviderProvider);
  }

  public static ImageLoader providesImageLoader(Context appContext, OkHttpClient okHttpClient, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // checkNotNullFromProvides throws NullPointerException if AppModule returns null, so get()
    // never hands out null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesImageLoader(appContext, okHttpClient, coroutineDispatcherProvider));
  }
}
