/*
 * Timber tree that mirrors each message to logcat and, subject to a level gate, to the injected
 * file logger.
 */
package logging

import android.util.Log
import com.dorderix.ultra.telematics.common.logging.IFileLogger
import java.util.regex.Pattern
import timber.log.Timber

private val RELEASE_EXCLUDED_LEVELS = arrayOf(Log.DEBUG, Log.VERBOSE)

class MobileInterfaceTree(private val fileLogger: IFileLogger, private val highestLevelToLog: Int = Log.DEBUG) : Timber.DebugTree() {
    private val LOG_TAG = ""
    private var IS_DEBUG_BUILD = false

    private val anonymousClassPattern = Pattern.compile("(\\$\\d+)+$")

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val TAG = tag ?: LOG_TAG
        when (priority) {
            // With IS_DEBUG_BUILD false, verbose and debug messages skip logcat.
            Log.VERBOSE -> if (IS_DEBUG_BUILD) Log.v(TAG, message, t)
            Log.DEBUG -> if (IS_DEBUG_BUILD) Log.d(TAG, message, t)
            Log.INFO -> Log.i(TAG, message, t)
            Log.WARN -> Log.w(TAG, message, t)
            Log.ERROR -> Log.e(TAG, message, t)
            Log.ASSERT -> Log.wtf(TAG, message, t)
        }
        // A file write needs a priority at or above highestLevelToLog; with the default DEBUG and
        // IS_DEBUG_BUILD false, INFO through ASSERT pass while DEBUG is blocked by the exclusion
        // list.
        if ((IS_DEBUG_BUILD || priority !in RELEASE_EXCLUDED_LEVELS) && priority >= highestLevelToLog) {
            fileLogger.logToFile(priority, TAG, message, t)
        }
    }

    override fun createStackElementTag(element: StackTraceElement): String? {
        var tag = element.className
        val m = anonymousClassPattern.matcher(tag)
        if (m.find()) {
            tag = m.replaceAll("")
        }
        return tag.substringAfterLast('.') + "-" + element.lineNumber
    }
}
