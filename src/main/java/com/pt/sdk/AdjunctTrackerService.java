package com.pt.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.pt.TLog;

/**
 * Methods to access Adjunct Tracker
 */
public class AdjunctTrackerService {
    // debug
    public static final String TAG = "PT";

    private boolean mSvcBound = false;
    private Messenger mAdjTrkMessenger = null;

    /**
     * Bound state and messenger are set only by these callbacks, not by attach(), so isAttached()
     * stays false until the connection actually arrives.
     */
    protected ServiceConnection mAdjConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            mAdjTrkMessenger = new Messenger(service);
            mSvcBound = true;
            TLog.i(TAG, "ATS: onServiceConnected. attached completed");
        }

        // A disconnect clears the bound flag, so a later dettach() skips unbindService for a
        // connection the system dropped.
        public void onServiceDisconnected(ComponentName arg0) {
            TLog.w(TAG, "RTS: onServiceDisconnected; ");
            mSvcBound = false;
            mAdjTrkMessenger = null;
        }
    };

    /*
     * API to attach APPs with AdjunctTracker
     * bind to the internal service
     */
    public boolean attach(Context context) {
        // sdk must be initialized
        if (!Sdk.getInstance().isInitialized()) throw new IllegalStateException("Sdk is not initialized.");

        // The return value only reports whether binding started; the connection completes
        // asynchronously through mAdjConnection.
        return context.bindService(new Intent(context, AdjunctTrackerReceptor.class), mAdjConnection,
                Context.BIND_AUTO_CREATE);
    }

    /*
     * API to dettach APPs from AdjunctTracker
     * Unbinds from the internal service if bound
     */
    public void dettach(Context context) {
        TLog.d(TAG, "ATS: dettach");
        // The unbind runs only when a connection was reported, so calling dettach() before
        // onServiceConnected leaves the bind request registered.
        if (mSvcBound) {
            context.unbindService(mAdjConnection);
            mSvcBound = false;
            mAdjTrkMessenger = null;
        }
    }

    public boolean isAttached() {
        return this.mSvcBound;
    }

    /*
     * API to send request frames to tracker; e.g. get-live-data ...
     * Only validates that the frame payload is not empty.
     */

    public void sendRequest(BaseRequest frame) {
        // Only the payload is checked; an empty frame throws, but a non-empty one is not delivered
        // anywhere.
        if (frame.toBytes().length == 0) throw new IllegalArgumentException("payload length is zero!");
    }

    /*
     * setReqHandler()
     * Currently does nothing.
     */
    public void setReqHandler(BaseRequest.Type type) {
    }

    /*
     * isTrackerSynched()
     * Always reports false.
     */
    public boolean isTrackerSynched() {
        return false;
    }

    /*
     * API to send status frames whenever APPs needs to send to tracker
     * Only validates that the frame payload is not empty.
     */
    public void sendStatus(BaseResponse frame) {
        // Same check as sendRequest: an empty payload throws, and nothing is transmitted
        // otherwise.
        if (frame.toBytes().length == 0) throw new IllegalArgumentException("payload length is zero!");
    }
}
