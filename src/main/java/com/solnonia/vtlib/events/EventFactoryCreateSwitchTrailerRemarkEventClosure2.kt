/*
 * Wraps the creation of a trailer attach or detach remark in a suspending block that takes a
 * CoroutineScope and returns the IDriverHistory? produced by addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.SwitchTrailerRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateSwitchTrailerRemarkEventClosure2 internal constructor(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val trailers: List<IAsset>,
    private val isAttachTrailer: Boolean
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * The timestamp comes from RDateTime.now() inside invoke, so it reflects when the block runs,
     * not when it was constructed. The trailers list and isAttachTrailer pass through unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return SwitchTrailerRemarkEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            RDateTime.now(),
            trailers,
            isAttachTrailer,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        ).addEvent()
    }
}
