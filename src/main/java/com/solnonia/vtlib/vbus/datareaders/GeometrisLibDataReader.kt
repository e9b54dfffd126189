/*
 * Streams vehicle data from a Whereqube Bluetooth device into the inherited vbusDataBuilder.
 * startReader schedules a connect five seconds later on the worker handler, registers a state
 * observer and installs a handler for request id 2. That handler posts each GeoData payload to
 * populateVbus on the same worker handler. Disconnects and errors reported by the observer post a
 * connection reset to errorHandler. dispose undoes startReader: it disconnects, unregisters the
 * observer, then runs the base cleanup.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import android.util.Log
import com.geometris.wqlib.AbstractWherequbeStateObserver
import com.geometris.wqlib.GeoData
import com.geometris.wqlib.RequestHandler
import com.geometris.wqlib.WQError
import com.geometris.wqlib.WherequbeService
import com.solnonia.hos.util.toRDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

class GeometrisLibDataReader(
  appContext: Context,
  devicePreferences: VtDevicePreferences,
  userSession: UserSession,
  workerHandler: Handler,
  selectedVehicle: VbusVehicle,
  managerName: String,
  private val btDevice: BluetoothDevice,
  vbusEvents: VbusEvents,
  vbusCachedDataObserver: Observer<VbusData>,
  vbusDataObserver: Observer<VbusData>,
  errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(appContext, devicePreferences, userSession, workerHandler, selectedVehicle, managerName, vbusCachedDataObserver, vbusDataObserver, errorHandler, vbusEvents) {

  /**
   * RPM from the last record copied into the builder. It is null until then, and populateVbus uses
   * it to drop repeated all-zero records.
   */
  private var prevEngineRpm: Double? = null

  /**
   * Both failure callbacks hand off to the worker handler, so resetConnection runs on the same
   * thread as populateVbus. Connect, sync and discovery events need no action.
   */
  private val geometrisStateObserver = object : AbstractWherequbeStateObserver() {
    override fun onDisconnected() {
      val btAdapter = (appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
      val state = btAdapter.state
      val msg = "ClientDeviceHandler.handleMessage GeometrisBleSmartDataReader.MESSAGE_DISCONNECTED btAdapter.getState()=$state"
      Log.e(this.getTAG(), msg)
      workerHandler.post {
        errorHandler.resetConnection("ClientDeviceHandler.MESSAGE_DISCONNECTED", true)
      }
    }

    // The cause is logged only when one is present, but the reset is posted even for a null error.
    override fun onError(e: WQError?) {
      e?.mCause?.let { cause ->
        Log.e(getTAG(), cause)
        if (devicePreferences.isDebugMode) CrashUtils.logToDebugFile(this.getTAG(), cause)
      }
      workerHandler.post {
        errorHandler.resetConnection("ClientDeviceHandler.MESSAGE_DISCONNECTED", true)
      }
    }

    override fun onConnected() {}
    override fun onSynced() {}
    override fun onDiscovered() {}
  }

  override fun startReader() {
    try {
      workerHandler.postDelayed({
        // Connects only when the service is initialized and not already connected; otherwise the
        // attempt is only logged.
        if (WherequbeService.getInstance().isServiceInitialized && !WherequbeService.getInstance().isConnected) {
          WherequbeService.getInstance().connect(btDevice.address)
        } else {
          Log.e(this.getTAG(), "Failed to connect, Geometris service not started")
        }
      }, 5000)
    } catch (e: IllegalArgumentException) {
      Log.e(this.getTAG(), e.message ?: "")
      if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(e)
    }
    // Registered immediately, so the observer is in place before the delayed connect runs.
    geometrisStateObserver.register(appContext)
    WherequbeService.getInstance().setReqHandler(
      2,
      RequestHandler { _, request ->
        if (request.requestId == 2) {
          // Requests without a GeoData payload are ignored.
          val geoData = request.getObject() as GeoData? ?: return@RequestHandler
          workerHandler.post { populateVbus(geoData) }
        }
      }
    )
  }

  private fun populateVbus(geoData: GeoData) {
    // Skips a record whose odometer and engine hours are both zero when its RPM equals the last
    // stored one. For example, odometer 0, hours 0 and RPM 700 after a stored 700 is dropped,
    // while RPM 720 would be stored.
    if (OdometerUtil.isZero(geoData.odometer.toDouble()) && OdometerUtil.isZero(geoData.engTotalHours.toDouble()) && geoData.engineRPM == prevEngineRpm) {
      return
    }
    // A null VIN becomes an empty string rather than null.
    vbusDataBuilder.vin = (geoData.vin ?: "")
    // An odometer reading of 6912079 is treated as invalid and not stored
    if (geoData.odometer.toDouble().toInt() != 6912079) {
      vbusDataBuilder.odometerKm = (geoData.odometer)
      vbusDataBuilder.odometerKmTimestamp = (geoData.odometerTimestamp?.toRDateTime())
    }
    // Engine hours, RPM and speed are copied on every stored record, unlike the odometer; absent
    // timestamps become null.
    vbusDataBuilder.engineHours = (geoData.engTotalHours)
    vbusDataBuilder.engineHoursTimestamp = (geoData.engTotalHoursTimestamp?.toRDateTime())
    vbusDataBuilder.engineRpm = (geoData.engineRPM)
    vbusDataBuilder.engineRpmTimestamp = (geoData.engineRpmTimestamp?.toRDateTime())
    prevEngineRpm = vbusDataBuilder.engineRpm
    vbusDataBuilder.speedKph = (geoData.vehicleSpeed)
    vbusDataBuilder.speedKphTimestamp = (geoData.vehicleSpeedTimestamp?.toRDateTime())
    vbusDataBuilder.latitude = (geoData.latitude)
    vbusDataBuilder.longitude = (geoData.longitude)
    // The location timestamp keeps its previous value when gpsTime is null.
    geoData.gpsTime?.toLong()?.let {
      vbusDataBuilder.latlonTimestamp = (RDateTime(it))
    }
    vbusDataBuilder.firmwareVersion = (geoData.protocol?.toString())
    vbusDataBuilder.timestamp = (geoData.timeStamp?.toRDateTime())
    // The returned builder replaces the current one, so the next record builds on whatever
    // processVbusDataBuilder returns.
    vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
  }

  /**
   * A failed disconnect is only logged, so the observer is still unregistered and the base dispose
   * still runs.
   */
  override fun dispose() {
    try {
      WherequbeService.getInstance().disconnect()
    } catch (e: IllegalStateException) {
      Log.e(this.getTAG(), "Failed to disconnect")
      if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(e)
    }
    geometrisStateObserver.unregister(appContext)
    super.dispose()
  }
}
