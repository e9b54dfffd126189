/*
 * Holds the serial settings, context, listener and logger shared by the USB connection classes.
 * Each log message goes to the Logger and is also broadcast as an Intent carrying the text under
 * "log_message".
 */
package com.norlera.library.infrastructure.communication.ftdi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlera.library.tools.Logger;

public abstract class LogMessengerAbstract {



    /**
     * Serial communication settings
     */
    protected int mBaudRate = 115200;
    /**
     * FullUsbConnection.openConnection reads these when configuring the serial port, so changes
     * must come before the connection opens.
     */
    protected int mDataBit = 8;
    protected int mStopBit = 1;
    protected int mParity = 2;
    protected int mFlowControl = 0;

    protected Context mContext;
    protected IUsbConnection.MessageListener mMessageListener;

    /*
     * A logging object
     */
    protected Logger mLog;

    /**
     * Stores the context and initializes the logger.
     */
    protected void initialize(Context context) {
        // mContext must be set before any logMessage call, since the broadcast needs it.
        mContext = context;

        //initialize the logging mechanism
        initializeLogger(false);
    }

    protected void initializeLogger(boolean enableLogging) {
        mLog = Logger.getInstance(enableLogging,  true);

    }

    protected void logMessage(String tag, String msg, Exception e) {

        if (e != null) {
            mLog.Log(tag, msg, e);
            // The stack trace is appended after the Logger call, so only the broadcast text
            // carries it; the Logger receives the exception itself.
            msg += " Exception: " + Log.getStackTraceString(e);
        } else {
            mLog.Log(tag, msg);
        }

        //Broadcast the log message
        Intent intent = new Intent("Action_Ftdi_Broadcast");
        intent.putExtra("log_message", msg);
        mContext.sendBroadcast(intent);
    }

    protected void logMessage(String tag, String msg) {

        logMessage(tag, msg, null);
    }

    public void setMessageListener(IUsbConnection.MessageListener  messageListener) {
        mMessageListener = messageListener;
    }
}
