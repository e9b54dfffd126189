package com.solnonia.vtlib.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.view.MotionEventCompat
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.VtGlobals
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Preference fragment to display contact info, copyright, and application version.
 * Has easter egg with taps on app version or copyright in order to enable the debugging preference.
 */
class AboutPreferenceFragment : VtFragment(), View.OnTouchListener {
    private lateinit var devicePrefs: VtDevicePreferences
    /**
     * Number of presses in one streak that enables debugging; the toast countdown is measured
     * against it.
     */
    private val MAX_TAP_COUNT = 7
    /**
     * Pending three-second reset of tapCounter; each press disposes it and starts a new one, so
     * the reset runs only after a pause in pressing.
     */
    private var counterTimer: Disposable? = null
    private var tapCounter: Int = 0
    /**
     * Last toast shown, kept so the next press can cancel it before showing a new count.
     */
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        devicePrefs = appComponent.devicePrefs
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.about_preference_fragment, container, false)
        val versionNumberView = rootView.findViewById<TextView>(R.id.versionNumber)
        val contactSummaryView = rootView.findViewById<TextView>(R.id.contactSummaryTv)
        val copyrightView = rootView.findViewById<TextView>(R.id.copyrightTV)
        val contactSummary = appContext.getString(R.string.contact_summary)
        val appVersion: String = VtGlobals.getAppVersionName(appContext)

        // A blank version name hides the view, so the formatted label never appears without a
        // version.
        if (appVersion.isNotBlank()) {
            val versionFormat: String = resources.getString(R.string.version_format)
            val versionNumber = String.format(versionFormat, appVersion)
            versionNumberView.text = versionNumber
        } else {
            versionNumberView.visibility = View.GONE
        }

        // The contact view is made visible only for nonblank text; otherwise it keeps the
        // visibility from the layout.
        if (contactSummary.isNotBlank()) {
            contactSummaryView.text = contactSummary
            contactSummaryView.visibility = View.VISIBLE
        }

        versionNumberView.setOnTouchListener(this)
        copyrightView.setOnTouchListener(this)

        return rootView
    }

    /**
     * Only ACTION_DOWN is counted, and false is returned in every case, so this listener never
     * consumes the event.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val action = MotionEventCompat.getActionMasked(event)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                when {
                    // Once the flag is set, presses are ignored and the counter no longer changes.
                    devicePrefs.isShowDebuggingPreference -> return false
                    else -> {
                        counterTimer?.dispose()
                        toast?.cancel()

                        // Example: presses one and two show nothing, press three shows 7 - 3 = 4
                        // remaining, press six shows 1, and press seven enables debugging.
                        tapCounter++

                        if (tapCounter == MAX_TAP_COUNT) {
                            devicePrefs.isShowDebuggingPreference = true
                            // Recreating the activity rebuilds screens that read the flag, such as
                            // the settings header list, with the flag now set.
                            ActivityCompat.recreate(requireActivity())
                            toast = Toast.makeText(
                                appContext,
                                getString(R.string.debugging_is_now_enabled),
                                Toast.LENGTH_SHORT
                            )
                            toast!!.show()
                        } else if (tapCounter > 2) {
                            val toastStr: String =
                                String.format(
                                    getString(R.string.taps_to_enable_debugging),
                                    MAX_TAP_COUNT - tapCounter
                                )
                            toast =
                                Toast.makeText(appContext, toastStr, Toast.LENGTH_SHORT)
                            toast!!.show()
                        }

                        // Reset the tap count if no further tap follows within 3 seconds
                        if (tapCounter < MAX_TAP_COUNT) {
                            counterTimer = Observable.timer(3, TimeUnit.SECONDS).subscribe {
                                tapCounter = 0
                            }
                        }
                    }
                }
            }
        }

        return false
    }
}
