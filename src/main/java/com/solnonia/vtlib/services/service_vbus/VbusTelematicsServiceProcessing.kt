package com.solnonia.vtlib.services.service_vbus

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.DATA_RECORDING_COMPLIANCE
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.ENGINE_SYNC
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.POWER_DATA
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.vtlib.model.impl.UnassignedInterEvent

internal val EngineStateEvent.isPowerOn get() = this.engineState == EngineState.RUNNING

internal val DiagnosticMalfunctionEvent.hosEventType: MalDiag
    get() = when {
        // Active codes map to the diagnostic or malfunction type, and inactive ones map to the
        // matching clear type. Any other code maps to DiagOther in either state.
        this.isActive && this.dmCode == POWER_DATA -> DiagPower
        this.isActive && this.dmCode == ENGINE_SYNC -> DiagSync
        this.isActive && this.dmCode == DATA_RECORDING_COMPLIANCE -> MalRecord
        !this.isActive && this.dmCode == POWER_DATA -> DiagPowerClear
        !this.isActive && this.dmCode == ENGINE_SYNC -> DiagSyncClear
        !this.isActive && this.dmCode == DATA_RECORDING_COMPLIANCE -> MalRecordClear
        else -> DiagOther
    }

/**
 * Unlike hosEventType, this ignores isActive, so a cleared event maps to the same type as an
 * active one.
 */
internal val DiagnosticMalfunctionEvent.diagMalfType: MalDiag
    get() = when (this.dmCode) {
        POWER_DATA -> DiagPower
        ENGINE_SYNC -> DiagSync
        DATA_RECORDING_COMPLIANCE -> MalRecord
        else -> DiagOther
    }

/**
 * The list must be sorted by gpsDateTime ascending for the binary search to be valid.
 */
internal fun List<UnassignedInterEvent>.closestValue(timestampMillis: Long): UnassignedInterEvent? {
   if(this.isEmpty()) return null

    var index = binarySearch { it.gpsDateTime.millis.compareTo(timestampMillis) }
    if (index < 0) {
        // On a miss, the insertion point is the first element later than the timestamp, so the
        // result is that later element, not the nearer one. For times 100 and 200 and a query of
        // 110, 200 is returned.
        index = -index - 1
    }

    // A timestamp after every element gives an index equal to size, so the last element is
    // returned instead.
    if (index > this.size - 1) {
        return last()
    }

    return this[index]
}
