/*
 * Records an authentication or unauthentication remark for the driver and, around it, sends
 * co-driver remarks to the other signed-in sessions. The constructor takes the remark note from
 * the action and stamps the event with the current time. That time is when the object is built,
 * not when addEvent runs. addEvent first does the work for the action, launching one co-driver
 * remark per session in applicationScope without waiting. Only then does it store this remark
 * through the parent, so those co-driver remarks may land before or after it.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class EldAuthenticationRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val action: ActionType,
    private val driverDailyUtil: DriverDailyUtil,
    override val eventType: REventType,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) :
    RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        action.note,
        eventTime = RDateTime.now(),
        eventType = eventType,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // With no matching selected vehicle the remark is still written, with asset id 0 and an
        // empty VIN.
        val vehicle = equipmentUtil.getEquipmentById(appState.selectedVehicleId)
        return super.makeBuilder(eventType)
            .vehicleAssetId(vehicle?.id ?: 0L)
            .vin(vehicle?.vin ?: "")
    }

    override suspend fun addEvent(): IDriverHistory? {
        // Any other action value skips all this work and goes straight to storing the remark.
        if (action == ActionType.DRIVER_AUTHENTICATE) {
            addCoDriversLoginRemark()
            if (userPrefs.shouldPerformIntrastateCheck) {
                performIntrastateCheck()
            }
        } else if (action == ActionType.DRIVER_UNAUTHENTICATE) {
            addCoDriversLogoutRemark()
            // The current duty status is checked at logout, and if it is personal conveyance the
            // warning dialog flag is set for this userSession before its remark is stored.
            if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
                devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
            }
        }
        return super.addEvent()
    }

    private fun addCoDriversLoginRemark() {
        val coDriversSessions = VtApplication.getApplicationState(appContext).allUserSessions
        // A lone session has no co-drivers, so nothing is launched. With three sessions, the
        // foreground one gets a note listing the others. The two background ones each get
        // "Co-driver Added:" followed by the name for userPrefs.userServerId.
        if (coDriversSessions.size < 2) return
        coDriversSessions.forEach { session ->
            val note = if (session.isForeground) {
                buildString {
                    append("Co-Driver(s): ")
                    append(driverDailyUtil.getCoDriversFullName(session, coDriversSessions))
                }
            } else {
                buildString {
                    append("Co-driver Added: ")
                    append(userUtils.getFullName(userPrefs.userServerId))
                }
            }
            applicationScope.launch {
                eventFactory.createCoDriverAddedRemarkEvent(
                    session,
                    vbusData,
                    RDateTime.now(),
                    note
                )
            }
        }
    }

    private fun addCoDriversLogoutRemark() {
        val note = buildString {
            append("Co-driver Removed: ")
            append(userUtils.getFullName(userPrefs.userServerId))
        }
        // Runs once per entry in userSession.coDrivers and every entry shares the same note; an
        // empty list sends nothing.
        userSession.coDrivers.forEach { session ->
            applicationScope.launch {
                eventFactory.createCoDriverRemovedRemarkEvent(
                    session,
                    vbusData,
                    RDateTime.now(),
                    note
                )
            }
        }
    }

    enum class ActionType(val note: String) {
        DRIVER_AUTHENTICATE("Authenticate"),
        DRIVER_UNAUTHENTICATE("Unauthenticate")
    }

    companion object
}
