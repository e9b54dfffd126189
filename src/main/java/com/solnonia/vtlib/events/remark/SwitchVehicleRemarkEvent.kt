/*
 * Builds a driver remark of type SwitchVehicle whose note reads "Switched vehicle <previous> to
 * <new>", using an empty previous name when there is none. makeBuilder extends the base builder
 * with a JSON payload and marks the record as driver-originated. The payload getter decides which
 * side of the switch to record by checking whether either vehicle is absent or matches the dummy
 * "none" vehicle. It then looks up each recorded vehicle's odometer through the application state.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * A remark that indicates the driver has "Switched vehicle <previous vehicle name> to <new vehicle name>"
 */
class SwitchVehicleRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val previousVehicle: IAsset?,
    private val newVehicle: IAsset,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = String.format("Switched vehicle %s to %s", previousVehicle?.name ?: "", newVehicle.name),
    eventTime = eventTime,
    eventType = SwitchVehicle,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * The payload is computed anew on each call, because eventTypeSpecificData is a getter and not
     * a stored value.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder = super.makeBuilder(eventType)
        .eventTypeSpecificData(eventTypeSpecificData)
        .recordOrigin(RecordOrigin.Driver)


    /**
     * runBlocking lets the suspending odometer lookups run from this non-suspending getter,
     * blocking the caller until they finish.
     */
    private val eventTypeSpecificData: String
        get() = runBlocking {
            val data = SwitchVehicleEventTypeSpecificData()

            // The name comparison ignores case. With no real previous vehicle, only the current
            // side is filled, and this branch wins even when the new vehicle is also the dummy
            // one.
            if (previousVehicle == null || EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(
                    previousVehicle.name,
                    true
                )
            ) {
                data.currentAssetId = newVehicle.serverId
                data.currentOdometerKm = getOdometerKm(newVehicle.id)
            } else if (EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(newVehicle.name, true)) {
                // Switching to the dummy "none" vehicle records only the previous side.
                data.previousAssetId = previousVehicle.serverId
                data.previousOdometerKm = getOdometerKm(previousVehicle.id)
            } else {
                // Between two real vehicles, both sides are filled.
                data.currentAssetId = newVehicle.serverId
                data.currentOdometerKm = getOdometerKm(newVehicle.id)
                data.previousAssetId = previousVehicle.serverId
                data.previousOdometerKm = getOdometerKm(previousVehicle.id)
            }
            // With the default Json configuration, fields still at their null default are left out
            // of the output.
            return@runBlocking Json.encodeToString(data)
        }

    private suspend fun getOdometerKm(id: Long): Double? {
        val applicationState = VtApplication.getApplicationState(appContext)
        val status = applicationState.getAssetStatus(id)
        // A missing status or a non-positive reading becomes null. For example, 0.0 gives null and
        // 1234.5 stays 1234.5.
        val odometerKm = status?.totalOdometerKm ?: 0.0
        return odometerKm.takeIf { it > 0 }
    }

    /**
     * Every field defaults to null so that each branch sets only the side it knows.
     */
    @Serializable
    private data class SwitchVehicleEventTypeSpecificData(
        var previousAssetId: Long? = null,
        var previousAssetUuid: String? = null,
        var previousOdometerKm: Double? = null,
        var currentAssetId: Long? = null,
        var currentAssetUuid: String? = null,
        var currentOdometerKm: Double? = null
    )
}
