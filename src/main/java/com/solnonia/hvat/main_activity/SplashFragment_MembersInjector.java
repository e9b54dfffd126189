/*
 * Dagger members injector that gives a SplashFragment its NotificationManager and its
 * ViewModelProvider.Factory. The constructor only stores the two providers, and each provider is
 * queried only inside injectMembers. injectMembers passes each result to a static setter that
 * writes the fragment's field directly.
 */
package com.solnonia.hvat.main_activity;

import android.app.NotificationManager;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
   private final Provider<NotificationManager> notificationManagerProvider;
   private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

   public SplashFragment_MembersInjector(Provider<NotificationManager> notificationManagerProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
      this.notificationManagerProvider = notificationManagerProvider;
      this.viewModelFactoryProvider = viewModelFactoryProvider;
   }

   @Override
   public void injectMembers(SplashFragment instance) {
      // The notification manager is assigned first, then the view-model factory. Each comes from a
      // get() call made during this injection.
      injectNotificationManager(instance, notificationManagerProvider.get());
      injectViewModelFactory(instance, viewModelFactoryProvider.get());
   }

   public static void injectNotificationManager(SplashFragment instance, NotificationManager notificationManager) {
      instance.notificationManager = notificationManager;
   }

   public static void injectViewModelFactory(SplashFragment instance, ViewModelProvider.Factory viewModelFactory) {
      // Direct field assignment means viewModelFactory cannot be private in SplashFragment.
      instance.viewModelFactory = viewModelFactory;
   }
}
