/*
 * Wraps a VbusData as the value of VbusEvents' changed stream.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

class VbusChangedEvent(val vbusData: VbusData)
