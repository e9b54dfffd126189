/*
 * Records a remark event when shipping documents change and spreads the new values to the places
 * that keep them. makeBuilder adds every document's manifest and shipper/commodity to the history
 * record as a JSON array. addEvent first calls the base addEvent. It then merges all documents'
 * comma-separated values without duplicates and writes them to the daily log and, only for the
 * current day, to user preferences. Finally it saves the daily, syncs preferences and copies the
 * daily's shipping docs to each co-driver.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ShippingDocChanged
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ShippingDocChangedRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val daily: IDriverDaily,
    private val driverDailyUtil: DriverDailyUtil,
    private val shippingDocs: List<ShippingDoc>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Shipping Docs updated",
    eventTime = eventTime,
    eventType = ShippingDocChanged,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * Each document becomes one JSON object tagged ShipperAndCommodity, with its manifest and
     * commodity strings kept unsplit, so an empty shippingDocs list encodes as "[]".
     */
    protected override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.eventTypeSpecificData = Json.encodeToString(shippingDocs.map {
            ShippingDocChangedEventTypeSpecificData(
                shippingType = XrsShippingType.ShipperAndCommodity,
                shippingInfo = it.shippingDocsManifest,
                commodity = it.shipperCommodity,
            )
        })
        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        val history = super.addEvent()

        // toMutableSet keeps first-seen order and drops repeats across documents, e.g. manifests
        // "A, B" and "B,C" give [A, B, B, C] and then "A,B,C".
        val combinedManifest = shippingDocs
            .flatMap { listFromCsv(it.shippingDocsManifest) }
            .toMutableSet()
            .joinToString(",")

        val combinedShipperCommodity = shippingDocs
            .flatMap { listFromCsv(it.shipperCommodity) }
            .toMutableSet()
            .joinToString(",")

        // A past day's daily is still updated below, but preferences change only when the edited
        // daily is today's.
        if (daily.isCurrentDay) {
            userPrefs.shipmentDocsManifest = combinedManifest
            userPrefs.shippingDocsShipperCommodity = combinedShipperCommodity
        }

        daily.shippingDocsManifest = combinedManifest
        daily.shippingDocsShipperCommodity = combinedShipperCommodity

        // The daily is saved after both fields are set, and the co-driver loop below receives that
        // same updated daily object.
        driverDailyUtil.updateDaily(userSession, daily)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        userSession.coDrivers.forEach {
            driverDailyUtil.setCoDriverShippingDocs(it, userSession, daily)
        }

        return history
    }

    // Splits a comma-separated value, dropping all whitespace and leading/trailing commas
    private fun listFromCsv(s: String): List<String> {
        // Blank input would otherwise reduce to "" and split into [""], adding an empty entry to
        // the merged set.
        if (s.isBlank()) {
            return mutableListOf()
        }
        return Regex("\\s").replace(s, "").trim(',').split(",")
    }

    companion object {}

    /**
     * Of these values, only ShipperAndCommodity is used in this class.
     */
    enum class XrsShippingType { Manifest, Route, ShipperAndCommodity, BillOfLading }

    /**
     * The fields are private because the class only defines the JSON shape written to
     * eventTypeSpecificData, and it is never read here.
     */
    @Serializable
    data class ShippingDocChangedEventTypeSpecificData(
        private val shippingType: XrsShippingType,
        private val shippingInfo: String,
        private val commodity: String
    )
}
