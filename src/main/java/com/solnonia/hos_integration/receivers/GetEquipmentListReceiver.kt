/*
 * Answers equipment queries with a JSON list of EquipmentListOptionModel. The list action returns
 * every asset in the user's visibility sets, optionally filtered by type and marked selected when
 * assigned to the user, plus unlisted trailers. Any other action returns only what today's daily
 * has attached. go() wraps the list in a result intent whose action is the request action with
 * _RESULT appended. Both paths read the type from the HOS_EQUIPMENT_TYPE extra, but with different
 * defaults.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AssetType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.util.EquipmentUtil

class GetEquipmentListReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val assetDbHelper: AssetDbHelper,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val equipmentList = if (requestIntent.action == "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST") {
            getAllEquipmentList()
        } else {
            getCurrentAttachedEquipment()
        }

        val resultIntent = Intent(requestIntent.action + "_RESULT").apply {
            putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            // Echoes the caller's code so the reply can be matched to its request; it is -1 when
            // the request carried none.
            putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
            putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(equipmentList))
        }

        sendSuccess(resultIntent)
    }

    private fun getCurrentAttachedEquipment(): List<EquipmentListOptionModel> {
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val equipment = mutableListOf<EquipmentListOptionModel>()
        // A request with no extras is treated as All. Any type name other than Vehicle, Trailer or
        // UnlistedTrailer falls through to the everything branch.
        val requestedType: String = requestIntent.getStringExtra("HOS_EQUIPMENT_TYPE") ?: "All"

        // With no vehicle on the daily, EquipmentUtil.DUMMY_TRAILER_NONE supplies the id, name and
        // type of the vehicle entry, so the Vehicle and All cases still return one vehicle row.
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_TRAILER_NONE
        val trailerAssets: List<EquipmentListOptionModel> = daily.trailersAttached.map { it ->
            EquipmentListOptionModel(
                equipmentClientId = it.id,
                equipmentName = it.name,
                equipmentType = assetTypeToIntegration(it.assetType),
                selected = true
            )
        }
        // Unlisted trailers get id -1 and are always marked selected, since they come from the
        // daily's attached list.
        val unlistedTrailerAsset: List<EquipmentListOptionModel> = daily.unlistedTrailersAttached.map { it ->
            EquipmentListOptionModel(
                equipmentClientId = -1,
                equipmentName = it.name,
                equipmentType = AssetType.UnlistedTrailer,
                selected = true
            )
        }.toMutableList()

        // The requested type is compared with the enum names as exact strings. For example,
        // "Trailer" with two attached trailers yields just those two rows, while "trailer" misses
        // every branch and yields the vehicle plus all trailers.
        if (requestedType == com.solnonia.hos.model.impl.AssetType.Vehicle.name) {
            equipment.add(
                EquipmentListOptionModel(
                    equipmentClientId = vehicle.id,
                    equipmentName = vehicle.name,
                    equipmentType = assetTypeToIntegration(vehicle.assetType),
                    selected = true
                )
            )
        } else if (requestedType == com.solnonia.hos.model.impl.AssetType.Trailer.name) {
            equipment.addAll(trailerAssets)
        } else if (requestedType == com.solnonia.hos.model.impl.AssetType.UnlistedTrailer.name) {
            equipment.addAll(unlistedTrailerAsset)
        } else { // AllEquipment (Vehicle + all attached trailers + all unlisted trailers)
            equipment.add(
                EquipmentListOptionModel(
                    equipmentClientId = vehicle.id,
                    equipmentName = vehicle.name,
                    equipmentType = assetTypeToIntegration(vehicle.assetType),
                    selected = true
                )
            )

            equipment.addAll(trailerAssets)
            equipment.addAll(unlistedTrailerAsset)
        }

        return equipment
    }


    private fun getAllEquipmentList(): List<EquipmentListOptionModel> {
        // Unlike the attached path, a missing type here defaults to Vehicle, so only an explicit
        // "All" returns every type.
        val requestedType: String = requestIntent.getStringExtra("HOS_EQUIPMENT_TYPE")
            ?: com.solnonia.hos.model.impl.AssetType.Vehicle.name

        val userVisibilitySetIds = userSession.visibilitySetIds

        var assetList = assetDbHelper.getEquipmentsWithVisibilitySet(userVisibilitySetIds)
        if (requestedType != "All") {
            try {
                // valueOf throws IllegalArgumentException for a name that matches no constant.
                // That is caught below, reported with sendFailure, and the method returns an empty
                // list.
                val requestedVtfType = com.solnonia.hos.model.impl.AssetType.valueOf(requestedType)
                assetList = assetList.filter { it.assetType == requestedVtfType }
            } catch (ex: Exception) {
                sendFailure(
                    ResultCode.HOS_ERROR_EL_UNKNOWN_EQUIPMENT_TYPE,
                    "Unknown specified equipment type"
                )
                return emptyList()
            }
        }

        // An asset is selected when it is the vehicle in userPrefs or among its attached trailer
        // ids; all others come back unselected.
        val list: MutableList<EquipmentListOptionModel> = assetList.map { it ->
            val assigned =
                userPrefs.vehicleAssetId == it.id || userPrefs.attachedTrailerIds.contains(it.id)
            EquipmentListOptionModel(
                equipmentClientId = it.id,
                equipmentName = it.name,
                equipmentType = assetTypeToIntegration(it.assetType),
                selected = assigned
            )
        }.toMutableList()

        // Unlisted trailers are read from today's daily and appended after the database assets,
        // only for All or UnlistedTrailer; a Vehicle request, for example, never includes them.
        if (requestedType == "All" || requestedType == com.solnonia.hos.model.impl.AssetType.UnlistedTrailer.name) {
            val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
            val unlistedTrailers = daily.unlistedTrailersAttached.map {
                EquipmentListOptionModel(
                    equipmentClientId = -1,
                    equipmentName = it.name,
                    equipmentType = AssetType.UnlistedTrailer,
                    selected = true
                )
            }.toMutableList()

            list.addAll(unlistedTrailers)
        }

        return list
    }
}
