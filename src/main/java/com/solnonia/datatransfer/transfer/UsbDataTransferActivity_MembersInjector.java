/*
 * Injects a UsbDataTransferActivity with device preferences, an application-wide CoroutineScope
 * and a CoroutineDispatcherProvider. The constructor captures the three providers. injectMembers
 * resolves each once, in that order, and assigns it to the activity through a public static
 * setter.
 */
package com.solnonia.datatransfer.transfer;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class UsbDataTransferActivity_MembersInjector implements MembersInjector<UsbDataTransferActivity> {
  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * Supplies the CoroutineScope that is stored as the activity's applicationScope. The injector
   * only passes the scope on and never launches work in it.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public UsbDataTransferActivity_MembersInjector(
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.devicePrefsProvider = devicePrefsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public void injectMembers(UsbDataTransferActivity instance) {
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectApplicationScope(instance, applicationScopeProvider.get());
    injectDispatcherProvider(instance, dispatcherProvider.get());
  }

  public static void injectDevicePrefs(UsbDataTransferActivity instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectApplicationScope(UsbDataTransferActivity instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectDispatcherProvider(UsbDataTransferActivity instance,
      CoroutineDispatcherProvider dispatcherProvider) {
    instance.dispatcherProvider = dispatcherProvider;
  }
}
