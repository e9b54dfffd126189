/*
 * Handles a request that sets the session's odometer distance units from the HOS_DISTANCE_UNITS
 * extra. A blank value, or one naming no OdometerUnits constant, gets a HOS_CANCELED failure and
 * leaves the preferences unchanged. A valid value is stored and then returned in a success intent
 * on the result action.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.vtlib.model.impl.UserSession

class BroadcastHandlerFactoryCreateHandlerByActionClosure2(
    requestIntent: Intent,
    userSession: UserSession,
    context: Context
) : AbstractReceiver(context, requestIntent, userSession) {
    override fun go() {
        // A missing extra becomes an empty string, so the blank check below handles both the
        // missing and the empty case.
        val unitName = requestIntent.getStringExtra("HOS_DISTANCE_UNITS") ?: ""
        if (unitName.isBlank()) {
            sendFailure(ResultCode.HOS_CANCELED, "No Distance Units Received")
            return
        }

        // unitName must match an OdometerUnits name exactly
        val units = try {
            OdometerUnits.valueOf(unitName)
        } catch (e: IllegalArgumentException) {
            sendFailure(ResultCode.HOS_CANCELED, "Invalid Distance Units Received")
            return
        }
        userSession.userPrefs.odometerUnits = units
        val resp = Intent(resultAction).apply {
            putExtra("HOS_DISTANCE_UNITS", userSession.userPrefs.odometerUnits.toString())
        }
        sendSuccess(resp)
    }
}
