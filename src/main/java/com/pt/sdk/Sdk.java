/*
 * Keeps process-wide SDK settings in one eagerly created instance: the API key, a dev mode flag, a
 * logger and an initialized flag. The setProp overloads write into Configuration's static maps,
 * one map per value type. initialize only sets the flag and logs the version, then returns 0.
 */
package com.pt.sdk;

import android.content.Context;

import com.pt.TLog;

public class Sdk {

    public static final String API_VERSION_LABEL = "6.6.0";
    public static final int API_LEVEL = 18;

    /**
     * Created when the class loads, and the private constructor prevents any other instance.
     */
    private static Sdk ourInstance = new Sdk();

    protected String mApiKey;
    protected boolean mIsInitialized = false;
    protected boolean mDevMode  = false;
    protected Logger logger = null;

    private Sdk(){}

    /**
     * The result is always 0, and the flag is set before the log call.
     */
    public int initialize(Context ctx){

        int result;

        mIsInitialized = true;

        result = 0;
        TLog.i("PT", "PT SDK version:"+ API_VERSION_LABEL +"," + String.valueOf(API_LEVEL));

        return result;
    }

    public static Sdk getInstance() {
        return ourInstance;
    }

    protected boolean isInitialized(){
        return mIsInitialized;
    }

    /**
     * Returns this so the call can be chained, for example with initialize.
     */
    public Sdk setApiKey(String apiKey) {
        mApiKey = apiKey;
        return this;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public void setProp(String key, String value){
        Configuration.mStringProps.put(key, value);
    }

    public void setProp(String key, Integer value){
        Configuration.mIntProps.put(key, value);
    }

    public void setProp(String key, Boolean value){
        Configuration.mBoolProps.put(key, value);
    }

    public void setDevMode(boolean mode) {
        mDevMode = mode;
    }

    public boolean isDevMode(){
        return mDevMode;
    }

    public void setLogger(Logger logger){
        this.logger = logger;
    }

    public Logger getLogger() {
        return this.logger;
    }
}
