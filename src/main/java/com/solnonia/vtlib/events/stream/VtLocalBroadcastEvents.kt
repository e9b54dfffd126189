/*
 * Relays in-process signals (pairing warnings, forced logouts and requests to close certain
 * screens or dialogs) from publishers to collectors. Each publish method launches a coroutine in
 * the injected application scope on the computation dispatcher and emits onto a private
 * MutableSharedFlow. Collectors subscribe through the read-only SharedFlow exposed beside it.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class VtLocalBroadcastEvents(
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * With the default MutableSharedFlow settings there is no replay and no buffer, so a value
     * emitted while nobody collects is lost, and a late subscriber never sees earlier events.
     */
    private val _willPairWarningEvents = MutableSharedFlow<Boolean>()
    val willPairWarningEvents = _willPairWarningEvents.asSharedFlow()

    private val _forceLogoutEvents = MutableSharedFlow<ForceLogoutEvent>()
    val forceLogoutEvents = _forceLogoutEvents.asSharedFlow()

    private val _finishExportedActivityEvents = MutableSharedFlow<Any>()
    private val finishExportedActivityEvents = _finishExportedActivityEvents.asSharedFlow()

    private val _finishPcYmWarningDialogEvents = MutableSharedFlow<FinishPcYmWarningDialogEvent>()
    val finishPcYmWarningDialogEvents = _finishPcYmWarningDialogEvents.asSharedFlow()

    private val _finishLockScreenEvents = MutableSharedFlow<Boolean>()
    val finishLockScreenEvents = _finishLockScreenEvents.asSharedFlow()

    private val _finishChangeDutyStatusDialogEvents = MutableSharedFlow<Boolean>()
    val finishChangeDutyStatusDialogEvents =
        _finishChangeDutyStatusDialogEvents.asSharedFlow()

    fun publishWillPairWarningEvent(willPair: Boolean) {
        // emit suspends until every current collector has taken the value, so it runs inside a
        // launched coroutine and the caller never waits.
        applicationScope.launch(dispatcherProvider.computation) {
            _willPairWarningEvents.emit(willPair)
        }
    }

    fun publishForceLogoutEvent(account: String?) {
        applicationScope.launch(dispatcherProvider.computation) {
            // The nullable account is wrapped as given, so publishing null still delivers an event
            // that carries null.
            _forceLogoutEvents.emit(ForceLogoutEvent(account))
        }
    }

    fun publishFinishPcYmWarningDialogEvent(finishYm: Boolean, finishPc: Boolean) {
        applicationScope.launch(dispatcherProvider.computation) {
            // Both flags travel in one event, so a collector sees them together.
            _finishPcYmWarningDialogEvents.emit(
                FinishPcYmWarningDialogEvent(
                    finishYm,
                    finishPc
                )
            )
        }
    }

    fun publishFinishLockScreenEvent(dismissDialog: Boolean) {
        applicationScope.launch(dispatcherProvider.computation) {
            _finishLockScreenEvents.emit(dismissDialog)
        }
    }

    fun publishFinishChangeDutyStatusDialogEvent(dismissDialog: Boolean) {
        applicationScope.launch(dispatcherProvider.computation) {
            _finishChangeDutyStatusDialogEvents.emit(dismissDialog)
        }
    }
}
