/*
 * Wraps one ParcelFileDescriptor in a FileInputStream and a FileOutputStream, both created once at
 * construction, so the getters always return the same pair. close shuts both streams and then the
 * descriptor.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Adapter for a USB accessory stream opened as a ParcelFileDescriptor
 */
class ParcelFileDescriptorStreamAdapter(private val descriptor: ParcelFileDescriptor) : IStreamAdapter {

    /**
     * Both streams share the one underlying file descriptor.
     */
    private val inputStream = FileInputStream(descriptor.fileDescriptor)
    private val outputStream = FileOutputStream(descriptor.fileDescriptor)

    override fun getInputStream(): InputStream {
        return inputStream
    }

    override fun getOutputStream(): OutputStream {
        return outputStream
    }

    /**
     * Closing the descriptor ends both streams.
     */
    override fun close() {
        inputStream.close()
        outputStream.close()
        descriptor.close()
    }
}
