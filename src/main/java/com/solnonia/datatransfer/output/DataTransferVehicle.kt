/*
 * Holds a vehicle's asset id, name and VIN for transfer output; dataVehicleNone copies the
 * placeholder none vehicle from EquipmentUtil.
 */
package com.solnonia.datatransfer.output

import com.solnonia.vtlib.util.EquipmentUtil

data class DataTransferVehicle(val assetId: Long, val name: String, val vin: String) {
    companion object {
        val dataVehicleNone = DataTransferVehicle(
            EquipmentUtil.DUMMY_VEHICLE_NONE.id,
            EquipmentUtil.DUMMY_VEHICLE_NONE.name,
            EquipmentUtil.DUMMY_VEHICLE_NONE.vin
        )
    }
}
