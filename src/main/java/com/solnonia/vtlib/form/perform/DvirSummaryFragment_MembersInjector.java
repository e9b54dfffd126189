package com.solnonia.vtlib.form.perform;

import coil.ImageLoader;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

/**
 * Dagger members injector for the summary fragment. It sets the event factory and the Coil image
 * loader fields.
 */
public final class DvirSummaryFragment_MembersInjector implements MembersInjector<DvirSummaryFragment> {
  public static void injectEventFactory(DvirSummaryFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectImageLoader(DvirSummaryFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
