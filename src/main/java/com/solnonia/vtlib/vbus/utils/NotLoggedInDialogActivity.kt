/*
 * Shows a warning dialog, which the back key cannot dismiss, saying the user is not logged in. It
 * also posts an ongoing notification that opens StartMainActivity and loops a warning sound unless
 * the foreground session is muted. A local KILL_AUDIBLE_WARNING broadcast stops the sound and
 * closes the dialog. A saved flag keeps a recreated dialog silent once the sound has been stopped.
 */
package com.solnonia.vtlib.vbus.utils

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.extensions.getTAG

import java.io.IOException

class NotLoggedInDialogActivity : VtDialogActivity() {



    companion object {
        val KILL_AUDIBLE_WARNING = "KILL_AUDIBLE_WARNING"

        private val KEY_AUDIBLE_WARNING_STOPPED = "KEY_AUDIBLE_WARNING_STOPPED"
    }

    private val mediaPlayer = MediaPlayer()

    /**
     * Set only by the kill broadcast; saved in onSaveInstanceState and restored in onCreate so the
     * stop survives activity recreation.
     */
    private var isStopAudibleWarning = false

    /**
     * Handles the KILL_AUDIBLE_WARNING local broadcast: it halts the looping sound, records that
     * it was stopped and closes the dialog.
     */
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mediaPlayer.stop()
            isStopAudibleWarning = true
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (null != savedInstanceState) {
            isStopAudibleWarning = savedInstanceState.getBoolean(KEY_AUDIBLE_WARNING_STOPPED)
        }

        setDialogTitle(appContext.getString(R.string.warning))

        setMessage(appContext.getString(R.string.warning_not_logged_in))

        if (devicePrefs.isDebugModeInternal) {
            setPositiveButton(appContext.getString(R.string.ok), 0)
        } else {
            setPositiveButton(appContext.getString(R.string.ok), 4)
        }

        // Outside touches and the back key are both ignored, so only the positive button or the
        // broadcast closes the dialog.
        setFinishOnTouchOutside(false)

        showNotification()

        // A restored flag of true skips playback, so a rotation after the broadcast does not start
        // the sound again.
        if (!isStopAudibleWarning) {
            playAudibleWarning()
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, IntentFilter(KILL_AUDIBLE_WARNING))
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> finish()
            else -> super.onButtonClick(v, which)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_AUDIBLE_WARNING_STOPPED, isStopAudibleWarning)
    }

    override fun onDestroy() {
        // Reset returns the player to its idle state, which stops any sound still looping when the
        // dialog goes away.
        mediaPlayer.reset()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
        super.onDestroy()
    }

    override fun onBackPressed() {
        //don't let back button dismiss it
    }

    private fun playAudibleWarning() {
        try {
            mediaPlayer.setDataSource(this, Uri.parse("android.resource://$packageName/${R.raw.hos_warning_sound}"))
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            // Looping keeps the sound going until the receiver or onDestroy stops it.
            mediaPlayer.isLooping = true
            mediaPlayer.prepare()
            // When the foreground session is muted, the player is prepared but never started.
            if (!appComponent.appUtils.isMute(appComponent.applicationState.foregroundSession)) {
                mediaPlayer.start()
            }
        } catch (e: IOException) {
            // A load failure is logged and the dialog stays up without sound.
            Log.e(this.getTAG(), "Error playing audible warning", e)
        }
    }

    private fun showNotification() {

        val intent = Intent(this, StartMainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The millisecond-of-day request code combined with FLAG_CANCEL_CURRENT gives each call a
        // fresh PendingIntent. FLAG_IMMUTABLE is added only on API 23 and up, where it exists.
        val pendingIntent = PendingIntent.getActivity(this,
                RDateTime.now().millisOfDay, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else
            PendingIntent.FLAG_CANCEL_CURRENT)
        val content = getString(R.string.warning_not_logged_in)

        val notification =  NotificationCompat.Builder(this, "vt_service_channel").setWhen(System.currentTimeMillis()).setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_account_alert_white_24dp).setContentText(content).setContentIntent(pendingIntent).setStyle(
                        NotificationCompat.BigTextStyle().bigText(content)).setOngoing(true).setGroup("NotLoggedInNotification").build()

        // A fixed id means a repeated warning replaces the earlier notification instead of
        // stacking. Because the notification is ongoing, the user cannot swipe it away.
        NotificationManagerCompat.from(this).notify(15415, notification)

    }
}
