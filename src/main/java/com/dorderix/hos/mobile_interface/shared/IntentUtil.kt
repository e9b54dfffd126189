/*
 * Delivers an implicit broadcast by asking the package manager for every matching receiver and
 * sending each one its own explicit copy of the intent.
 */
package com.dorderix.hos.mobile_interface.shared

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import timber.log.Timber

internal object IntentUtil {
    /**
     * Sends a copy of the implicit intent explicitly to each receiver that can handle it.
     */
    @JvmStatic
    fun sendImplicitBroadcast(context: Context, intent: Intent) {
        val packageManager = context.packageManager
        // With no matching receivers the loop runs zero times and nothing is sent.
        val queryIntent =
            packageManager.queryBroadcastReceivers(intent, 0)
        for (resolveInfo in queryIntent) {
            // A fresh copy per receiver leaves the caller's intent unchanged between iterations.
            val explicitIntent = Intent(intent)
            val packageName = resolveInfo.activityInfo.applicationInfo.packageName
            val className = resolveInfo.activityInfo.name
            val cn = ComponentName(packageName, className)
            explicitIntent.component = cn
            Timber.i("Broadcast sent " + resolveInfo.activityInfo.name)
            context.sendBroadcast(explicitIntent)
        }
    }
}
