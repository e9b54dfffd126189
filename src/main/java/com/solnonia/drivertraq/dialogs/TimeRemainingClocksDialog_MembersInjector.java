/*
 * Injects a TimeRemainingClocksDialog with an EventFactory and a VtLocalBroadcastEvents instance.
 * Both providers are stored at construction. injectMembers resolves them in that order and assigns
 * each result through a public static setter.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimeRemainingClocksDialog_MembersInjector implements MembersInjector<TimeRemainingClocksDialog> {
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider;

  public TimeRemainingClocksDialog_MembersInjector(
      Provider<EventFactory> eventFactoryProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
    this.vtLocalBroadcastEventsProvider = vtLocalBroadcastEventsProvider;
  }

  /**
   * Every call asks both providers again and overwrites the two fields. A provider that throws on
   * the first get() leaves both fields untouched.
   */
  @Override
  public void injectMembers(TimeRemainingClocksDialog instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
    injectVtLocalBroadcastEvents(instance, vtLocalBroadcastEventsProvider.get());
  }

  public static void injectEventFactory(TimeRemainingClocksDialog instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectVtLocalBroadcastEvents(TimeRemainingClocksDialog instance,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
  }
}
