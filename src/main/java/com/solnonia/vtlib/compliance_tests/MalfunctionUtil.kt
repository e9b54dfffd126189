/*
 * Provides three entry points for ELD malfunction handling. One asks the session's activity
 * initializer to show a missing-location dialog sized to the driver's cycle length. One posts the
 * malfunction/diagnostic notification, which opens MalfunctionListActivity for the matching type.
 * One forwards an event type to the initializer as a popup. The notification id matches the one
 * MalfunctionListDialog cancels when nothing is left to clear.
 */
package com.solnonia.vtlib.compliance_tests

import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.REventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog.Companion.MalfunctionDiagType
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AppUtils

class MalfunctionUtil {

    fun showMissingLocationDialog(
        userSession: UserSession,
        activityInitializerFactory: ActivityInitializerFactory
    ) {
        // Unidentified-driver sessions never get the missing-location dialog.
        if (userSession.isUnidentifiedDriver) return

        val userPrefs = userSession.userPrefs
        // The cycle length comes from the drive limits for the user's cargo and cycle preferences,
        // and its day count is passed on.
        val rDriveRule = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)

        activityInitializerFactory.create(userSession).sendMissLocDialog(rDriveRule.cycleDays.days)
    }


    fun showMalfunctionNotification(assetId: Long, message: String, isMalfunction: Boolean) {
        val app = VtApplication.instance
        // A resource flag can switch these indicators off entirely, in which case nothing is
        // shown.
        if (!app.resources.getBoolean(R.bool.allow_show_diag_malf_indicators)) return

        // Only show notification if a user is logged in
        if (app.appComponent.applicationState.allUserSessions.isEmpty()) return

        // The screen is woken before posting, so the alert is visible on an idle device.
        AppUtils.turnScreenOn(app)

        val nBuilder = NotificationCompat.Builder(app, "vt_alert_channel")
            .setContentTitle(
                if (isMalfunction) app.getString(R.string.menu_malfunction_indicator)
                else app.getString(R.string.menu_diagnostic_indicator)
            )
            .setContentText(
                message.ifEmpty {
                    // An empty message falls back to a generic uncleared-malfunctions or
                    // uncleared-diagnostics text.
                    if (isMalfunction) app.getString(R.string.uncleared_malfunctions)
                    else app.getString(R.string.uncleared_diagnostics)
                }
            )
            .setSmallIcon(
                if (isMalfunction) R.drawable.ic_action_m_animated
                else R.drawable.ic_action_d_animated
            )

        val malfunctionDiagType: MalfunctionDiagType = if (isMalfunction)
            MalfunctionDiagType.MALFUNCTIONS
        else
            MalfunctionDiagType.DIAGNOSTICS

        // The list screen receives the asset id and a filter matching this notification's kind, so
        // tapping it opens malfunctions or diagnostics only.
        val resultIntent = Intent(app, MalfunctionListActivity::class.java).apply {
            putExtra("vehicle_asset_id", assetId)
            putExtra("data_type", malfunctionDiagType.name)
        }

        val resultPendingIntent = PendingIntent.getActivity(
            app,
            3,
            resultIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 3 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so
                // the latest asset and type extras are the ones delivered. FLAG_IMMUTABLE is added
                // only from API 23.
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
        )

        nBuilder.setContentIntent(resultPendingIntent)
        val notificationManager = NotificationManagerCompat.from(app)
        // id of the malfunction/diagnostic notification
        notificationManager.notify(13385, nBuilder.build())
    }

    fun showMalfunctionPopupDialog(
        userSession: UserSession,
        eventType: REventType,
        activityInitializerFactory: ActivityInitializerFactory
    ) {
        val afi = activityInitializerFactory.create(userSession)
        afi.sendMalfuncPopUpDialog(eventType)
    }


}
