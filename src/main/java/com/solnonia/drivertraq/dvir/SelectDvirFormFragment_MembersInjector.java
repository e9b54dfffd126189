/*
 * Injects the ten dependencies a SelectDvirFormFragment uses, among them a form database helper, a
 * ContentResolver and an image loader. The constructor stores one Provider per dependency, and
 * injectMembers is the only place they are read. It calls get() on each, in the order the fields
 * are declared, and passes the value to a static method that assigns one field. Each static method
 * can also be used alone to set a single field on an existing fragment.
 */
package com.solnonia.drivertraq.dvir;

import android.content.ContentResolver;

import coil.ImageLoader;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each field holds a provider, not the dependency itself, so no dependency is created until
 * injectMembers runs.
 */
public final class SelectDvirFormFragment_MembersInjector implements MembersInjector<SelectDvirFormFragment> {
  private final Provider<DvirFormDbHelper> dvirFormDbHelper;
  private final Provider<ContentResolver> contentResolver;
  private final Provider<EventFactory> eventFactory;
  private final Provider<SyncHelper> syncHelper;
  private final Provider<UserUtils> userUtils;
  private final Provider<DvirUtil> dvirUtil;
  private final Provider<EquipmentUtil> equipmentUtil;
  private final Provider<AppUtils> appUtils;
  private final Provider<VtDevicePreferences> devicePrefs;
  private final Provider<ImageLoader> imageLoader;

  /**
   * All ten provider types differ, so passing them in the wrong order fails to compile rather than
   * silently mixing up fields.
   */
  public SelectDvirFormFragment_MembersInjector(Provider<DvirFormDbHelper> dvirFormDbHelper,
      Provider<ContentResolver> contentResolver, Provider<EventFactory> eventFactory,
      Provider<SyncHelper> syncHelper, Provider<UserUtils> userUtils, Provider<DvirUtil> dvirUtil,
      Provider<EquipmentUtil> equipmentUtil, Provider<AppUtils> appUtils,
      Provider<VtDevicePreferences> devicePrefs, Provider<ImageLoader> imageLoader) {
    this.dvirFormDbHelper = dvirFormDbHelper;
    this.contentResolver = contentResolver;
    this.eventFactory = eventFactory;
    this.syncHelper = syncHelper;
    this.userUtils = userUtils;
    this.dvirUtil = dvirUtil;
    this.equipmentUtil = equipmentUtil;
    this.appUtils = appUtils;
    this.devicePrefs = devicePrefs;
    this.imageLoader = imageLoader;
  }

  /**
   * Every call runs all ten get() calls again and overwrites the fields, so a second call on one
   * fragment replaces what the first one set. If a get() throws part-way, only the fields before
   * it are updated.
   */
  @Override
  public void injectMembers(SelectDvirFormFragment instance) {
    injectDvirFormDbHelper(instance, dvirFormDbHelper.get());
    injectContentResolver(instance, contentResolver.get());
    injectEventFactory(instance, eventFactory.get());
    injectSyncHelper(instance, syncHelper.get());
    injectUserUtils(instance, userUtils.get());
    injectDvirUtil(instance, dvirUtil.get());
    injectEquipmentUtil(instance, equipmentUtil.get());
    injectAppUtils(instance, appUtils.get());
    injectDevicePrefs(instance, devicePrefs.get());
    injectImageLoader(instance, imageLoader.get());
  }

  public static void injectDvirFormDbHelper(SelectDvirFormFragment instance,
      DvirFormDbHelper dvirFormDbHelper) {
    instance.dvirFormDbHelper = dvirFormDbHelper;
  }

  public static void injectContentResolver(SelectDvirFormFragment instance,
      ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }

  public static void injectEventFactory(SelectDvirFormFragment instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectSyncHelper(SelectDvirFormFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectUserUtils(SelectDvirFormFragment instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectDvirUtil(SelectDvirFormFragment instance, DvirUtil dvirUtil) {
    instance.dvirUtil = dvirUtil;
  }

  public static void injectEquipmentUtil(SelectDvirFormFragment instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectAppUtils(SelectDvirFormFragment instance, AppUtils appUtils) {
    instance.appUtils = appUtils;
  }

  public static void injectDevicePrefs(SelectDvirFormFragment instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectImageLoader(SelectDvirFormFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
