/*
 * Handles the load, add and edit actions of the equipment form: it checks names, saves through
 * EquipmentUtil, then reports the outcome to the view. Loading fetches one equipment by id and
 * hands it to the view, or logs an error when none exists. Adding and editing both refuse a name
 * that EquipmentUtil reports as taken, and show an alert instead of saving. Editing changes the
 * fetched equipment object field by field, then makes a single update call whose returned count
 * decides success.
 */
package com.solnonia.drivertraq.equipment.addoredit

import android.util.Log

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.TAG

class AddOrEditEquipmentPresenter(
    private val addOrEditEquipmentView: AddOrEditEquipmentContract.View,
    private val equipmentUtil: EquipmentUtil,
) : AddOrEditEquipmentContract.Presenter {

    override fun loadEquipmentDetails(equipmentId: Long) {
        equipmentUtil.getEquipmentById(equipmentId)?.let { equipment ->
            addOrEditEquipmentView.showEquipmentDetails(equipment)
        } ?: Log.e(TAG, "No equipment with ID $equipmentId found.")
    }

    override fun addEquipment(
        assetType: AssetType,
        equipmentName: String,
        fields: Map<String, String>,
        firmwareVersion: String?,
        formIds: List<Long>,
        gpsSource: GpsSource,
        vbusDeviceId: Long,
        licensePlate: String,
        licensePlateState: RStateCountry?,
        regulationMode: RegulationMode,
        vbusConnectionRequired: Boolean,
        odometerOffsetKm: Double,
        useOdometer: Boolean,
        useEngineHours: Boolean,
        vin: String,
        visibilitySets: LongArray
    ) {
        // A taken name stops the add before anything is written, so the view gets the alert and no
        // creation result.
        if (equipmentUtil.isEquipmentNameExists(equipmentName)) {
            addOrEditEquipmentView.showEquipmentNameAlreadyExistAlert()
        } else {
            val addedEquipment = equipmentUtil.addEquipment(
                assetType,
                equipmentName,
                fields,
                firmwareVersion,
                formIds,
                gpsSource,
                vbusDeviceId,
                licensePlate,
                licensePlateState,
                regulationMode,
                vbusConnectionRequired,
                odometerOffsetKm,
                useOdometer,
                useEngineHours,
                vin,
                visibilitySets
            )

            // The view receives whatever addEquipment returns, passed on unchanged.
            addOrEditEquipmentView.resultEquipmentCreation(addedEquipment)
        }
    }

    override fun editEquipment(
        assetType: AssetType,
        equipmentId: Long,
        equipmentName: String,
        eldFields: Map<String, String>,
        firmwareVersion: String?,
        formIds: List<Long>,
        gpsSource: GpsSource,
        licensePlate: String,
        licensePlateState: RStateCountry?,
        regulationMode: RegulationMode,
        vbusConnectionRequired: Boolean,
        odometerOffsetKm: Double,
        useOdometer: Boolean,
        useEngineHours: Boolean,
        vin: String
    ) {
        // An unknown id returns silently, so the view gets neither an alert nor an update result.
        val equipment = equipmentUtil.getEquipmentById(equipmentId) ?: return

        // The duplicate-name check runs only when the name changes, so saving an
        // unchanged name does not match the equipment itself.
        if (equipment.name != equipmentName) {
            if (equipmentUtil.isEquipmentNameExists(equipmentName)) {
                addOrEditEquipmentView.showEquipmentNameAlreadyExistAlert()
                return
            }
        }

        // Fields are written only after the name check passes, so a rejected rename leaves the
        // fetched object untouched.
        equipment.assetType = assetType
        equipment.firmwareVersion = firmwareVersion

        // Clearing and then adding replaces the form list in place rather than merging it; an
        // empty formIds leaves the equipment with no forms.
        equipment.formIds.clear()
        equipment.formIds.addAll(formIds)

        equipment.gpsSource = gpsSource
        equipment.licensePlate = licensePlate
        equipment.licensePlateState = licensePlateState
        equipment.name = equipmentName
        equipment.odometerOffsetKm = odometerOffsetKm
        equipment.regulationMode = regulationMode
        equipment.vbusConnectionRequired = vbusConnectionRequired
        equipment.updateEldValues(eldFields)
        equipment.useGpsOdometer = useOdometer
        equipment.useManualEngineHours = useEngineHours
        equipment.vin = vin

        val updateEquipmentResult = equipmentUtil.updateEquipment(equipment)

        // Any count above zero is reported as success; for example, 1 gives true and 0 gives
        // false.
        addOrEditEquipmentView.resultEquipmentUpdate(updateEquipmentResult > 0)
    }
}
