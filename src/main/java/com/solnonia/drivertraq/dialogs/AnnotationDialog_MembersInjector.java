/*
 * Assigns an EldEventActions to an AnnotationDialog. The Provider captured at construction is
 * resolved in injectMembers, and the static setter writes the value to the eldEventActions field.
 * The setter can also be called directly.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EldEventActions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnnotationDialog_MembersInjector implements MembersInjector<AnnotationDialog> {
  private final Provider<EldEventActions> eldEventActionsProvider;

  public AnnotationDialog_MembersInjector(Provider<EldEventActions> eldEventActionsProvider) {
    this.eldEventActionsProvider = eldEventActionsProvider;
  }

  @Override
  public void injectMembers(AnnotationDialog instance) {
    injectEldEventActions(instance, eldEventActionsProvider.get());
  }

  public static void injectEldEventActions(AnnotationDialog instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }
}
