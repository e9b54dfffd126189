/*
 * Presents a device connection as one input stream, one output stream and close, so a data reader
 * can work the same way over any transport.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A two-way byte stream to a device (Bluetooth socket, TCP socket or USB file descriptor).
 */
public interface IStreamAdapter extends Closeable {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
