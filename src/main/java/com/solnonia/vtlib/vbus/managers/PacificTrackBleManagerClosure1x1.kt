/*
 * Adapts the SDK's Logger interface to Android's Log, one method per log level, so SDK messages
 * appear in logcat. Overloads without a throwable turn a null message into an empty string. Only
 * the error and warning overloads that take a throwable also send that throwable to Firebase
 * Crashlytics.
 */
package com.solnonia.vtlib.vbus.managers

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pt.sdk.Logger

class PacificTrackBleManagerClosure1x1 internal constructor() : Logger {

    override fun e(tag: String, message: String?) {
        // Log.e does not take a null message here, so null becomes "" and the call still logs the
        // tag.
        Log.e(tag, message ?: "")
    }

    override fun w(tag: String, message: String?) {
        Log.w(tag, message ?: "")
    }

    override fun i(tag: String, message: String?) {
        Log.i(tag, message ?: "")
    }

    override fun i(tag: String?, message: String?, throwable: Throwable) {
        // The message is passed through as is, with no null-to-empty step as in the overloads
        // without a throwable.
        Log.i(tag, message, throwable)
    }

    override fun d(tag: String, message: String?) {
        Log.d(tag, message ?: "")
    }

    override fun d(tag: String, message: String?, throwable: Throwable) {
        Log.d(tag, message, throwable)
    }

    override fun v(tag: String, message: String?) {
        Log.v(tag, message ?: "")
    }

    override fun v(tag: String, message: String?, throwable: Throwable) {
        Log.v(tag, message, throwable)
    }

    override fun e(tag: String, message: String?, throwable: Throwable) {
        Log.e(tag, message, throwable)
        // A non-fatal Crashlytics report comes only from e and w with a throwable; info, debug and
        // verbose stay local.
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    override fun w(tag: String, message: String?, throwable: Throwable) {
        Log.w(tag, message, throwable)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
