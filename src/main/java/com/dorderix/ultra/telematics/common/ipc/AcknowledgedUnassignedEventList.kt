/*
 * Wraps a list of acknowledged events so the whole batch is passed as one object.
 */
package com.dorderix.ultra.telematics.common.ipc

import java.io.Serializable

data class AcknowledgedUnassignedEventList(
    val eventList: List<AcknowledgedUnassignedEvent>
) : Serializable
