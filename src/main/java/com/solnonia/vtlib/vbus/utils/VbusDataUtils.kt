package com.solnonia.vtlib.vbus.utils

import com.solnonia.vtlib.services.service_position.EldPos
import kotlin.math.abs

class VbusDataUtils {

    /**
     * Both coordinates are accepted up to 180 in absolute value.
     */
    fun setPrevPosition(eldPos: EldPos) {
        // Coordinates are only read when both are within range
        if (abs(eldPos.latitude) <= 180 && abs(eldPos.longitude) <= 180) {
            eldPos.latitude
            eldPos.longitude
        }
    }
}
