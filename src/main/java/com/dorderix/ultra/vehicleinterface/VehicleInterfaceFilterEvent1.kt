/*
 * Filters an Rx stream of events down to one event type: each event is logged at verbose level
 * with its payload and payload size, then kept only when its type equals eventType.type.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EventType
import io.reactivex.functions.Predicate
import timber.log.Timber

internal class VehicleInterfaceFilterEvent1<T>(
  private val eventType: EventType
) : Predicate<Event> {
  override fun test(event: Event): Boolean {
    Timber.v("eventType = " + (eventType))
    Timber.v("payload = " + (event.getEventPayload()))
    Timber.v("payload size = " + (event.getEventPayload().size()))
    Timber.v("found event = " + (event.getEventType()))
    return event.getEventType() == eventType.type
  }
}
