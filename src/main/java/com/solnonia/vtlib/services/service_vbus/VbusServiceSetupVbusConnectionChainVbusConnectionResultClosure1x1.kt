/*
 * Suspends until the service's connection-changed stream emits a CONNECTED event, then returns
 * that event.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Waits for a [VbusConnectionChangedEvent] reporting a CONNECTED status */
internal class VbusServiceSetupVbusConnectionChainVbusConnectionResultClosure1x1(
  private val service: VbusService
) : suspend (CoroutineScope) -> VbusConnectionChangedEvent {

  /**
   * first stops collecting at the first match and skips other statuses; if the stream ends without
   * one, it throws NoSuchElementException.
   */
  override suspend fun invoke(scope: CoroutineScope): VbusConnectionChangedEvent =
    service.vbusEvents.vbusConnectionChangedEvents.first { event ->
      event.connectionStatus == ConnectionStatus.CONNECTED
    }
}
