/*
 * Fills the injectable fields of an AddOrEditDocumentFragment from five Dagger providers. The
 * constructor only stores the providers, so nothing is fetched until injectMembers runs. That
 * method calls get() on each provider once and passes the result to the matching static inject
 * method. Each static method writes one field directly, so those fields must be visible from this
 * package. Code that already holds a value can also call a static method on its own to set a
 * single field.
 */
package com.solnonia.drivertraq.driver_documents.addoredit;

import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddOrEditDocumentFragment_MembersInjector implements MembersInjector<AddOrEditDocumentFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactory;
  private final Provider<EventFactory> eventFactory;
  private final Provider<ImageLoader> imageLoader;
  private final Provider<StateBoundariesUtil> stateBoundariesUtil;
  private final Provider<EquipmentUtil> equipmentUtil;

  public AddOrEditDocumentFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactory,
      Provider<EventFactory> eventFactory, Provider<ImageLoader> imageLoader,
      Provider<StateBoundariesUtil> stateBoundariesUtil, Provider<EquipmentUtil> equipmentUtil) {
    this.viewModelFactory = viewModelFactory;
    this.eventFactory = eventFactory;
    this.imageLoader = imageLoader;
    this.stateBoundariesUtil = stateBoundariesUtil;
    this.equipmentUtil = equipmentUtil;
  }

  /**
   * Each call fetches new values from the providers, so injecting the same fragment twice repeats
   * every get() and overwrites all five fields. If a provider's get() throws, the fields assigned
   * before it keep their new values and the later ones are left unchanged.
   */
  @Override
  public void injectMembers(AddOrEditDocumentFragment instance) {
    injectViewModelFactory(instance, viewModelFactory.get());
    injectEventFactory(instance, eventFactory.get());
    injectImageLoader(instance, imageLoader.get());
    injectStateBoundariesUtil(instance, stateBoundariesUtil.get());
    injectEquipmentUtil(instance, equipmentUtil.get());
  }

  public static void injectViewModelFactory(AddOrEditDocumentFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectEventFactory(AddOrEditDocumentFragment instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectImageLoader(AddOrEditDocumentFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectStateBoundariesUtil(AddOrEditDocumentFragment instance,
      StateBoundariesUtil stateBoundariesUtil) {
    instance.stateBoundariesUtil = stateBoundariesUtil;
  }

  public static void injectEquipmentUtil(AddOrEditDocumentFragment instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }
}
