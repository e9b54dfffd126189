/*
 * Exposes three hot event streams, for malfunctions, login/logout and cargo securement. Each
 * stream is backed by a private MutableSharedFlow and shown to callers only as a read-only
 * SharedFlow. Each publish call wraps its argument in the matching event object. It then emits
 * that object from a new coroutine on the computation dispatcher in the application scope, so the
 * caller returns at once without suspending. No replay is configured, so collectors see only
 * events emitted after they subscribe.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class DriverEvents(
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) {
    /**
     * With no subscribers, emit returns immediately and the event is lost. Otherwise up to five
     * undelivered events can queue for a slow collector before emit suspends; that suspension
     * falls on the launched coroutine, never on the publisher.
     */
    private val _malfunctionEvents = MutableSharedFlow<MalfunctionEvent>(extraBufferCapacity = 5)
    val malfunctionEvents: SharedFlow<MalfunctionEvent> =
        _malfunctionEvents.asSharedFlow()
    fun publishMalfunctionEvent(eventType: MalDiag) {
        applicationScope.launch(dispatcherProvider.computation) {
            _malfunctionEvents.emit(MalfunctionEvent(eventType))
        }
    }

    private val _loginLogoutEvents = MutableSharedFlow<EldLoginLogoutEvent>(extraBufferCapacity = 5)
    val loginLogoutEvents: SharedFlow<EldLoginLogoutEvent> =
        _loginLogoutEvents.asSharedFlow()
    fun publishLoginLogoutEvent(eventType: EldLoginLogout) {
        applicationScope.launch(dispatcherProvider.computation) {
            _loginLogoutEvents.emit(EldLoginLogoutEvent(eventType))
        }
    }

    private val _cargoSecurementEvents = MutableSharedFlow<CargoSecurementEvent>(extraBufferCapacity = 5)
    val cargoSecurementEvents: SharedFlow<CargoSecurementEvent> =
        _cargoSecurementEvents.asSharedFlow()
    fun publishCargoSecurementEvent(driverHistory: IDriverHistory?) {
        applicationScope.launch(dispatcherProvider.computation) {
            _cargoSecurementEvents.emit(CargoSecurementEvent(driverHistory))
        }
    }
}
