/*
 * A bound service whose only job is to return its Messenger's binder; incoming messages are
 * handled on the main thread and only logged by their what code.
 */
package com.pt.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.pt.TLog;

/**
 * The internal service AdjunctTrackerService binds to; it hands the client a Messenger.
 */
public class AdjunctTrackerReceptor extends Service {
    public static final String TAG = "PT";

    /**
     * The handler is tied to the main looper, so handleMessage always runs on the main thread and
     * not on a binder thread.
     */
    final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            TLog.d(TAG, "ATR: message " + msg.what);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        TLog.i(TAG, "ATR: bound");
        return mMessenger.getBinder();
    }
}
