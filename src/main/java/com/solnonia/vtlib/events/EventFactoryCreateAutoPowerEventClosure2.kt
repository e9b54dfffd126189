/*
 * Chooses and records an automatic power event for a driver. On invocation it first turns away
 * users whose preferences include the agricultural exception. It then maps the captured Power type
 * to either an AutoPowerOnEvent or an AutoPowerOffEvent and returns the result of that event's
 * addEvent call. Both branches share the same session, bus data, asset database helper and event
 * time, plus the factory's scope and vbus streams.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.auto.AutoPowerOffEvent
import com.solnonia.vtlib.events.auto.AutoPowerOnEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateAutoPowerEventClosure2(
    private val userSession: UserSession,
    private val eventType: Power,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val assetDbHelper: AssetDbHelper,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {

        val userPrefs = userSession.userPrefs

        // No automatic power events for users with the agricultural exception
        if (userPrefs.hosExceptions.contains(RHosException.Agricultural)) {
            // Returning null means no event is built or added for these users, whether the request
            // was power-on or power-off.
            return null
        }

        // The when is an expression with no else branch, so these four values must cover every
        // Power case; a new Power value needs a branch here.
        return when (eventType) {
            // The RP variants go to the same event classes as the plain ones.
            PowerOn, PowerOnRP -> AutoPowerOnEvent(
                userSession,
                eventFactory.applicationScope,
                vbusData,
                assetDbHelper,
                eventTime,
                eventFactory.vbusConnectionChangedEvents,
                eventFactory.vbusChangedEvents
            ).addEvent()

            // The argument order differs from the power-on constructor, because here the asset
            // helper comes before the application scope.
            PowerOff, PowerOffRP -> AutoPowerOffEvent(
                userSession,
                vbusData,
                assetDbHelper,
                eventFactory.applicationScope,
                eventTime,
                eventFactory.vbusConnectionChangedEvents,
                eventFactory.vbusChangedEvents,
            ).addEvent()
        }
    }
}
