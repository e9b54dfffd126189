/*
 * A lazily created singleton. Its enabled flag can be changed at any time, but whether stack
 * traces are written is fixed by the first getInstance call.
 */
package com.norlera.library.tools;

import android.util.Log;

/**
 * The library's logger: one instance, writing to logcat while enabled.
 */
public class Logger {

    private static Logger sInstance;

    private boolean mEnabled;
    private final boolean mLogExceptions;

    private Logger(boolean enabled, boolean logExceptions) {
        mEnabled = enabled;
        mLogExceptions = logExceptions;
    }

    /**
     * @param enabled       whether messages are written
     * @param logExceptions whether an exception's stack trace is written with its message
     */
    public static synchronized Logger getInstance(boolean enabled, boolean logExceptions) {
        // Synchronized so that two concurrent first calls still create a single instance; later
        // calls update only mEnabled and ignore logExceptions.
        if (sInstance == null)
            sInstance = new Logger(enabled, logExceptions);
        else
            sInstance.mEnabled = enabled;
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void Log(String tag, String msg) {
        if (mEnabled)
            Log.d(tag, msg);
    }

    public void Log(String tag, String msg, Exception e) {
        if (!mEnabled)
            return;
        // With stack traces off, only the message and the exception's toString are written.
        if (mLogExceptions)
            Log.e(tag, msg, e);
        else
            Log.e(tag, msg + " " + e);
    }
}
