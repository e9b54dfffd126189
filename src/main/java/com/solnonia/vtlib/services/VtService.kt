/*
 * Foreground Android service that hosts the driver-side background cores and keeps them in step
 * with user preferences. onCreate injects dependencies, shows the ongoing notification, applies
 * the stay-awake wake lock, registers a preference listener and a battery receiver, asks for
 * location permission if it is missing, then starts the cores. Preference changes to driver logs
 * or country start or stop cores while the service lives. Battery broadcasts release the wake lock
 * at critical charge and reacquire it otherwise when stay-awake is on. onDestroy reverses these
 * steps and quits the worker thread.
 */
package com.solnonia.vtlib.services

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.NoLocationPermissionActivityDialog
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore
import com.solnonia.vtlib.services.service_position.PositionCore
import com.solnonia.vtlib.services.service_violation.DriverViolationCore
import com.solnonia.vtlib.util.UserUtils
import dagger.android.AndroidInjection

class VtService : Service() {
    /**
     * Set first in onDestroy so that preference callbacks arriving during or after teardown do
     * nothing.
     */
    private var isDestroyed = false
    private var wakeLock: PowerManager.WakeLock? = null
    private val VT_SERVICE_NOTIFICATION_ID = 177171
    /**
     * Fraction of full charge (0.05 is 5%) at or below which the wake lock is released; it is
     * compared with batteryLevel, which runs from 0 to 1.
     */
    private val CRITICAL_LOW_BATTERY_THRESHOLD = 0.05
    /**
     * None of these lateinit fields is assigned in this class, so they must be filled before use
     * (onCreate calls AndroidInjection.inject first); reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var cargoSecurementCore: CargoSecurementCore
    internal lateinit var canPersonalConveyanceCore: CanPersonalConveyanceCore
    internal lateinit var driverStatusCore: DriverStatusCore
    internal lateinit var driverViolationCore: DriverViolationCore
    internal lateinit var positionCore: PositionCore
    internal lateinit var malfunctionCore: MalfunctionCore

    // Preferences
    internal lateinit var userSession: UserSession
    internal lateinit var userPrefs: IUserPreferenceUtil
    internal lateinit var userUtils: UserUtils
    internal lateinit var devicePrefs: VtDevicePreferences
    internal lateinit var workerThread: HandlerThread

    private val binder: IBinder = LocalBinder()
    /**
     * Last battery fraction from 0 to 1, or NaN before the first broadcast or when a broadcast
     * lacks a usable level or scale.
     */
    var batteryLevel = Double.NaN
        private set

    /**
     * Only the driver-logs and country keys are handled; every other key passes through with no
     * effect.
     */
    private val userPrefChangeListener: OnUserPreferenceChangeListener =
        object : OnUserPreferenceChangeListener {
            override fun onUserPreferenceChanged(key: String) {

                if (isDestroyed) return

                // Turning driver logs on applies the same country and ELD conditions as
                // startServices.
                if (key == getString(R.string.preference_show_driverlogs_key)) {
                    if (userPrefs.showDriverLogs) {
                        if (userPrefs.country.isCanada()) {
                            cargoSecurementCore.start()
                        }
                        driverStatusCore.start()
                        driverViolationCore.start()
                        positionCore.start()
                        if (
                            isEldEnabled(
                                userUtils.getEnabledFeatures(
                                    userPrefs.userServerId
                                ),
                                devicePrefs
                            )
                        ) {
                            malfunctionCore.start()
                        }
                    } else {
                        // The off branch stops every driver core whatever the country or ELD
                        // state; the personal conveyance core is left running.
                        cargoSecurementCore.stop()
                        driverStatusCore.stop()
                        driverViolationCore.stop()
                        positionCore.stop()
                        malfunctionCore.stop()
                    }
                } else if (key == getString(R.string.key_prefs_country)) {
                    if (userPrefs.showDriverLogs && userPrefs.country.isCanada()) {
                        cargoSecurementCore.start()
                    } else {
                        cargoSecurementCore.stop()
                    }
                }
            }
        }

