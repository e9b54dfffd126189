/*
 * Gives a MediaReportActivity its Coil ImageLoader: injectMembers fetches one from the stored
 * provider, and the static setter assigns it to the activity's imageLoader field. The setter can
 * also be called directly.
 */
package com.solnonia.vtlib.media;

import coil.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaReportActivity_MembersInjector implements MembersInjector<MediaReportActivity> {
  private final Provider<ImageLoader> imageLoader;

  public MediaReportActivity_MembersInjector(Provider<ImageLoader> imageLoader) {
    this.imageLoader = imageLoader;
  }

  @Override
  public void injectMembers(MediaReportActivity instance) {
    injectImageLoader(instance, imageLoader.get());
  }

  public static void injectImageLoader(MediaReportActivity instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
