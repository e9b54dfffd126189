/*
 * Gives a DvirPointFinishFragment its Coil ImageLoader: injectMembers asks the stored provider for
 * one, and the static setter assigns it to the fragment's imageLoader field.
 */
package com.solnonia.vtlib.form.perform;

import coil.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvirPointFinishFragment_MembersInjector implements MembersInjector<DvirPointFinishFragment> {
  private final Provider<ImageLoader> imageLoader;

  public DvirPointFinishFragment_MembersInjector(Provider<ImageLoader> imageLoader) {
    this.imageLoader = imageLoader;
  }

  @Override
  public void injectMembers(DvirPointFinishFragment instance) {
    // A fresh get runs on each injection, so the fragment keeps whatever instance the provider
    // returns at that moment.
    injectImageLoader(instance, imageLoader.get());
  }

  public static void injectImageLoader(DvirPointFinishFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
