/*
 * Forwards log calls at five levels to whatever logger the Sdk singleton currently holds, and
 * drops the message silently when none is set. Each level has two overloads. The plain one passes
 * the message through unchanged. The one taking a Throwable prefixes the message with
 * Sdk.API_VERSION_LABEL and a comma before handing both to the logger. The logger is fetched twice
 * per call, once for the null check and once for the call itself.
 */
package com.pt;

import com.pt.sdk.Sdk;

public class TLog {
    public static void e(String tag, String msg) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().e(tag, msg);
    }

    /**
     * Example: msg "boom" reaches the logger as the label, a comma, then "boom".
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().e(tag, Sdk.API_VERSION_LABEL + ","+msg, tr);
    }

    public static void w(String tag, String msg) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().w(tag, Sdk.API_VERSION_LABEL + ","+msg, tr);
    }

    public static void i(String tag, String msg) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().i(tag, Sdk.API_VERSION_LABEL + ","+msg, tr);
    }

    public static void d(String tag, String msg) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().d(tag, Sdk.API_VERSION_LABEL + ","+msg, tr);
    }

    public static void v(String tag, String msg) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (Sdk.getInstance().getLogger() != null) Sdk.getInstance().getLogger().v(tag, Sdk.API_VERSION_LABEL + ","+msg, tr);
    }
}
