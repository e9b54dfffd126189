/*
 * Provides a DriverLogFormDialog with its ViewModelProvider.Factory. The constructor saves a
 * Provider, and each injectMembers call resolves it and writes the result through the static
 * injectViewModelFactory setter, replacing any earlier factory.
 */
package com.solnonia.drivertraq.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverLogFormDialog_MembersInjector implements MembersInjector<DriverLogFormDialog> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public DriverLogFormDialog_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public void injectMembers(DriverLogFormDialog instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(DriverLogFormDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