    private val batInfoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, batteryIntent: Intent) {
            // Missing extras default to -1 so they fail the check below. Example: level 42 and
            // scale 100 give 0.42, while scale 0 leaves NaN.
            val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toDouble()
            batteryLevel = Double.NaN
            if (level >= 0 && scale > 0) {
                batteryLevel = level / scale
            }
            // NaN compares false here, so an unknown level falls through to the stay-awake branch
            // instead of releasing. Example: 0.04 releases the lock, and 0.50 with stay-awake on
            // acquires it.
            if (batteryLevel <= CRITICAL_LOW_BATTERY_THRESHOLD) {
                releaseWakeLock()
            } else if (userPrefs.isStayAwake) {
                // This acquires a lock on a non-critical reading only while stay-awake is
                // enabled.
                acquireWakeLock()
            }
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()

        showNotification()
        // The stored stay-awake choice is applied once here; afterwards only battery broadcasts
        // and onDestroy change the lock.
        setStayAwake(userPrefs.isStayAwake)

        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
        // straight away.
        registerReceiver(batInfoReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // The dialog is launched from a task posted to the main thread with
        // FLAG_ACTIVITY_NEW_TASK, which starting an activity from a Service context requires; the
        // cores start whether or not permission is granted.
        if (!PermissionHelper.checkForLocationPermission(this)) {
            Handler(Looper.getMainLooper()).post {
                val startMainActivityIntent = Intent(this@VtService, NoLocationPermissionActivityDialog::class.java)
                startMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@VtService.startActivity(startMainActivityIntent)
            }
        }
        startServices()
    }

    override fun onDestroy() {
        isDestroyed = true
        stopServices()
        releaseWakeLock()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        // Passing true also removes the ongoing notification.
        stopForeground(true)
        unregisterReceiver(batInfoReceiver)
        // The worker thread quits last, after every core has been stopped.
        workerThread.quit()
    }

    private fun setStayAwake(stayAwake: Boolean) {
        if (stayAwake) {
            acquireWakeLock()
        } else {
            releaseWakeLock()
        }
    }

    private fun releaseWakeLock() {
        // Clearing the field after release lets acquireWakeLock create a fresh lock later and
        // makes a second release do nothing.
        if (null != wakeLock) {
            wakeLock!!.release()
            wakeLock = null
        }
    }

    /**
     * At most one lock is held: while wakeLock exists, further calls do nothing. It is a partial
     * lock, so the CPU stays on while the screen may turn off, and it has no timeout.
     */
    @SuppressLint("WakelockTimeout")
    private fun acquireWakeLock() {
        if (null == wakeLock) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "SolnoNia: Location Service"
            )
            if (null != wakeLock) {
                wakeLock!!.acquire()
            }
        }
    }

    private fun showNotification() {
        val startMainActivityIntent = Intent(this, StartMainActivity::class.java)
        startMainActivityIntent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0; from API 23
        // FLAG_IMMUTABLE is added as well.
        var flag = PendingIntent.FLAG_CANCEL_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, startMainActivityIntent, flag)
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, "vt_service_channel")
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_stat_action_logo_white)
                .setContentText(getString(R.string.app_name) + " " + getString(R.string.service_running_format))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setGroup("VtService")
        val notification = notificationBuilder.build()
        // Puts the service in the foreground under the fixed notification ID; onCreate calls this
        // before any core starts.
        startForeground(VT_SERVICE_NOTIFICATION_ID, notification)
    }

    /**
     * With driver logs shown, driver status, violation and position always start, cargo securement
     * only for a Canadian country and malfunction only when ELD is enabled; personal conveyance
     * starts in every case.
     */
    private fun startServices() {
        if (userPrefs.showDriverLogs) {
            if (userPrefs.country.isCanada()) {
                cargoSecurementCore.start()
            }
            driverStatusCore.start()
            driverViolationCore.start()
            positionCore.start()
            if (
                isEldEnabled(
                    userUtils.getEnabledFeatures(
                        userPrefs.userServerId
                    ),
                    devicePrefs
                )
            ) {
                malfunctionCore.start()
            }
        }
        canPersonalConveyanceCore.start()
    }

    /**
     * Stops every core, including ones that startServices or the preference listener may have
     * skipped.
     */
    private fun stopServices() {
        cargoSecurementCore.stop()
        canPersonalConveyanceCore.stop()
        driverStatusCore.stop()
        driverViolationCore.stop()
        positionCore.stop()
        malfunctionCore.stop()
    }

    /**
     * Returned by onBind; it declares no members of its own.
     */
    private inner class LocalBinder : Binder()
}
