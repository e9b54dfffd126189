package com.solnonia.vtlib.media;

import coil.ImageLoader;

import dagger.MembersInjector;

/**
 * Dagger members injector that supplies the Coil image loader to the activity.
 */
public final class MediaReportActivity_MembersInjector implements MembersInjector<MediaReportActivity> {
  public static void injectImageLoader(MediaReportActivity instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
