/*
 * Reads vehicle data from a stream adapter on its own background thread and hands each filled
 * builder to the base class for processing. startReader starts that thread, which first calls the
 * subclass hook beforeRun and then loops over populateVbus and processVbusDataBuilder until it is
 * interrupted. An IOException ends the loop: after dispose it exits quietly, otherwise it logs,
 * reports to Crashlytics and asks the error handler to reset the connection. dispose sets a
 * volatile flag before interrupting the thread and closing the adapter, so the reader can tell a
 * shutdown from a real read failure.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.util.EnumSet

abstract class VbusStreamDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    session: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: IStreamAdapter,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    excludeRequiredVbusVars: EnumSet<VbusRequiredVars> = EnumSet.noneOf(VbusRequiredVars::class.java)) :
    AbstractVbusDataReader(
        appContext,
        devicePreferences,
        session,
        workerHandler,
        selectedVehicle,
        managerName,
        vbusCachedDataObserver,
        vbusDataObserver,
        errorHandler,
        vbusEvents,
        excludeRequiredVbusVars) {

    private val streamReader: StreamReader = StreamReader(streamAdapter)

    /**
     * Created in init but not started; a Java Thread can be started only once, so startReader must
     * not be called twice.
     */
    private val readerThread: Thread

    /**
     * Volatile because dispose writes it on another thread and the reader thread reads it after a
     * failed read.
     */
    @Volatile
    private var disposed = false

    protected val streamAdapter: IStreamAdapter
        get() = streamReader.streamAdapter

    init {
        readerThread = Thread(streamReader)
    }

    /**
     * Runs on the reader thread, once, before the first read.
     */
    protected abstract fun beforeRun()

    override fun startReader() {
        readerThread.start()
    }

    @Throws(IOException::class)
    protected open fun populateVbus(vbusDataBuilder: VbusData.Builder) {
    }

    override fun dispose() {
        // Set before the adapter is closed, so the IOException that closing causes in the reader
        // is seen as a shutdown, not a connection failure.
        disposed = true
        readerThread.interrupt()
        streamReader.closeStreamAdapter()
    }

    private inner class StreamReader(val streamAdapter: IStreamAdapter) : Runnable {

        override fun run() {
            beforeRun()

            while (!Thread.currentThread().isInterrupted) {
                try {
                    populateVbus(vbusDataBuilder)
                    // The returned builder replaces the current one and is filled on the next
                    // pass.
                    vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                } catch (e: IOException) {
                    if (disposed) {
                        break
                    }
                    Log.e(StreamReader::class.java.simpleName, "Error retrieving data:", e)

                    val message = "StreamReader.run.IOException e=${e.message} device=${vbusVehicle.vbusDevice.label}"

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, message)
                        CrashUtils.logToDebugFile(e)
                    }

                    FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("$TAG.$message", e))
                    val errorMessage = String.format("Request time out. %s connection will be reset.", managerName)
                    errorHandler.resetConnection(errorMessage, true)
                    break
                } catch (e: VtInvalidVbusDataException) {
                    Log.e(StreamReader::class.java.simpleName, "Invalid Vbus Data", e)
                }
            }

            // Reached after a break or an interrupt, so the adapter is closed whichever way the
            // loop ends.
            closeStreamAdapter()
        }

        fun closeStreamAdapter() = VtFileUtils.closeStream(streamAdapter)
    }
}
