/*
 * Has one error, warning, info, debug and verbose method each, with and without a Throwable, so an
 * implementation must provide all ten.
 */
package com.pt.sdk;

/**
 * Logger the application hands to Sdk.setLogger; TLog forwards every SDK log line to it.
 */
public interface Logger {
    void e(String tag, String msg);
    void e(String tag, String msg, Throwable tr);
    void w(String tag, String msg);
    void w(String tag, String msg, Throwable tr);
    void i(String tag, String msg);
    void i(String tag, String msg, Throwable tr);
    void d(String tag, String msg);
    void d(String tag, String msg, Throwable tr);
    void v(String tag, String msg);
    void v(String tag, String msg, Throwable tr);
}
