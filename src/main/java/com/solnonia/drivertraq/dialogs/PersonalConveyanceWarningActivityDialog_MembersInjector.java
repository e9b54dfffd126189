/*
 * Injects a PersonalConveyanceWarningActivityDialog with an EventFactory and a
 * VtLocalBroadcastEvents instance. The constructor keeps both providers. injectMembers resolves
 * the event factory first and the broadcast events second, passing each to a public static setter
 * that assigns the dialog's field.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalConveyanceWarningActivityDialog_MembersInjector implements MembersInjector<PersonalConveyanceWarningActivityDialog> {
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider;

  public PersonalConveyanceWarningActivityDialog_MembersInjector(
      Provider<EventFactory> eventFactoryProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
    this.vtLocalBroadcastEventsProvider = vtLocalBroadcastEventsProvider;
  }

  /**
   * Calling this again replaces both fields with fresh results from the providers.
   */
  @Override
  public void injectMembers(PersonalConveyanceWarningActivityDialog instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
    injectVtLocalBroadcastEvents(instance, vtLocalBroadcastEventsProvider.get());
  }

  public static void injectEventFactory(PersonalConveyanceWarningActivityDialog instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectVtLocalBroadcastEvents(
      PersonalConveyanceWarningActivityDialog instance,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
  }
}
