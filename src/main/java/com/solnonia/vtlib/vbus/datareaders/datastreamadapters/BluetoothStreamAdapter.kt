/*
 * Wraps an Android BluetoothSocket as an IStreamAdapter, so callers read from it, write to it and
 * close it through the same interface whatever the transport.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.bluetooth.BluetoothSocket
import java.io.InputStream
import java.io.OutputStream

/**
 * Adapter for a Bluetooth stream
 */
class BluetoothStreamAdapter(private val socket: BluetoothSocket) : IStreamAdapter {

    override fun getInputStream(): InputStream {
        return socket.inputStream
    }

    override fun getOutputStream(): OutputStream {
        return socket.outputStream
    }

    override fun close() {
        socket.close()
    }
}
