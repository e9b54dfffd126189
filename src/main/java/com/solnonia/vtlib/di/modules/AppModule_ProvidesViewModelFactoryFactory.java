/*
 * Supplies the ViewModelProvider.Factory for the injection graph. On each get(), it fetches the
 * map of ViewModel classes to their providers and passes it to AppModule.providesViewModelFactory.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class AppModule_ProvidesViewModelFactoryFactory implements Factory<ViewModelProvider.Factory> {
  /**
   * Keys are ViewModel classes and values are Providers, so getting the map does not itself create
   * any ViewModel. One is built only when its Provider's get() is called.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider;

  public AppModule_ProvidesViewModelFactoryFactory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider) {
    this.viewModelFactoriesProvider = viewModelFactoriesProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    return providesViewModelFactory(viewModelFactoriesProvider.get());
  }

  public static AppModule_ProvidesViewModelFactoryFactory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider) {
    return new AppModule_ProvidesViewModelFactoryFactory(viewModelFactoriesProvider);
  }

  public static ViewModelProvider.Factory providesViewModelFactory(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories) {
    // A null factory from the module method is turned into an exception here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(AppModule.providesViewModelFactory(viewModelFactories));
  }
}
