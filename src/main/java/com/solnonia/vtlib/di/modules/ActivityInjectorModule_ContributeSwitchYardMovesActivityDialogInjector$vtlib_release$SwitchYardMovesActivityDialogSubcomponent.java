/*
 * Dagger Android subcomponent for SwitchYardMovesActivityDialog; the nested Factory takes a dialog
 * instance and returns the AndroidInjector that injects it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent extends AndroidInjector<SwitchYardMovesActivityDialog> {
    interface Factory extends AndroidInjector.Factory<SwitchYardMovesActivityDialog> {
    }
}
