package com.solnonia.vtlib.activities.switch_yard_move_activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

/**
 * Dagger member injector for the view model factory field, which must not be private.
 */
public final class SwitchYardMovesActivityDialog_MembersInjector implements
    MembersInjector<SwitchYardMovesActivityDialog> {
  public static void injectViewModelFactory(SwitchYardMovesActivityDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
