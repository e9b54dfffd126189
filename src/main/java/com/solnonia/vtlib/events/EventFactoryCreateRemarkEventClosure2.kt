/*
 * Defers a general Remark event behind a suspend function value, carrying a caller-given note plus
 * optional location, regulation mode and record origin.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val location: String?,
    private val eventTime: RDateTime,
    private val regulationMode: RegulationMode?,
    private val recordOrigin: RecordOrigin?,
) : suspend (CoroutineScope) -> IDriverHistory? {
    /**
     * Arguments are positional except the named eventType, which sits in its own slot, so every
     * value must stay in RemarkEvent's parameter order; null optionals pass through unchanged and
     * scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? = RemarkEvent(
        userSession, eventFactory.applicationScope, vbusData, note, location, eventTime, regulationMode, recordOrigin, eventType = Remark, eventFactory.vbusConnectionChangedEvents,
        eventFactory.vbusChangedEvents,
    ).addEvent()
}
