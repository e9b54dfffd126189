/*
 * Gives an AddRemarkDialog its EventFactory. The constructor stores a Provider, and injectMembers
 * resolves it and assigns the result through the static injectEventFactory setter.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddRemarkDialog_MembersInjector implements MembersInjector<AddRemarkDialog> {
  private final Provider<EventFactory> eventFactoryProvider;

  public AddRemarkDialog_MembersInjector(Provider<EventFactory> eventFactoryProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
  }

  @Override
  public void injectMembers(AddRemarkDialog instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
  }

  public static void injectEventFactory(AddRemarkDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
