/*
 * Declares a callback that writes a log entry with level, tag, message and throwable to a file.
 */
package com.dorderix.ultra.telematics.common.logging;

public interface IFileLogger {

    void logToFile(int logLevel, String tag, String msg, Throwable throwable);
}
