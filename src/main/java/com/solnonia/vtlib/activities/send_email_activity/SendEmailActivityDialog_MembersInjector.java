/*
 * Gives SendEmailActivityDialog its ViewModelProvider.Factory by copying a value from a Provider
 * into the activity's field.
 */
package com.solnonia.vtlib.activities.send_email_activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendEmailActivityDialog_MembersInjector implements
    MembersInjector<SendEmailActivityDialog> {
  private final Provider<ViewModelProvider.Factory> viewModelFactory;

  public SendEmailActivityDialog_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(SendEmailActivityDialog instance) {
    // Calls get() on the provider once for each injected instance.
    injectViewModelFactory(instance, viewModelFactory.get());
  }

  /**
   * Lets code set the factory directly, for example to hand in a different factory instead of the
   * provider's one.
   */
  public static void injectViewModelFactory(SendEmailActivityDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
