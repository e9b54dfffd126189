/*
 * Turns a DVIR request intent into a Dvir for the given session, or into an error code and
 * description. getInspectionFromIntent checks its inputs in a fixed order: the equipment names,
 * then the inspector type, then the trip type, then the equipment lookup. It returns at the first
 * failure, always with a null dvir. Once the checks pass, generateDvirFormFromSelectedTemplates
 * picks one form per found asset. dvirUtil then builds the Dvir from those forms, and the result
 * is wrapped in IntegrationPointsDvir.
 */
package com.solnonia.hos_integration.util

import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.runBlocking

class IntegrationPointsDvirHelper(
private val dvirFormDbHelper : DvirFormDbHelper,
private val dvirUtil: DvirUtil,
    private val equipmentUtil : EquipmentUtil
                                  ){
    /**
     * If the intent lacks both HOS_DVIR_VEHICLE_NAME and HOS_DVIR_TRAILER_NAME, or both are empty,
     * the method fails before the inspector or trip type is read. Having either name is enough to
     * continue.
     */
    fun getInspectionFromIntent(userSession: UserSession, intent: Intent): IntegrationPointsDvir {

        val truck = intent.extras?.getString("HOS_DVIR_VEHICLE_NAME") ?: ""
        val trailer = intent.extras?.getString("HOS_DVIR_TRAILER_NAME") ?: ""

        /*if both equipment doesn't exist finish the event */
        if (truck.isEmpty() && trailer.isEmpty()) {
            return IntegrationPointsDvir(
                null,
                ResultCode.DVIR_ERROR_NO_EQUIPMENT_TO_INSPECT,
                "No Vehicle or Trailer to Inspect",
            )
        }



        // Enum valueOf is case-sensitive and throws IllegalArgumentException for a name that
        // matches no constant. The catch turns that exception into
        // DVIR_ERROR_INVALID_INSPECTOR_TYPE.
        val inspectorType = try {
            InspectorType.valueOf(
                intent.getStringExtra("HOS_DVIR_INSPECTOR_TYPE")
                    ?: throw InvalidPropertyException(
                        "IntegrationGlobals.HOS_DVIR_INSPECTOR_TYPE",
                        "Missing required intent extra"
                    )
            )
        } catch (e: IllegalArgumentException) {
            return IntegrationPointsDvir(
                null,
                ResultCode.DVIR_ERROR_INVALID_INSPECTOR_TYPE,
                "Invalid inspector type"
            )
        }

        // This uses the same valueOf mapping as the inspector type above, with
        // DVIR_ERROR_INVALID_TRIP_TYPE as the result.
        val tripType = try {
            InspectionType.valueOf(
                intent.getStringExtra("HOS_DVIR_TRIP_TYPE")
                    ?: throw InvalidPropertyException(
                        "IntegrationGlobals.HOS_DVIR_TRIP_TYPE", "Missing required intent extra"
                    )
            )
        } catch (e: IllegalArgumentException) {
            return IntegrationPointsDvir(
                null,
                ResultCode.DVIR_ERROR_INVALID_TRIP_TYPE,
                "Invalid trip type"
            )
        }


        // A missing name is looked up as an empty string. Whatever that lookup returns decides
        // whether the asset is inspected.
        val truckEquipment = equipmentUtil.getEquipmentByName(truck, AssetType.Vehicle)
        val trailerEquipment = equipmentUtil.getEquipmentByName(trailer, AssetType.Trailer)

        // One found asset is enough to continue. For example, if truck "T1" is found and the
        // trailer is not, a DVIR is built from the tractor form alone.
        if (truckEquipment == null && trailerEquipment == null) {
            return IntegrationPointsDvir(
                null,
                ResultCode.DVIR_ERROR_EQUIPMENT_NOT_FOUND,
                "Vehicle and Trailer not found"
            )
        }
        // All forms in a single DVIR share this one timestamp.
        val forms = generateDvirFormFromSelectedTemplates(RDateTime.now(), truckEquipment, trailerEquipment)
        // runBlocking blocks the calling thread until the suspending builder returns.
        val dvir : Dvir? = runBlocking {
            dvirUtil.buildDvirFromDvirForms(userSession,forms, tripType,inspectorType)
        }

        // HOS_SUCCESS is returned whatever dvir holds, including null. It is also returned when no
        // form templates were found.
        return IntegrationPointsDvir(
            dvir,
            ResultCode.HOS_SUCCESS,
            ""
        )
    }

    /**
     * Returns zero to two forms, tractor first and then trailer. Each asset uses the form assigned
     * to it, or falls back to the template named "Tractor" or "Trailer". If neither form exists,
     * that asset is left out with no error.
     */
    private fun generateDvirFormFromSelectedTemplates(
        dvirTime: RDateTime,
        vehicleEquipment: IAsset?,
        trailerEquipment: IAsset?,
    ): List<DvirForm> {
        val forms = mutableListOf<DvirForm>()

        if (vehicleEquipment != null) {
            // Fetch specific tractor form if assigned, otherwise default to "Tractor" form.
            val tractorForm = equipmentUtil.getFormByEquipment(vehicleEquipment)
                ?: dvirFormDbHelper.getFormTemplateByName("Tractor")
            if (tractorForm != null) {
                val tractorDvirForm =
                    dvirUtil.buildDvirRecordFromDvirForm(tractorForm, vehicleEquipment.id, dvirTime)
                forms.add(tractorDvirForm)
            }
        }

        if (trailerEquipment != null) {
            // Fetch specific trailer form if assigned, otherwise default to "Trailer" form.
            val trailerForm = equipmentUtil.getFormByEquipment(trailerEquipment)
                ?: dvirFormDbHelper.getFormTemplateByName("Trailer")
            if (trailerForm != null) {
                val trailerDvirForm =
                    dvirUtil.buildDvirRecordFromDvirForm(trailerForm, trailerEquipment.id, dvirTime)
                forms.add(trailerDvirForm)
            }
        }

        return forms
    }

    /**
     * On every error path dvir is null and resultErrorDesc holds a message. On success,
     * resultErrorDesc is empty.
     */
    data class IntegrationPointsDvir(
        val dvir: Dvir?,
        val resultErrorCode: ResultCode ,
        val resultErrorDesc: String
                                    )
}
