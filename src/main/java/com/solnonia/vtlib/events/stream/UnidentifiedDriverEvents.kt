/*
 * Relays accept and reject decisions on IDriverHistory records to subscribers through two hot
 * streams. Each publish call launches a coroutine in applicationScope on the computation
 * dispatcher, which wraps the record and emits it. The flows keep no replay, so a late subscriber
 * never sees earlier events, and an event emitted with no subscribers is lost.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class UnidentifiedDriverEvents(
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    private val _acceptUvaEvents = MutableSharedFlow<AcceptUvaEvent>()
    val acceptUvaEvents = _acceptUvaEvents.asSharedFlow()
    /**
     * Returns at once; the launched emit may suspend until every current collector has taken the
     * event.
     */
    fun publishAcceptUvaEvent(event: IDriverHistory) {
        applicationScope.launch(dispatcherProvider.computation) {
            _acceptUvaEvents.emit(AcceptUvaEvent(event))
        }
    }

    data class AcceptUvaEvent(val uvaEvent: IDriverHistory)

    private val _rejectUvaEvents = MutableSharedFlow<RejectUvaEvent>()
    val rejectUvaEvents = _rejectUvaEvents.asSharedFlow()
    fun publishRejectUvaEvent(event: IDriverHistory) {
        applicationScope.launch(dispatcherProvider.computation) {
            _rejectUvaEvents.emit(RejectUvaEvent(event))
        }
    }

    data class RejectUvaEvent(val uvaEvent: IDriverHistory)
}
