package com.solnonia.vtlib.form.perform;

import coil.ImageLoader;

import dagger.MembersInjector;

/**
 * Dagger members injector that supplies the shared Coil image loader.
 */
public final class DvirPointFinishFragment_MembersInjector implements MembersInjector<DvirPointFinishFragment> {
  public static void injectImageLoader(DvirPointFinishFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
