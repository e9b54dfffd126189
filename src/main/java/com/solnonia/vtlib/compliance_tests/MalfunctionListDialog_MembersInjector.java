/*
 * Dagger members injector that sets the eventFactory field of a MalfunctionListDialog to a value
 * taken from a provider.
 */
package com.solnonia.vtlib.compliance_tests;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MalfunctionListDialog_MembersInjector implements MembersInjector<MalfunctionListDialog> {
  private final Provider<EventFactory> eventFactoryProvider;

  public MalfunctionListDialog_MembersInjector(Provider<EventFactory> eventFactoryProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
  }

  @Override
  public void injectMembers(MalfunctionListDialog instance) {
    // get() is called again on every injection, so the provider's scoping decides whether dialogs
    // share one EventFactory.
    injectEventFactory(instance, eventFactoryProvider.get());
  }

  /**
   * Assigns the field directly, so eventFactory must be visible from this package.
   */
  public static void injectEventFactory(MalfunctionListDialog instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
