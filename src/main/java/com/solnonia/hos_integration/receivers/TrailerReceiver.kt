/*
 * Handles a trailer hook or drop request carried in an Intent: it changes which trailers the
 * current session has attached and replies with a result intent. go reads the action type and
 * trailer extras, looks the name up as listed trailer equipment, and picks one of three paths. The
 * first is unlisted trailers kept on the current daily, used only when no listed trailer matches
 * and the integration app type isHos3. The other two are the listed-trailer hook and drop. Listed
 * trailers are stored as ids in userPrefs, which are synced and then copied into the daily. Each
 * success replies with the attached equipment as JSON and launches a remark event on
 * applicationScope without waiting for it.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AssetType as IntegrationAssetType
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.UserUtils

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Used for switching the currently attached trailers.
 */
internal class TrailerReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val gson: Gson,
    private val devicePreferences: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val networkUtils: NetworkUtils
) : AbstractReceiver(context, intent, userSession) {
    /**
     * Parsed from the HOS_ACTION_TYPE extra in go. Every later branch and each choice of error
     * code reads it through the trailerActionType field.
     */
    private enum class TrailerActionType {
        HOOK, DROP
    }

    /**
     * A working copy filled in go from the current daily. saveUnlistedTrailer changes it by one
     * trailer and then assigns it back to the daily. The lateinit fields below are also set only
     * in go, so reading them before go runs throws.
     */
    private val unlistedAttachedTrailers: MutableList<UnlistedTrailer> = mutableListOf()
    private lateinit var trailerActionType: TrailerActionType
    private lateinit var daily: IDriverDaily

    override fun go() {
        // The third argument is the default given to EnumUtils.getEnum; the !! throws if that call
        // still returns null.
        trailerActionType = EnumUtils.getEnum(
            TrailerActionType::class.java,
            requestIntent.getStringExtra("HOS_ACTION_TYPE"),
            TrailerActionType.HOOK
        )!!
        val trailerName = requestIntent.getStringExtra("HOS_TRAILER_NAME")
        val licensePlate = requestIntent.getStringExtra("HOS_TRAILER_LICENSE")

        // The daily is read once for the current time and kept in the field, so
        // saveUnlistedTrailer works on this same object.
        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        // Starts from the trailers already on the current daily; saveUnlistedTrailer then adds or
        // removes one trailer within this copy.
        unlistedAttachedTrailers.addAll(daily.unlistedTrailersAttached)
        // A missing name skips the lookup and leaves equipment null.
        val equipment = trailerName?.let { name ->
            equipmentUtil.getEquipmentByName(name, AssetType.Trailer)
        }
        // A name that matches no listed trailer goes to the unlisted path only when the app type
        // passes isHos3. Otherwise a null equipment is passed on to hookTrailer or dropTrailer.
        val isUnlistedTrailer = (equipment == null) && devicePreferences.appTypeIntegration.isHos3()
        when (trailerActionType) {
            TrailerActionType.HOOK -> {
                if (isUnlistedTrailer) {
                    // Missing extras become empty strings, and areUnlistedTrailerFieldsCorrect
                    // then decides whether they are accepted.
                    val name = trailerName ?: ""
                    val license = licensePlate ?: ""
                    saveUnlistedTrailer(name, license)
                } else {
                    // Unlike the other errors, a hook without a name throws out of go instead of
                    // sending a failure result.
                    if (trailerName == null) {
                        throw InvalidPropertyException("TrailerName", "Missing required intent extra")
                    }
                    hookTrailer(equipment, trailerName)
                }
            }

            TrailerActionType.DROP -> if (isUnlistedTrailer) {
                val name = trailerName ?: ""
                val license = licensePlate ?: ""
                saveUnlistedTrailer(name, license)
            } else {
                // A null equipment here makes dropTrailer send a failure rather than throw.
                dropTrailer(equipment)
            }
        }
    }

    private fun saveUnlistedTrailer(name: String, licensePlate: String) {
        // Only the validation uses the uppercased plate. The UnlistedTrailer below is built from
        // licensePlate as received, and contains and remove compare against that value.
        val normalizedLicensePlate = licensePlate.uppercase(Locale.getDefault())
        if (!areUnlistedTrailerFieldsCorrect(name, normalizedLicensePlate)) {
            return
        }
        val trailer = UnlistedTrailer(
            name,
            licensePlate
        )

        // A trailer already in the list is removed on DROP and left attached on HOOK. One not in
        // the list is added on HOOK; on DROP the remove changes nothing.
        val isAlreadyAttached = unlistedAttachedTrailers.contains(trailer)
        if (!isAlreadyAttached) {
            if (trailerActionType == TrailerActionType.HOOK) {
                unlistedAttachedTrailers.add(trailer)
            } else {
                unlistedAttachedTrailers.remove(trailer)
            }
        } else if (trailerActionType == TrailerActionType.DROP) {
            unlistedAttachedTrailers.remove(trailer)
        }
        // Taken from the daily before the new list is assigned at the assignment below, so it
        // still holds the old state that the difference and the no-change check need.
        val previousTrailers = daily.unlistedTrailersAttached

        // Set equality in both directions, ignoring order and duplicates. If the change left the
        // list as it was, for example a DROP of a trailer that was never attached or a HOOK of one
        // already attached, the request fails with "No Changes Detected."
        val isSameTrailerOnHook = previousTrailers.containsAll(unlistedAttachedTrailers)
                && unlistedAttachedTrailers.containsAll(previousTrailers)
        // On no change nothing is saved and no event is raised.
        if (isSameTrailerOnHook) {
            sendFailure(
                if (trailerActionType == TrailerActionType.HOOK) {
                    ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED
                } else {
                    ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED
                },
                "No Changes Detected."
            )
            return
        }

        // History is set for every trailer still attached, not only for the one just hooked.
        unlistedAttachedTrailers.forEach { unlistedTrailer ->
            driverDailyUtil.setUnlistedTrailerHistoryForDaily(unlistedTrailer, daily)
        }
        // The daily now refers to this receiver's list instance, while previousTrailers keeps the
        // old one.
        daily.unlistedTrailersAttached = unlistedAttachedTrailers

        // The difference against the previous list splits the change into attach and detach remark
        // events. After a single change at most one of the two lists is non-empty.
        val attachedTrailers = unlistedAttachedTrailers.filter {
            !previousTrailers.contains(it)
        }
        val dettachedTrailers = previousTrailers.filter {
            !unlistedAttachedTrailers.contains(it)
        }

        // The daily is saved before the events are created and the reply is sent.
        driverDailyUtil.updateDaily(userSession, daily)

        // The vbus snapshot and timestamp are captured once, so both remark events carry the same
        // values even though they run later.
        val vbusData = vbusChangedEvents.value.vbusData
        val date = RDateTime.now()

        if (attachedTrailers.isNotEmpty()) {
            // The event is launched and not awaited, so sendSuccess below can run before it is
            // created.
            applicationScope.launch {
                eventFactory.createSwitchUnlistedTrailerRemarkEvent(
                    session = userSession,
                    vbusData = vbusData,
                    timestamp = date,
                    newTrailers = attachedTrailers,
                    trailersTaken = true
                )
            }
        }
        if (dettachedTrailers.isNotEmpty()) {
            applicationScope.launch {
                eventFactory.createSwitchUnlistedTrailerRemarkEvent(
                    session = userSession,
                    vbusData = vbusData,
                    timestamp = date,
                    newTrailers = dettachedTrailers,
                    trailersTaken = false
                )
            }
        }
        // The reply lists all unlisted trailers now on the daily, not just the changed one. Each
        // entry has id -1 because unlisted trailers have no equipment id.
        val equipmentListOptionModels: MutableList<EquipmentListOptionModel> = mutableListOf()
        daily.unlistedTrailersAttached.forEach {
            val option = EquipmentListOptionModel(
                -1,
                it.name,
                IntegrationAssetType.UnlistedTrailer,
                true
            )
            equipmentListOptionModels.add(option)
        }
        val resultIntent = Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(equipmentListOptionModels))
        sendSuccess(resultIntent)
    }

    /**
     * Removes one listed trailer id from userPrefs and reports the remaining attached equipment.
     * Failure is reported when the trailer is null or is not in the attached ids.
     */
    private fun dropTrailer(trailer: IAsset?) {
        if (trailer == null) {
            sendFailure(ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED, "Trailer drop failed! No trailer to dropped.")
            return
        }

        val attachedTrailerIds = userSession.userPrefs.attachedTrailerIds
        val attachedEquipment = equipmentUtil.getEquipmentByAssetIds(attachedTrailerIds)
        // Membership is checked on the raw id list, but the new list is built from equipment
        // resolved from those ids. For example, ids [5, 7] with 7 dropped give [5], and an id that
        // getEquipmentByAssetIds does not resolve is also left out of the saved list.
        if (attachedTrailerIds.contains(trailer.id)) {
            val dropAttachedEquipment = attachedEquipment.filter { it.id != trailer.id }
            userPrefs.attachedTrailerIds = dropAttachedEquipment.map { it.id }

            // userPrefs is written first, because both the sync and the daily update read the new
            // attached ids from it.
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            driverDailyUtil.updateDriverDailyVehiclesFromPref(userSession)

            val equipmentListOptionModels: MutableList<EquipmentListOptionModel> = mutableListOf()
            dropAttachedEquipment.forEach {
                val type = assetTypeToIntegration(it.assetType)
                val option = EquipmentListOptionModel(
                    it.id,
                    it.name,
                    type,
                    true
                )
                equipmentListOptionModels.add(option)
            }
            val resultIntent = Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(equipmentListOptionModels))
            // The reply goes out before the drop remark event is launched.
            sendSuccess(resultIntent)

            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                val dropAsset = listOf(trailer)
                eventFactory.createSwitchTrailerRemarkEvent(
                    userSession,
                    vbusData,
                    dropAsset,
                    false
                )
            }
        } else {
            sendFailure(ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED, "Trailer drop failed! Trailer was not hooked.")
        }
    }

    /**
     * Hooks a listed trailer by id. If the equipment is unknown and the user may manage equipment,
     * the trailer is first created by name.
     */
    private fun hookTrailer(equipment: IAsset?, trailerName: String) {
        var trailer = equipment
        if (trailer == null) {
            // Without that authorization, equipment stays null and the hook fails below with
            // "Trailer not found."
            if (userUtils.isAuthorizedManageEquipment(userPrefs.userServerId)) {
                val user = userUtils.getUserByServerId(userPrefs.userServerId)
                // A user that cannot be found gives home terminal 0.
                val homeTerminalId = user?.homeTerminalId ?: 0L

                equipmentUtil.addEquipment(
                    AssetType.Trailer,
                    trailerName,
                    HashMap(),
                    "",
                    ArrayList(),
                    GpsSource.EITHER_DEVICE,
                    homeTerminalId,
                    "",
                    null,
                    RegulationMode.ELD,
                    true,
                    0.0,
                    false,
                    false,
                    "",
                    userSession.visibilitySetIds
                )
                // The stored asset is read back by name after the add, so the hook uses the saved
                // record. If this still returns null, the failure below is sent.
                trailer = equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer)
                syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }

        val attachedTrailerIds = userSession.userPrefs.attachedTrailerIds
        val attachedEquipment = equipmentUtil.getEquipmentByAssetIds(attachedTrailerIds)

        if (trailer == null) {
            sendFailure(ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED, "Trailer hook failed! Trailer not found.")
            return
        }
        val alreadyAttached = attachedEquipment.any { it.id == trailer.id }
        if (!alreadyAttached) {
            // The new id is appended at the end. For example, attached [3, 4] hooked with 9 gives
            // [3, 4, 9].
            val newHooking = (attachedEquipment.asSequence().filter { it.id != trailer.id } + trailer).toList()
            userPrefs.attachedTrailerIds = newHooking.map { it.id }

            // As in dropTrailer, prefs are synced and the daily is then rebuilt from them.
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            driverDailyUtil.updateDriverDailyVehiclesFromPref(userSession)

            val equipmentListOptionModels: MutableList<EquipmentListOptionModel> = mutableListOf()
            newHooking.forEach {
                val type = assetTypeToIntegration(it.assetType)
                val option = EquipmentListOptionModel(
                    it.id,
                    it.name,
                    type,
                    true
                )
                equipmentListOptionModels.add(option)
            }
            val resultIntent = Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(equipmentListOptionModels))
            sendSuccess(resultIntent)

            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                val hookedAssets = listOf(trailer)
                eventFactory.createSwitchTrailerRemarkEvent(
                    userSession,
                    vbusData,
                    hookedAssets,
                    true
                )
            }
        } else {
            // Already in userPrefs: nothing is saved. The reply is built from the trailers on the
            // current daily instead of the pref list.
            val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
            val attachedEquipment = daily.trailersAttached
            val equipmentListOptionModels: MutableList<EquipmentListOptionModel> = mutableListOf()
            attachedEquipment.forEach {
                val type = assetTypeToIntegration(it.assetType)
                val option = EquipmentListOptionModel(
                    it.id,
                    it.name,
                    type,
                    true
                )
                equipmentListOptionModels.add(option)
            }
            val resultIntent = Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(equipmentListOptionModels))

            // Success needs the daily to contain this trailer, compared with IAsset equality, and
            // a network connection. If either is missing, the result is a hook failure even though
            // the id is already attached.
            val isTrailerAttachedToUser = daily.trailersAttached.contains(trailer) && networkUtils.isNetworkAvailable
            if (isTrailerAttachedToUser) {
                sendSuccess(resultIntent)
            } else {
                sendFailure(ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED, "Trailer hook failed! Unable to successfully hook trailer.")
            }
        }
    }

    /**
     * Sends the failure itself before returning false, so callers only return. The name is checked
     * before the plate, and the error code follows the action type.
     */
    private fun areUnlistedTrailerFieldsCorrect(name: String, licensePlate: String): Boolean {
        val errorCode = if (trailerActionType == TrailerActionType.HOOK) {
            ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED
        } else {
            ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED
        }
        if (!UnlistedTrailerUtil.isNameValid(name)) {
            val errorStatus = context.getString(R.string.st_equipment_name_trailer_error)
            sendFailure(errorCode, errorStatus)
            return false
        }
        if (!UnlistedTrailerUtil.isLicensePlateValid(licensePlate)) {
            val errorStatus = context.getString(R.string.error_license_plate)
            sendFailure(errorCode, errorStatus)
            return false
        }
        return true
    }
}
