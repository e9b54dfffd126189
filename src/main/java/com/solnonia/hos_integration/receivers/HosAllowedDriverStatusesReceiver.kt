/*
 * Reports which duty statuses the driver named in the request may switch to next. It looks up that
 * driver's session, starts from six base statuses and removes or adds entries based on the
 * operating rule, preferences, vehicle bus connection and current duty status. The remaining
 * status names go back in a success intent. If no session matches the account, it sends a failure
 * instead.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.OdometerUtil
import kotlinx.coroutines.flow.StateFlow

class HosAllowedDriverStatusesReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appState: ApplicationState,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {
    override fun go() {
        // An absent extra becomes an empty name, which is still passed to the session lookup.
        val acctName = requestIntent.getStringExtra("HOS_USER_ID") ?: ""
        val session = appState.getUserSessionByAccountName(acctName)

        // special case if we have an invalid user ID
        if (session == null) {
            sendFailure(ResultCode.HOS_ERROR_NO_USER_FOUND, "Invalid User ID")
            return
        }

        // A mutable list, because later steps remove and add entries; the order given here is the
        // order of names in the reply.
        val statuses = arrayListOf<REventType>(OffDuty, Sleeper, Driving, OnDuty, YardMoves, PersonalConveyance)
        val rule = session.userPrefs.cycle
        val curStatus = session.rHosAlg.currentDutyStatusEvent
        val day = session.driverDailyCache.getDaily(RDateTime.now())
        val userPrefs = session.userPrefs
        val vehicleStatus = vbusConnectionChangedEvents.value.connectionStatus

        // Under Canadian rules, personal conveyance also needs under 75 km of it driven today and
        // an off-duty current status. For example, 60 km keeps it and 80 km removes it.
        val pcEnabled = if (rule.isCanada) {
            val pcDists =
                OdometerUtil.getTotalPCDistanceDriven(
                    rHosAlg.hosList,
                    day,
                    OdometerUnits.KILOMETERS,
                    vbusChangedEvents
                )
            userPrefs.showPersonalConveyance && pcDists < 75.0 && !rHosAlg.currentDutyStatusEvent.isPersonalConveyance && vehicleStatus.isConnected && curStatus.eventType.isOffDuty
        } else {
            userPrefs.showPersonalConveyance && !rHosAlg.currentDutyStatusEvent.isPersonalConveyance && vehicleStatus.isConnected
        }

        // Under Canadian rules, yard moves also need an on-duty current status.
        val ymEnabled = if (rule.isCanada) {
            userPrefs.showYardMoves && !curStatus.isYardMoves && vehicleStatus.isConnected && curStatus.eventType.isOnDuty
        } else
            userPrefs.showYardMoves && !curStatus.isYardMoves && vehicleStatus.isConnected

        if (!pcEnabled)
            statuses.remove(PersonalConveyance)

        if (!ymEnabled)
            statuses.remove(YardMoves)



        // Driving is offered only when the vehicle is connected and the session is a background
        // account.
        val remotePcYmOwN = !vehicleStatus.isConnected || !session.isBackgroundAccount
        if (remotePcYmOwN)
            statuses.remove(Driving)
        else if (remotePcYmOwN && this.userPrefs.operatingZone.isCanada() && (rHosAlg.currentDutyStatusEvent.isYardMoves || rHosAlg.currentDutyStatusEvent.isPersonalConveyance))
            statuses.remove(Driving)

        // WaitingAtSite is the only status added. It requires the fifth-line preference and either
        // of the two oil-field exceptions.
        if (this.userPrefs.isUse5thLineForException && (this.userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit) || this.userPrefs.hosExceptions.contains(
                RHosException.OilFieldOperations
            ))
        ) statuses.add(WaitingAtSite)

        // Because && binds tighter than ||, Sleeper is removed whenever the vehicle is
        // disconnected. It is also removed when the current status is yard moves or personal
        // conveyance in a Canadian zone.
        if (!vehicleStatus.isConnected || (rHosAlg.currentDutyStatusEvent.isYardMoves || rHosAlg.currentDutyStatusEvent.isPersonalConveyance) && this.userPrefs.operatingZone.isCanada() //remove sleep if trucking canada PC or YM
        ) statuses.remove(Sleeper)

        // Removing the current status leaves only statuses that would be a change.
        statuses.remove(curStatus.eventType)

        // The PC and YM flags are the raw preferences, so they can be true while those statuses
        // are absent from the list.
        val intent = Intent(resultAction).putExtra(
            "HOS_EXTRA_STATUS_LIST",
            statuses.map { it.getName() }.toTypedArray()
        ).putExtra("HOS_EXTRA_PC_ENABLED", this.userPrefs.showPersonalConveyance)
            .putExtra("HOS_EXTRA_YM_ENABLED", this.userPrefs.showYardMoves)

        sendSuccess(intent)
    }

}
