/*
 * Fills the injectable fields of a CanEmailTransferDialog with a NetworkUtils and a
 * ViewModelProvider.Factory. The constructor stores one Provider for each. injectMembers pulls one
 * value from each Provider and hands it to the matching static setter, which assigns the dialog's
 * field directly.
 */
package com.solnonia.datatransfer.transfer;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.util.NetworkUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CanEmailTransferDialog_MembersInjector implements MembersInjector<CanEmailTransferDialog> {
  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CanEmailTransferDialog_MembersInjector(Provider<NetworkUtils> networkUtilsProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.networkUtilsProvider = networkUtilsProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Each call resolves both providers again and overwrites the two fields. A repeat injection
   * therefore replaces the earlier values with whatever the providers return at that moment.
   */
  @Override
  public void injectMembers(CanEmailTransferDialog instance) {
    injectNetworkUtils(instance, networkUtilsProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectNetworkUtils(CanEmailTransferDialog instance, NetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }

  public static void injectViewModelFactory(CanEmailTransferDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
