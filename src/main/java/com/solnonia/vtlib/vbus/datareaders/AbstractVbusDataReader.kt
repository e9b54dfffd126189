/*
 * Builds finished VbusData records from bus data builders, but only once every required variable
 * is present, then publishes events and passes each record to either the cache observer or the
 * live observer. The required variables come from device preferences minus the exclusion set. They
 * are reloaded whenever the matching shared preference changes, through a listener that init
 * registers and dispose removes. Each successful build keeps a copy of its builder as the previous
 * one, and that copy seeds VIN and firmware version into the fresh builder returned. Before each
 * build, an invalid VIN is blanked, and vehicles using manual engine hours get an estimated
 * engine-hours value.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.preference.PreferenceManager

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import com.solnonia.vtlib.vbus.utils.VbusDataUtils

import io.reactivex.rxjava3.core.Observer

import java.util.EnumSet

import kotlinx.coroutines.runBlocking

@Suppress("LeakingThis")
abstract class AbstractVbusDataReader(protected val appContext: Context,
                                      val devicePrefs: VtDevicePreferences,
                                      protected val userSession: UserSession,
                                      protected val workerHandler: Handler,
                                      protected val vbusVehicle: VbusVehicle,
                                      protected val managerName: String,
                                      private val vbusCacheDataObserver: Observer<VbusData>,
                                      private val vbusDataObserver: Observer<VbusData>,
                                      protected val errorHandler: IVbusDataStreamErrorHandler,
                                      protected val vbusEvents: VbusEvents,
                                      private val excludeRequiredVbusVars: EnumSet<VbusRequiredVars> = EnumSet.noneOf(VbusRequiredVars::class.java))
    : IVbusDataReader, SharedPreferences.OnSharedPreferenceChangeListener {

    protected val appState = VtApplication.getApplicationState(appContext)
    protected var vbusDataBuilder: VbusData.Builder
    protected var prevVbusDataBuilder: VbusData.Builder
    /**
     * Set by the first complete record so that DATA_RECEIVED is published at most once per reader.
     */
    private var vbusProgressDialogActivityUpdated = false
    private var requiredVars: EnumSet<VbusRequiredVars>
    private val vbusDataUtils = VbusDataUtils()

    private val cacheObserver: Observer<in VbusData>
        get() = vbusCacheDataObserver

    val observer: Observer<in VbusData>
        get() = vbusDataObserver

    /**
     * Removes the exclusions from the given set in place, so the caller's set is changed too.
     */
    private fun setRequiredVars(requiredVars: EnumSet<VbusRequiredVars>) {
        requiredVars.removeAll(excludeRequiredVbusVars)
        this.requiredVars = requiredVars
    }

    override fun dispose() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Initializers and init blocks run in source order, and this one comes before init, so
     * sharedPrefs is ready when init registers the listener.
     */
    private val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext)

    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String?) {
        if (key == appContext.getString(R.string.preference_required_vars_key)) {
            setRequiredVars(devicePrefs.vbusRequiredVars)
        }
    }

    /**
     * The previous builder starts as a copy of the blank builder, so the first odometer comparison
     * has a baseline.
     */
    init {
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)
        vbusDataBuilder = VbusData.Builder().apply {
            setManagerName(managerName)
        }
        prevVbusDataBuilder = vbusDataBuilder.copy()
        val requiredVars = devicePrefs.vbusRequiredVars
        requiredVars.removeAll(excludeRequiredVbusVars)
        this.requiredVars = requiredVars
    }

    /**
     * Copies VIN and firmware version from the last successful build, so the next builder keeps
     * them even if the next message omits them.
     */
    protected open fun initVbusData(): VbusData.Builder {
        return VbusData.Builder().apply {
            setManagerName(managerName)
            vin = prevVbusDataBuilder.vin
            firmwareVersion = prevVbusDataBuilder.firmwareVersion
        }
    }

    /**
     * The unverified event is published before the required-variable check. If the build fails,
     * the same builder is returned so the caller can keep filling it. On success, a fresh builder
     * from initVbusData is returned.
     */
    @JvmOverloads
    fun processVbusDataBuilder(vbusDataBuilder: VbusData.Builder, toCache: Boolean = false): VbusData.Builder {
        beforeProcessVbusData(vbusDataBuilder)
        vbusEvents.publishUnverifiedVbusDataEvent(vbusDataBuilder)

        // Build VbusData, checking it contains all the required vars, flushing to observer if it does.
        val vbusData = vbusDataBuilder.build(requiredVars) ?: return vbusDataBuilder

        vbusEvents.publishVbusDataEvent(vbusData)

        if (vbusProgressDialogActivityUpdated.not()) {
            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DATA_RECEIVED)
            vbusProgressDialogActivityUpdated = true
        }

        // The previous position is recorded only when the odometer differs from the last completed
        // record.
        if (vbusDataBuilder.odometerKm != prevVbusDataBuilder.odometerKm) {
            vbusDataUtils.setPrevPosition(appState.getEldPos())
        }

        // The copy is taken before dispatch, so later changes to the passed builder do not alter
        // the stored baseline.
        prevVbusDataBuilder = vbusDataBuilder.copy()
        if (toCache) {
            cacheObserver.onNext(vbusData)
        } else {
            observer.onNext(vbusData)
        }
        return initVbusData()
    }

    private fun beforeProcessVbusData(builder: VbusData.Builder) {
        if (VinUtil.isValidVin(builder.vin).not()) {
            builder.vin = ""
        }

        if (vbusVehicle.useManualEngineHours) {
            val now = RDateTime.now()
            builder.setEngineHours(calculateEngineHours(now))
            builder.setEngineHoursTimestamp(now)
        }
    }

    /**
     * runBlocking holds the calling thread until the asset-status lookup and arithmetic finish.
     */
    private fun calculateEngineHours(time: RDateTime): Double = runBlocking {
        val status = appState.getAssetStatus(vbusVehicle.vehicleId)

        // With no status, an update is requested and the time is anchored at now, so elapsed hours
        // is 0 and the result is 0.01.
        val (sEventTime, sEngineHoursHours) = if (status == null) {
            appState.requestAssetStatusUpdate()
            Pair(time, 0.01)
        } else {
            // Converts milliseconds to hours, so 5,400,000 ms gives 1.5 h. A zero total is
            // replaced by 0.01.
            val engineHoursHours = status.totalEngineHours.millis / 3600000.0

            Pair(status.eventTime, if (OdometerUtil.isZero(engineHoursHours)) {
                0.01
            } else {
                engineHoursHours
            })
        }

        // For example, 100.0 h at 10:00 with now at 10:30 gives 100.5 when power is on, and 100.0
        // when power is off.
        val elapsedHours = RDuration(sEventTime, time).millis / 3600000.0
        return@runBlocking if (appState.isVehiclePowerOn) {
            sEngineHoursHours + elapsedHours
        } else {
            sEngineHoursHours
        }
    }
}
