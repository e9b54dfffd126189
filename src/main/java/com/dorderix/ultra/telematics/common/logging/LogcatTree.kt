package com.dorderix.ultra.telematics.common.logging

import android.util.Log
import com.dorderix.ultra.telematics.common.LOG_TAG
import java.util.regex.Pattern
import timber.log.Timber

/**
 * Timber logging tree.  Uses defaults mostly to staple as much functionality from DebugTree PLUS add source information.
 * Logs to logcat only.
 */
class LogcatTree : Timber.DebugTree() {
    private val anonymousClassPattern: Pattern = Pattern.compile("(\\\$\\d+)+$")

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val logTag = tag ?: LOG_TAG
        // Priorities outside the six Log levels are dropped.
        when (priority) {
            Log.VERBOSE -> Log.v(logTag, message)
            Log.DEBUG -> Log.d(logTag, message)
            Log.INFO -> Log.i(logTag, message)
            Log.WARN -> Log.w(logTag, message)
            Log.ERROR -> Log.e(logTag, message)
            Log.ASSERT -> Log.wtf(logTag, message)
        }
    }

    override fun createStackElementTag(element: StackTraceElement): String? {
        // Strip anonymous class suffixes and the package name, then append the line number
        var tag = anonymousClassPattern.matcher(element.className).replaceAll("")
        tag = tag.substringAfterLast('.')
        return  "$tag-${element.lineNumber}"
    }
}
