/*
 * Fills a DvirSummaryFragment's EventFactory and Coil ImageLoader fields. injectMembers fetches
 * each from its stored provider and hands it to a static setter that assigns the field directly.
 * The setters can also be called on their own when an instance is already in hand.
 */
package com.solnonia.vtlib.form.perform;

import coil.ImageLoader;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvirSummaryFragment_MembersInjector implements MembersInjector<DvirSummaryFragment> {
  private final Provider<EventFactory> eventFactory;
  private final Provider<ImageLoader> imageLoader;

  public DvirSummaryFragment_MembersInjector(Provider<EventFactory> eventFactory, Provider<ImageLoader> imageLoader) {
    this.eventFactory = eventFactory;
    this.imageLoader = imageLoader;
  }

  @Override
  public void injectMembers(DvirSummaryFragment instance) {
    // EventFactory is set before ImageLoader, and each is fetched once per injectMembers call.
    injectEventFactory(instance, eventFactory.get());
    injectImageLoader(instance, imageLoader.get());
  }

  public static void injectEventFactory(DvirSummaryFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectImageLoader(DvirSummaryFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
