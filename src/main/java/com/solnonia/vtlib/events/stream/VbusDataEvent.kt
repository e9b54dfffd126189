/*
 * Wraps a VbusData as the value of VbusEvents' data stream.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

class VbusDataEvent(val vbusData: VbusData)
