/*
 * Provides a dialog base that redraws its clocks on a repeating Handler timer and whenever the
 * country preference changes, plus a shared helper that paints one ArcProgress clock. The timer
 * starts in onActivityCreated and onResume, with each start clearing any pending tick, and it
 * stops on pause, cancel and dismiss. The preference listener is registered only between onResume
 * and onPause. Subclasses override updateUI to do the drawing, and applyClockColor picks a color
 * from index-aligned step tables, fills the arc and text, and returns a color int.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message

import androidx.core.content.ContextCompat

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener

open class ClocksDialogFragment : VtDialogFragment(), Handler.Callback {
    private var TIMER_ID_UI_UPDATE = 0

    private val handler = Handler(this)

    private var timerIntervalUIUpdate = 60.seconds

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            // Posting to the handler runs updateUI on the handler's thread rather than the
            // listener caller's, and stopTimer also drops any such pending posts.
            if (key == appContext.getString(R.string.key_prefs_country)) {
                handler.post { this@ClocksDialogFragment.updateUI() }
            }
        }
    }

    /**
     * Restarting discards the tick queued under the old interval, so the new interval counts from
     * this call.
     */
    protected fun setTimerInterval(timerInterval: RDuration) {
        timerIntervalUIUpdate = timerInterval
        startTimer()
    }

    private fun startTimer() {
        // Removing first keeps onActivityCreated followed by onResume from leaving two
        // self-rescheduling chains, which would double the update rate.
        handler.removeMessages(TIMER_ID_UI_UPDATE)
        handler.sendEmptyMessageDelayed(TIMER_ID_UI_UPDATE, timerIntervalUIUpdate.millis)
    }

    private fun stopTimer() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        updateUI()

        startTimer()
    }

    override fun onResume() {
        super.onResume()
        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        stopTimer()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        stopTimer()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        stopTimer()
    }

    open fun updateUI() {
    }

    override fun handleMessage(message: Message): Boolean {
        if (message.what == TIMER_ID_UI_UPDATE) {
            updateUI()
            // Each tick schedules the next, so updates repeat until stopTimer clears the queue.
            handler.sendEmptyMessageDelayed(TIMER_ID_UI_UPDATE, timerIntervalUIUpdate.millis)
        }

        return false
    }

    companion object {
        private val colorSet = listOf(R.color.time_remaining_red, R.color.time_remaining_amber, R.color.time_remaining_green)
        private val disabledStateColor = R.color.time_remaining_material_stopped

        /**
         * Entries line up with colorSet by index, so the first step the value does not exceed
         * chooses red, amber or green.
         */
        private val percentageStepSet = listOf(0, 50, 100)
        /**
         * Time left of zero or less is red, up to 3 hours is amber, and anything up to 1000 days
         * is green.
         */
        private val timeStepSet = listOf(RDuration.ZERO, 3.hours, RDuration.standardDays(1000))

        fun applyClockColor(
            appContext: Context,
            arcProgressClock: ArcProgress,
            timeMax: RDuration,
            timeLeft: RDuration,
            bottomSubText: String,
            usePercentageForClockColors: Boolean
        ): Int {

            val timeMaxSeconds = timeMax.standardSeconds.toInt()
            var timeLeftSeconds = timeLeft.standardSeconds.toInt()

            var finalColor = disabledStateColor
            // Only state 1 gets a step color; any other state keeps the disabled color.
            if (arcProgressClock.state == 1) {
                if (usePercentageForClockColors) {
                    // This is the percent of timeMax still left: with a max of 3600 s and 1200 s
                    // left, it is 100 - 2400/3600*100 = 33.3, which is at most 50 and so amber.
                    val percentMax = 100f - (1f * timeMaxSeconds - timeLeftSeconds) / timeMaxSeconds * 100
                    for ((index, i) in percentageStepSet.withIndex()) {
                        if (percentMax <= i) {
                            finalColor = colorSet[index]
                            break
                        }
                    }
                } else {
                    for ((index, it) in timeStepSet.withIndex()) {
                        if (timeLeft <= it) {
                            finalColor = colorSet[index]
                            break
                        }
                    }
                }
            }

            // When no time is left, fill the arc by setting the progress to the maximum.
            if (timeLeft <= RDuration.ZERO) {
                timeLeftSeconds = timeMaxSeconds
            }

            val finalColorInt = ContextCompat.getColor(appContext, finalColor)
            arcProgressClock.max = timeMaxSeconds
            arcProgressClock.progress = timeLeftSeconds
            arcProgressClock.finishedStrokeColor = finalColorInt
            arcProgressClock.valueText = DateTimeUtil.format(timeLeft)
            arcProgressClock.bottomSubtext = bottomSubText
            // Just in case this clock was previously shown in seconds display...
            arcProgressClock.isSuffixDisplay = false
            // In state 0, finalColor is still the disabled color, so the text shows as stopped.
            if (arcProgressClock.state == 0) {
                arcProgressClock.textColor = ContextCompat.getColor(appContext, finalColor)
            }

            // When time left is between 0 and 1 minute, show the seconds with a trailing "S"
            if (RDuration.ZERO < timeLeft && timeLeft < RDuration.standardMinutes(1)) {
                // For example, 45 s left prints "45" and 5 s left prints "05", each followed by
                // the "S" suffix.
                arcProgressClock.valueText = PeriodFormatterBuilder()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendSeconds()
                    .toFormatter()
                    .print(timeLeft.toPeriod())
                arcProgressClock.isSuffixDisplay = true
                arcProgressClock.suffixText = "S"
            }

            // The arc keeps the disabled color, but callers receive the duty-status stopped color
            // in its place.
            return ContextCompat.getColor(appContext, if (finalColor == R.color.time_remaining_material_stopped) R.color.duty_status_stopped else finalColor)
        }
    }
}
