/*
 * On boot completion, restarts the app's services for the background session. It does this only
 * when such a session exists and its preferences hold a positive server user id.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solnonia.vtlib.app.VtApplication

class AutoStartServicesOnBoot : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val appComponent = VtApplication.getInstance().appComponent

        val bgSession = appComponent.applicationState.optionalBackgroundSession ?: return

        if (bgSession.userPrefs.userServerId > 0 && Intent.ACTION_BOOT_COMPLETED == intent.action) {
            appComponent.appUtils.startServices(bgSession)
        }
    }
}
