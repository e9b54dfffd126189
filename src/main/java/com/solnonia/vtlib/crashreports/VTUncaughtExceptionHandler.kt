/*
 * Writes every uncaught exception to the crash log through CrashUtils, then passes it on to
 * whichever default handler was installed when this handler was created. Registration installs the
 * handler only when the foreground session's user preferences enable uncaught-exception logging.
 * Unregistering puts the earlier handler back.
 */
package com.solnonia.vtlib.crashreports

import android.content.Context
import com.solnonia.vtlib.app.VtApplication

class VTUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {

    /**
     * Captured at construction, before `registerExceptionHandler` installs this instance, so it
     * holds the earlier default handler.
     */
    private val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, e: Throwable) {
        CrashUtils.logToDebugFile(e)
        // Delegating afterwards keeps the earlier handler's normal crash behaviour, which runs
        // once the log write returns.
        defaultUncaughtExceptionHandler.uncaughtException(thread, e)
    }

    companion object {

        fun registerExceptionHandler(context: Context) {
            val userPrefs = VtApplication.getApplicationState(context).optionalForegroundSession?.userPrefs
            val logUncaughtExceptions = userPrefs != null && userPrefs.logUncaughtExceptions

            if (logUncaughtExceptions) {
                // The type check keeps repeated registration from wrapping one instance of this
                // handler inside another.
                if (Thread.getDefaultUncaughtExceptionHandler() !is VTUncaughtExceptionHandler) {
                    Thread.setDefaultUncaughtExceptionHandler(VTUncaughtExceptionHandler())
                }
            }
        }

        fun unregisterExceptionHandler() {
            // Only restores when the current default is this type, so a handler installed by other
            // code is left alone.
            if (Thread.getDefaultUncaughtExceptionHandler() is VTUncaughtExceptionHandler) {
                val installedHandler = Thread.getDefaultUncaughtExceptionHandler() as VTUncaughtExceptionHandler
                Thread.setDefaultUncaughtExceptionHandler(installedHandler.defaultUncaughtExceptionHandler)
            }
        }
    }
}
