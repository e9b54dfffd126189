/*
 * Creates and records an exclude-drive-time event for the session's driver at eventTime, passing
 * along the edit reason and note. The history returned by addEvent is handed straight back. The
 * application scope and vbus streams are taken from the EventFactory when invoke runs.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.ExcludeDriveTimeEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateExcludeDriveTimeEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val editReason: String,
    private val note: String
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The arguments are positional, so editReason and note must stay in the constructor's last
        // two slots in this order.
        return ExcludeDriveTimeEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents,
            editReason,
            note
        ).addEvent()
    }
}
