/*
 * Handles a request by showing the missing Vbus connection dialog with the
 * unable-to-establish-link warning. It then always reports a
 * CHANGE_DRIVER_HISTORY_DRIVER_CONFIRMATION_REQUIRED failure, asking the caller to accept that
 * dialog first.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.impl.UserSession

class BroadcastHandlerFactoryCreateHandlerByActionClosure3(
    intent: Intent,
    userSession: UserSession,
    private val appComponent: ApplicationComponent,
    context: Context
) : AbstractReceiver(context, intent, userSession) {
    override fun go() {
        // A fresh initializer is built for each request, so whether the dialog is launched locally
        // or broadcast follows the current app-type preference.
        val initializer: ActivityInitializer = appComponent.activityInitializerFactory.create(userSession)
        initializer.sendMissingVbusConnectionDialog(context.getString(R.string.eld_unable_to_establish_link_warning_message), null, true)
        sendFailure(ResultCode.CHANGE_DRIVER_HISTORY_DRIVER_CONFIRMATION_REQUIRED, "Accept Canada No Connection Dialog first.")
    }
}
