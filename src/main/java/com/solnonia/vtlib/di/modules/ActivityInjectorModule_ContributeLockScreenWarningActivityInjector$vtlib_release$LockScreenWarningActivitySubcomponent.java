/*
 * Dagger Android injector subcomponent for LockScreenWarningActivity, whose Factory builds the
 * injector from the activity instance it will then inject.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent extends AndroidInjector<LockScreenWarningActivity> {
    interface Factory extends AndroidInjector.Factory<LockScreenWarningActivity> {
    }
}
