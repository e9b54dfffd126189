package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Waits for [VbusChangedEvent] with valid VBUS data (anything other than an [RDateTime.EPOCH] timestamp) */
internal class VbusServiceSetupVbusConnectionChainVbusDataResultClosure1x1(
  private val service: VbusService
) : suspend (CoroutineScope) -> VbusChangedEvent {

  /**
   * Events still stamped with RDateTime.EPOCH are skipped; first throws NoSuchElementException if
   * the flow completes without a matching event.
   */
  override suspend fun invoke(scope: CoroutineScope): VbusChangedEvent =
    service.vbusEvents.vbusChangedEvents.first { event -> event.vbusData.timestamp != RDateTime.EPOCH }
}
