/*
 * Sets the eventFactory field of a LockScreenWarningActivity: the stored provider is read once per
 * injectMembers call, and the value is assigned through a static method that code holding an
 * EventFactory can call directly.
 */
package com.solnonia.drivertraq.lock_screen;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockScreenWarningActivity_MembersInjector implements MembersInjector<LockScreenWarningActivity> {
  private final Provider<EventFactory> eventFactory;

  public LockScreenWarningActivity_MembersInjector(Provider<EventFactory> eventFactory) {
    this.eventFactory = eventFactory;
  }

  @Override
  public void injectMembers(LockScreenWarningActivity instance) {
    injectEventFactory(instance, eventFactory.get());
  }

  public static void injectEventFactory(LockScreenWarningActivity instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
