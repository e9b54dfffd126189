/*
 * Wraps a broadcast receiver with a flag recording whether it is registered, so repeated register
 * or unregister calls reach the Context only when the state changes. Its own onReceive does
 * nothing; subclasses override it.
 */
package com.norlera.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SmartBroadcastReceiver extends BroadcastReceiver {

    private boolean mIsRegistered = false;

    /**
     * @return Boolean True if the receiver is already registered, else false.
     */
    public boolean isRegistered() { return mIsRegistered; }

    /**
     * Calls Context.registerReceiver
     */
    public void register(Context context, IntentFilter filter) {
        if(!mIsRegistered){
            context.registerReceiver(this, filter);
            mIsRegistered = true;
        }
    }

    /**
     * Calls Context.unregisterReceiver
     */
    public void unregister(Context context){
        // With a null context the flag stays set, so a later unregister can still run.
        if(mIsRegistered && context != null) {
            context.unregisterReceiver(this);
            mIsRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {}
}
