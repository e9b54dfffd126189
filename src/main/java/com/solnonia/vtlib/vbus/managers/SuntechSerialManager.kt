/*
 * Connects a Suntech device through the StConnection class of the Norlera library, and reads its
 * vehicle data with a Suntech data reader. The connection is built when the object is constructed,
 * using this app's package name and version. It reports to a listener that mostly writes to the
 * debug file. Firmware status callbacks become text, and two of them ask the user in a dialog
 * whether to go on. An exception from the link resets the manager's connection. connectToAccessory
 * starts the reader and then opens the link, and dispose closes the link after the base teardown.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.DialogInterface
import android.os.Handler
import android.os.ParcelFileDescriptor

import androidx.appcompat.app.AlertDialog

import com.norlera.library.infrastructure.communication.ftdi.IUsbConnection
import com.norlera.library.infrastructure.communication.ftdi.StConnection
import com.norlera.library.infrastructure.models.IStMessage
import com.norlera.library.infrastructure.models.UpdateProgressMessage
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

class SuntechSerialManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractSerialVbusManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {

    /**
     * Flag 0 asks for no extra package details. Only the name and versionName are read from it.
     */
    private val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
    private val packageName = packageInfo.packageName
    private val appVersion = packageInfo.versionName
    /**
     * This property must stay above stConnection. Kotlin runs property initializers in order, so
     * stConnection would otherwise receive a null listener.
     */
    private val messageListener: IUsbConnection.MessageListener = object : IUsbConnection.MessageListener {
        override fun onConnectionSuccess() {
            //unneeded
        }

        override fun onConnectionFailure() {
            CrashUtils.logToDebugFile(getTAG(this), "Connection failed")
        }

        override fun onConnectionClosed(b: Boolean) {
            CrashUtils.logToDebugFile(getTAG(this), "Connection closed")
        }

        override fun onStatusMessageReceived(iStMessage: IStMessage?) {
            //unneeded
        }

        override fun onFirmwareUpdateProgress(updateProgressMessage: UpdateProgressMessage) {
            //unneeded
        }

        // The status code is logged raw right away. Known codes are then turned into text, and
        // codes not in the list leave the builder empty, so an empty line is still written.
        override fun onFirmwareUpgradeStatusChange(status: Int) {
            CrashUtils.logToDebugFile("OnFirmwareUpgradeStatusChange", status.toString())
            val builder = StringBuilder()
            when (status) {
                4 -> builder.append("Checking for update")
                5 -> {
                    builder.append("Update available")
                    // For status 5 the update is downloaded only if the user picks "Download Now".
                    // "No" just closes the dialog.
                    AlertDialog.Builder(appContext)
                        .setMessage("Update available.  Do you want to download the update now?")
                        .setNegativeButton(
                            "No",
                            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                        .setPositiveButton("Download Now", DialogInterface.OnClickListener { dialog, which ->
                            stConnection.downloadUpdate()
                            dialog.dismiss()
                        })
                        .show()
                }
                6 -> builder.append("Update not necessary")
                7 -> {
                    builder.append("Update Downloaded.")
                    // For status 7 the user must confirm again before
                    // stConnection.startFirmwareUpdate runs.
                    AlertDialog.Builder(appContext)
                        .setMessage("Update downloaded.  Do you want to install the update now?")
                        .setNegativeButton(
                            "No",
                            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                        .setPositiveButton(
                            "Install Now"
                        ) { dialog, which ->
                            stConnection.startFirmwareUpdate()
                            dialog.dismiss()
                        }
                        .show()
                }
                8 -> builder.append("Update Download failed.")
                10 -> builder.append("Update Check failed.")
                11 -> builder.append("Update Result Sent.")
                12 -> builder.append("Failed to send the update result to the server.")
                else -> {
                }
            }
            // The text write is posted to workerHandler, so it runs on that handler's thread and
            // not on the callback thread.
            workerHandler.post {
                CrashUtils.logToDebugFile(
                    "Suntech onFirmwareUpgradeStatusChanged",
                    builder.toString()
                )
            }
        }

        override fun onBootloaderMessageReceived(s: String) {
            workerHandler.post {
                CrashUtils.logToDebugFile(
                    "Suntech onbootloadermessagereceived",
                    s
                )
            }
        }

        override fun onException(e: Exception) {
            CrashUtils.logToDebugFile("SuntechDataReader", "onException ${e.localizedMessage}", e)
            // Every exception resets the link. The message names this manager through managerName,
            // for example "Request time out. <managerName> connection will be reset.".
            resetConnection(
                String.format(
                    "Request time out. %s connection will be reset.",
                    this@SuntechSerialManager.managerName
                ), true
            )
        }

        override fun onResendMaximumAttemptExceeded() {
            CrashUtils.logToDebugFile(getTAG(this), "Hardware Error")
        }

        override fun onReportMessageErrorReceived() {
            CrashUtils.logToDebugFile(
                getTAG(this),
                "Error Report Message received."
            )
        }
    }
    /**
     * The listener is given both here and again in getConnection.
     */
    private var stConnection = StConnection(appContext, messageListener, packageName, appVersion, null, true, 2)


    /**
     * The descriptor is ignored, so the Suntech reader is returned even when the argument is null.
     */
    override fun createDataReader(descriptor: ParcelFileDescriptor?): IVbusDataReader =
        dataReaderFactory.createSuntechDataReader()

    override fun connectToAccessory() {
        // The data reader is running before the link opens, so it is in place when data starts to
        // come in.
        setAndStartDataReader(createDataReader())
        stConnection.getConnection(messageListener,false)
    }

    override fun dispose() {
        super.dispose()
        // The link is closed only after the base dispose has finished.
        stConnection.closeConnection(false)
    }
}
