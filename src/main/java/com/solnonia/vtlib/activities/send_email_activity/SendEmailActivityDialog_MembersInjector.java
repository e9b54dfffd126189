package com.solnonia.vtlib.activities.send_email_activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

/**
 * Dagger member injector for the view model factory field, which must not be private.
 */
public final class SendEmailActivityDialog_MembersInjector implements
    MembersInjector<SendEmailActivityDialog> {
  public static void injectViewModelFactory(SendEmailActivityDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
