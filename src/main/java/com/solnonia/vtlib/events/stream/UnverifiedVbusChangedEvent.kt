/*
 * Wraps a VbusData.Builder, rather than built VbusData, for VbusEvents' unverified stream.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

class UnverifiedVbusChangedEvent(val vbusDataBuilder: VbusData.Builder)
