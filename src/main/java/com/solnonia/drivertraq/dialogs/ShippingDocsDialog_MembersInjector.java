/*
 * Gives a ShippingDocsDialog its EventFactory. injectMembers resolves the Provider kept by the
 * constructor and assigns the value through the static injectEventFactory setter.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShippingDocsDialog_MembersInjector implements MembersInjector<ShippingDocsDialog> {
  private final Provider<EventFactory> eventFactoryProvider;

  public ShippingDocsDialog_MembersInjector(Provider<EventFactory> eventFactoryProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
  }

  @Override
  public void injectMembers(ShippingDocsDialog instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
  }

  public static void injectEventFactory(ShippingDocsDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
