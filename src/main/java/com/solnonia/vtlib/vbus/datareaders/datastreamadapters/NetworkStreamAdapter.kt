/*
 * Exposes a TCP Socket's input stream, output stream and close through IStreamAdapter, so the
 * reading code does not depend on whether the link is TCP or Bluetooth.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

/**
 * Adapter for a TCP network stream
 */
class NetworkStreamAdapter(private val socket: Socket) : IStreamAdapter {

    override fun getInputStream(): InputStream {
        return socket.getInputStream()
    }

    override fun getOutputStream(): OutputStream {
        return socket.getOutputStream()
    }

    override fun close() {
        socket.close()
    }
}
