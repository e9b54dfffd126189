/*
 * Fills the local-broadcast events field of MultipleLoginWarningActivityDialog, taking the value
 * from a Provider supplied when the injector is built.
 */
package com.solnonia.vtlib.activities;

import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultipleLoginWarningActivityDialog_MembersInjector implements MembersInjector<MultipleLoginWarningActivityDialog> {
  private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEvents;

  public MultipleLoginWarningActivityDialog_MembersInjector(Provider<VtLocalBroadcastEvents> vtLocalBroadcastEvents) {
    this.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
  }

  @Override
  public void injectMembers(MultipleLoginWarningActivityDialog instance) {
    // Asks the provider for a value on each call, so every injected instance gets whatever the
    // binding hands out at that moment.
    injectVtLocalBroadcastEvents(instance, vtLocalBroadcastEvents.get());
  }

  /**
   * Writes the field directly, so the field must be visible from this package.
   */
  public static void injectVtLocalBroadcastEvents(MultipleLoginWarningActivityDialog instance,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
  }
}
