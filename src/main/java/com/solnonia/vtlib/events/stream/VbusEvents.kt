/*
 * Holds the latest unverified builder, changed data, connection status and data in four state
 * streams. Each stream is seeded with a default, so a new collector gets a value at once. Publish
 * methods set the value directly on the caller's thread. Every publish wraps its input in a new
 * event object, and these plain classes compare by identity, so collectors are notified even when
 * the same data is published twice.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class VbusEvents(
        private val applicationScope: CoroutineScope,
        dispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * Seeded with a newly constructed builder, so the stream has a value before any publish.
     */
    private val _unverifiedVbusChangedEvents = MutableStateFlow(UnverifiedVbusChangedEvent(VbusData.Builder()))
    val unverifiedVbusChangedEvents = _unverifiedVbusChangedEvents.asStateFlow()
    fun publishUnverifiedVbusDataEvent(vbusDataBuilder: VbusData.Builder) {
        _unverifiedVbusChangedEvents.value = UnverifiedVbusChangedEvent(vbusDataBuilder)
    }

    private val _vbusChangedEvents = MutableStateFlow(VbusChangedEvent(VbusData.INITAL_VBUS_DATA))
    val vbusChangedEvents = _vbusChangedEvents.asStateFlow()
    fun publishVbusChangedEvent(data: VbusData?) {
        // A null argument resets the stream to INITAL_VBUS_DATA, so collectors never receive a
        // null VbusData.
        _vbusChangedEvents.value = VbusChangedEvent(data ?: VbusData.INITAL_VBUS_DATA)
    }

    /**
     * Starts as DISCONNECTED until the first publishConnectionChangedEvent call.
     */
    private val _vbusConnectionChangedEvents = MutableStateFlow(VbusConnectionChangedEvent(ConnectionStatus.DISCONNECTED))
    val vbusConnectionChangedEvents = _vbusConnectionChangedEvents.asStateFlow()
    fun publishConnectionChangedEvent(connectionStatus: ConnectionStatus) {
        _vbusConnectionChangedEvents.value = VbusConnectionChangedEvent(connectionStatus)
    }

    private val _vbusDataEvents = MutableStateFlow(VbusDataEvent(VbusData.INITAL_VBUS_DATA))
    val vbusDataEvents = _vbusDataEvents.asStateFlow()
    fun publishVbusDataEvent(vbusData: VbusData) {
        _vbusDataEvents.value = VbusDataEvent(vbusData)
    }
}
