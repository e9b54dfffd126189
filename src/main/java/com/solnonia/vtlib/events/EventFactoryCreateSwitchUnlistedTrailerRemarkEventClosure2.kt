/*
 * Wraps the creation of a remark for trailers given as UnlistedTrailer values in a suspending
 * block that returns the IDriverHistory? from addEvent. All settings are captured at construction.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.SwitchUnlistedTrailerRemarkEvent
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateSwitchUnlistedTrailerRemarkEventClosure2 internal constructor(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val trailers: List<UnlistedTrailer>,
    private val isAttachTrailer: Boolean
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Unlike the listed-trailer closure, the event time here is supplied by the caller. The remark
     * keeps that fixed eventTime however late the block runs, while trailers and isAttachTrailer
     * pass through unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return SwitchUnlistedTrailerRemarkEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            trailers,
            isAttachTrailer,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        ).addEvent()
    }
}
