package com.solnonia.vtlib.activities;

import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.MembersInjector;

/**
 * Dagger member injector; assigns the field directly, so it must not be private.
 */
public final class MultipleLoginWarningActivityDialog_MembersInjector implements MembersInjector<MultipleLoginWarningActivityDialog> {
  public static void injectVtLocalBroadcastEvents(MultipleLoginWarningActivityDialog instance,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
  }
}
