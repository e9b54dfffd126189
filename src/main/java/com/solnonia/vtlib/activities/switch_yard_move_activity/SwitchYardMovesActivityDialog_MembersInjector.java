/*
 * Sets the ViewModelProvider.Factory field of SwitchYardMovesActivityDialog from a Provider
 * supplied at construction time.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SwitchYardMovesActivityDialog_MembersInjector implements
    MembersInjector<SwitchYardMovesActivityDialog> {
  private final Provider<ViewModelProvider.Factory> viewModelFactory;

  public SwitchYardMovesActivityDialog_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(SwitchYardMovesActivityDialog instance) {
    // Pulls one value from the provider for each call and passes it on to the static setter below.
    injectViewModelFactory(instance, viewModelFactory.get());
  }

  /**
   * Assigns the field directly with no checks; a null factory is stored as given.
   */
  public static void injectViewModelFactory(SwitchYardMovesActivityDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
