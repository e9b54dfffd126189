/*
 * Defines the single presenter call the co-driver dialog needs: recording remarks when the active
 * driver changes between two sessions, either of which may be absent.
 */
package com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog

import com.solnonia.vtlib.model.impl.UserSession

/**
 * The co-driver management dialog's presenter.
 */
interface ManageCoDriversContract {

    interface Presenter {
        /**
         * Records the driver switch: newUser takes the active driver role and oldUser gives it up;
         * either may be null.
         */
        fun createRemarksForCodriverSwitch(newUser: UserSession?, oldUser: UserSession?)
    }
}
