package com.solnonia.hvat.main_activity;

import android.app.NotificationManager;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {

   /**
    * Assigns the injected services; the fragment reads these fields and so needs them set first.
    */
   public static void injectNotificationManager(SplashFragment instance, NotificationManager notificationManager) {
      instance.notificationManager = notificationManager;
   }

   public static void injectViewModelFactory(SplashFragment instance, ViewModelProvider.Factory viewModelFactory) {
      instance.viewModelFactory = viewModelFactory;
   }
}
