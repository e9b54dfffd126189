/*
 * Shows a pushed message's type and JSON payload, taken from the launching intent, as plain text,
 * with a button that closes the screen.
 */
package com.solnonia.vtlib.fcm

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solnonia.vtlib.R

class FcmActivityDialog : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fcm)

        // The intent must carry extras or the !! throws, while a missing key only yields null,
        // which is shown as text.
        val message = intent.extras!!.getString("json")
        val type = intent.extras!!.getString("type")

        // Show the message type and payload for diagnostics
        findViewById<TextView>(R.id.fcm_activity_tv).text = "$type\n$message"

        findViewById<View>(R.id.fcm_close_btn).setOnClickListener { finish() }
    }

}
