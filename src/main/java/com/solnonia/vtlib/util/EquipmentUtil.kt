/*
 * Keeps vehicle and trailer assets through AssetDbHelper: it creates them, soft-deletes them,
 * updates them and looks them up, and it copies the foreground driver's selected vehicle and
 * trailers to co-driver sessions. Every write sets the asset to RestState.DIRTY before passing it
 * to the db helper. For co-driver propagation, the code compares the co-driver's current daily
 * with the foreground preferences, records equipment history through DriverDailyUtil and launches
 * remark events on applicationScope. It then copies the preferences, requests a preference sync
 * and rebuilds the daily from those preferences. DriverDailyUtil is fetched from its Provider on
 * each use rather than held.
 */
package com.solnonia.vtlib.util

import android.content.Context
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.getTAG
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class EquipmentUtil(private val applicationScope: CoroutineScope,
                    private val assetDbHelper: AssetDbHelper,
                    private val dvirFormDbHelper: DvirFormDbHelper,
                    private val eventFactory: EventFactory,
                    private val syncHelper: SyncHelper,
                    private val driverDailyUtil: Provider<DriverDailyUtil>,
                    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * Read from the application singleton at construction, so VtApplication.instance must already
     * exist when this class is created, because init uses it immediately.
     */
    private val appContext: Context = VtApplication.instance.applicationContext

    /**
     * The placeholders are shared mutable singletons, so a change made through any instance or
     * caller is seen by every user of these objects.
     */
    companion object {
        val DUMMY_VEHICLE_NONE = Asset().apply {
            name = "None"
            assetType = AssetType.Vehicle
            regulationMode = RegulationMode.ELD
        }

        val DUMMY_TRAILER_NONE = Asset().apply {
            name = "None"
            assetType = AssetType.Trailer
            regulationMode = RegulationMode.ELD
        }

        val DUMMY_TRAILER_UNLISTED = Asset().apply {
            name = "Unlisted"
            assetType = AssetType.Trailer
            regulationMode = RegulationMode.ELD
        }

        /**
         * Unlike the other placeholders, this one sets an explicit id of Long.MAX_VALUE and an
         * empty name.
         */
        val DUMMY_VEHICLE_NOT_SELECTED = Asset().apply {
            id = Long.MAX_VALUE
            name = ""
            assetType = AssetType.Vehicle
            regulationMode = RegulationMode.ELD
        }
    }

    /**
     * Each new instance rewrites the same shared trailer placeholder. Only that one is localized:
     * DUMMY_VEHICLE_NONE keeps the literal name "None".
     */
    init {
        translateNoneEquipment()
    }

    private fun translateNoneEquipment() {
        DUMMY_TRAILER_NONE.apply {
            name = appContext.resources.getString(R.string.none)
            vin = appContext.resources.getString(R.string.none)
        }
    }

    fun addEquipment(assetType: AssetType,
                     equipmentName: String,
                     eldFields: Map<String, String>,
                     firmwareVersion: String?,
                     formIds: List<Long>,
                     gpsSource: GpsSource,
                     homeTerminalId: Long,
                     licensePlate: String,
                     country: RStateCountry?,
                     regulationMode: RegulationMode,
                     vbusConnectionRequired: Boolean,
                     odometerOffsetKm: Double,
                     useGpsOdometer: Boolean,
                     useManualEngineHours: Boolean,
                     vin: String,
                     visibilitySets: LongArray
    ) : Boolean {
        // Builds a new asset from the arguments, inserts it, and returns true only if its id is
        // positive after the insert.
        val createdEquipment = Asset().apply {
            this.assetType = assetType
            name = equipmentName
            this.firmwareVersion = firmwareVersion
            // Clearing first makes formIds hold exactly the given list, with no defaults left over
            // from the constructor.
            this.formIds.clear()
            this.formIds.addAll(formIds)
            this.gpsSource = gpsSource
            this.homeTerminalId = homeTerminalId
            this.licensePlate = licensePlate
            this.licensePlateState = country
            this.odometerOffsetKm = odometerOffsetKm
            updateEldValues(eldFields)
            this.regulationMode = regulationMode
            this.vbusConnectionRequired = vbusConnectionRequired
            this.useGpsOdometer = useGpsOdometer
            this.useManualEngineHours = useManualEngineHours
            this.vin = vin
            this@apply.visibilitySetIds = visibilitySets
            restState = RestState.DIRTY
        }

        assetDbHelper.insert(createdEquipment)
        return createdEquipment.id > 0
    }

    /**
     * Soft delete: the row is updated with a deletedAt timestamp rather than removed. The caller's
     * object is changed in place.
     */
    fun deleteEquipment(equipment: IAsset) {
        equipment.apply {
            deletedAt = RDateTime.now()
            restState = RestState.DIRTY
        }
        assetDbHelper.update(equipment)
    }

    /**
     * Returns whatever assetDbHelper.update reports, unchanged.
     */
    fun updateEquipment(equipment: IAsset): Int {

        equipment.restState = RestState.DIRTY

        return assetDbHelper.update(equipment)
    }

    fun getBatchAssetDisplayWrapperWithVisibilitySets(start: Int,
                                                      count: Int,
                                                      visibilitySetIds: LongArray
    ): List<AssetDisplayWrapper> {
        return assetDbHelper.getBatchWrapperWithVisibilitySets(start, count, visibilitySetIds)
    }

    fun getEquipmentByAssetIds(assetIds: List<Long>): List<IAsset> {
        return assetDbHelper.getEquipmentByAssetIds(assetIds)
    }

    fun getEquipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<IAsset> {
        return assetDbHelper.getEquipmentsWithVisibilitySet(visibilitySetIds)
    }

    fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray): Int {
        return assetDbHelper.getEquipmentCountWithVisibilitySet(visibilitySetIds)
    }

    fun getEquipmentById(equipmentId: Long?): IAsset? {
        return assetDbHelper.get(equipmentId)
    }

    fun getEquipmentByServerId(serverId: Long): IAsset? {
        return assetDbHelper.getByServerId(serverId)
    }

    /**
     * Looks up by name alone, then filters by type. If the name belongs to an asset of another
     * type, the result is null and no other asset is tried.
     */
    fun getEquipmentByName(equipmentName: String, equipmentType: AssetType): IAsset? {
        val result = getEquipmentByName(equipmentName)
        return if (result != null && result.assetType == equipmentType) result else null
    }

    fun getEquipmentByName(equipmentName: String): IAsset? {
        return assetDbHelper.getEquipmentByName(equipmentName)
    }

    /**
     * Matches a name of any asset type.
     */
    fun isEquipmentNameExists(equipmentName: String): Boolean {
        return getEquipmentByName(equipmentName) != null
    }

    /**
     * Sets the selected vehicle and attached trailers for all CO-DRIVER sessions
     */
    fun updateCoDriverVehiclesAndTrailers(foregroundSession: UserSession) {
        foregroundSession.coDrivers.forEach { coDriverSession ->
            setCoDriverVehicleTrailer(foregroundSession, coDriverSession)
        }
    }

    /**
     * Works on the daily found for the current instant. If that daily has no vehicle, only the
     * null-safe assignment runs and nothing is saved.
     */
    fun syncDailyVehicleVin(foregroundSession: UserSession, vin: String) {
        val driverDaily = foregroundSession.driverDailyCache.getDaily(RDateTime.now())
        driverDaily.vehicle?.vin = vin

        // History is recorded first, then the asset is saved, then the daily, so the saved daily
        // reflects the updated equipment.
        driverDaily.vehicle?.let { vehicle ->
            driverDailyUtil.get().setEquipmentHistoryForDaily(vehicle, driverDaily)
            updateEquipment(vehicle)
            driverDailyUtil.get().updateDaily(foregroundSession, driverDaily)
        }
    }

    /**
     * Compares the co-driver's daily for today, in the co-driver's own time zone, with the
     * foreground driver's preferences. It records history and remarks for vehicle and trailer
     * changes separately, then mirrors the preferences onto the co-driver.
     */
    fun setCoDriverVehicleTrailer(foregroundSession: UserSession, coDriverSession: UserSession) {
        val now = RDateTime.now()
        val today = coDriverSession.rHosAlg.toRLocalDate(now)
        val currentDriverDaily = coDriverSession.driverDailyCache.getDaily(today)

        val currentAttachedTrailers = currentDriverDaily.trailersAttached
        val currentVehicle = currentDriverDaily.vehicle

        // If no asset matches the preferred id, the shared none-vehicle placeholder stands in, and
        // its id is then used in the comparison below.
        val newSelectedVehicle = assetDbHelper.get(foregroundSession.userPrefs.vehicleAssetId) ?: DUMMY_VEHICLE_NONE
        val newAttachedTrailers = assetDbHelper.getEquipmentByAssetIds(foregroundSession.userPrefs.attachedTrailerIds)

        // Takes the latest VBUS value once, before any coroutine is launched, so the trailer
        // remark uses this snapshot.
        val vbusData = vbusChangedEvents.value.vbusData

        // A daily with no vehicle yields null, which never equals the new id, so the switch is
        // recorded. For example, a current id of 5 and a preferred id of 7 also trigger it.
        if (currentVehicle?.id != newSelectedVehicle.id) {
            driverDailyUtil.get().setEquipmentHistoryForDaily(newSelectedVehicle, currentDriverDaily)

            // Create the switch-vehicle remark event
            applicationScope.launch {
                eventFactory.createSwitchVehicleRemarkEvent(coDriverSession, VbusData.INITAL_VBUS_DATA, null, newSelectedVehicle)
            }
        }

        // Any difference in content or order between the two lists triggers this branch. For
        // example, current [A] and new [] differ, so a remark is made with the attached flag
        // false.
        if (newAttachedTrailers != currentAttachedTrailers
            || !currentAttachedTrailers.containsAll(newAttachedTrailers)) {

            // Logs name and serverId pairs for both lists, along with the log date of the daily.
            CrashUtils.logToDebugFile(getTAG(),
                "Set CO-DRIVER attached trailers: ${newAttachedTrailers.map { "{${it.name}, ${it.serverId}}" }} | " +
                        "Prev attached trailers: ${currentAttachedTrailers.map { "{${it.name}, ${it.serverId}}" }} for Log: ${currentDriverDaily.logDate}")

            // History is recorded only for trailers now attached, not for the ones removed.
            newAttachedTrailers.forEach {
                driverDailyUtil.get().setEquipmentHistoryForDaily(it, currentDriverDaily)
            }

            // Create the switch-trailer remark event
            applicationScope.launch {
                eventFactory.createSwitchTrailerRemarkEvent(
                    coDriverSession,
                    vbusData,
                    newAttachedTrailers,
                    newAttachedTrailers.isNotEmpty()
                )
            }
        }

        // Copied only after the comparisons above, which read the co-driver's daily and not these
        // preferences.
        coDriverSession.userPrefs.apply {
            vehicleAssetId = foregroundSession.userPrefs.vehicleAssetId
            attachedTrailerIds = foregroundSession.userPrefs.attachedTrailerIds
        }

        // Requests an incremental USER_PREFERENCE sync on the co-driver's own account, so the
        // copied selection is synced under that account.
        syncHelper.createSyncRequest(
            coDriverSession.androidAccount,
            ServerObjectType.USER_PREFERENCE,
            SyncRequestType.INCREMENTAL_SYNC
        )

        // Must run after the preference copy, because it rebuilds the co-driver's daily vehicles
        // from those preferences.
        driverDailyUtil.get().updateDriverDailyVehiclesFromPref(coDriverSession)
    }

    /**
     * A display row compared by value: equals checks name, id, assetType and isActive, and
     * hashCode combines the same four fields with multiplier 31, so equal wrappers hash alike.
     */
    class AssetDisplayWrapper(val name: String, val id: Long, val assetType: AssetType, val isActive: Boolean = true) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is AssetDisplayWrapper) return false

            if (name != other.name) return false
            if (id != other.id) return false
            if (assetType != other.assetType) return false
            if (isActive != other.isActive) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + assetType.hashCode()
            // isActive adds 1 when true and 0 when false.
            result = 31 * result + (if (isActive) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "AssetDisplayWrapper(name=$name, id=$id, assetType=$assetType, isActive=$isActive)"
        }

    }

    /**
     * The sequence is lazy, so only the first form id is looked up. If that lookup returns null,
     * the result is null and later ids are not tried. A null asset or an empty formIds list also
     * gives null.
     */
    fun getFormByEquipment(asset: IAsset?): DvirForm? {
        return asset?.formIds?.asSequence()?.map{dvirFormDbHelper.get(it)}?.firstOrNull()
    }

    /**
     * Unlike setCoDriverVehicleTrailer, there is no placeholder fallback here, so a missing asset
     * gives null.
     */
    fun getSelectedVehicle(userSession: UserSession): IAsset? {
        return assetDbHelper.get(userSession.userPrefs.vehicleAssetId)
    }

}
