/*
 * Injects a YardMovesWarningActivityDialog with an EventFactory and a VtLocalBroadcastEvents
 * instance. The constructor keeps the two providers. injectMembers resolves the factory first and
 * the broadcast events second, assigning each through a public static setter.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class YardMovesWarningActivityDialog_MembersInjector implements MembersInjector<YardMovesWarningActivityDialog> {
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider;

  public YardMovesWarningActivityDialog_MembersInjector(
      Provider<EventFactory> eventFactoryProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
    this.vtLocalBroadcastEventsProvider = vtLocalBroadcastEventsProvider;
  }

  /**
   * Repeated calls replace both fields with the providers' current results. If the first provider
   * throws, the second is never asked.
   */
  @Override
  public void injectMembers(YardMovesWarningActivityDialog instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
    injectVtLocalBroadcastEvents(instance, vtLocalBroadcastEventsProvider.get());
  }

  public static void injectEventFactory(YardMovesWarningActivityDialog instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectVtLocalBroadcastEvents(
      YardMovesWarningActivityDialog instance,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
  }
}
