/*
 * Reads or edits the shipment list kept in user preferences as two parallel comma-separated
 * strings: document references and shipper commodities. The get action returns the current daily's
 * driver id and carrier along with both lists split apart. Any other action parses both strings
 * into an ordered reference-to-commodity map, then adds or removes the intent's shipment ids and
 * rejoins the map. If either string would change, it launches a shipping-doc remark event built
 * from the current vbus data and daily. Exceptions become a failure reply coded by action type.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ShipmentReceiver(
    private val applicationScope: CoroutineScope,
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val driverDailyUtil: DriverDailyUtil,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    private fun retrieveCurrentShipment() {
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val result = Intent(resultAction)
        result.putExtra("HOS_EXTRA_SM_DRIVER_ID", daily.userServerId)
        result.putExtra("HOS_EXTRA_SM_SHIPPER_NAME", daily.carrier)
        // Trimming happens before trailing empties are dropped, so "A, B, " gives [A, B] and an
        // empty manifest gives an empty array.
        result.putExtra(
            "HOS_EXTRA_SM_DOCUMENT_NUMBERS",
            userPrefs.shipmentDocsManifest.split(",".toRegex()).map { it.trim() }
                .dropLastWhile { it.isEmpty() }.toTypedArray()
        )
        result.putExtra(
            "HOS_EXTRA_SM_COMMODITY",
            userPrefs.shippingDocsShipperCommodity.split(",".toRegex()).map { it.trim() }
                .dropLastWhile { it.isEmpty() }.toTypedArray()
        )
        sendSuccess(result)
    }

    /**
     * Only the manifest-get action reads. Every other action, including unknown ones, goes to add
     * or remove.
     */
    override fun go() {
        if ("com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST" == requestIntent.action) {
            retrieveCurrentShipment()
        } else {
            addOrRemoveShipment()
        }
    }

    enum class ShipmentActionType {
        ADD, REMOVE
    }

    private fun addOrRemoveShipment() {
        // ADD is passed as the fallback value for the HOS_ACTION_TYPE lookup.
        val actionType = EnumUtils.getEnum(
            ShipmentActionType::class.java,
            requestIntent.getStringExtra("HOS_ACTION_TYPE"),
            ShipmentActionType.ADD
        )

        try {
            // Here trailing empties are dropped before trimming. So "A, " keeps an empty entry
            // after the trim, while "A," does not.
            val shipmentDocRefs = userPrefs.shipmentDocsManifest.split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .map { it.trim() }
                .toMutableList()
            val shipperCommodities = userPrefs.shippingDocsShipperCommodity.split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .map { it.trim() }
                .toMutableList()

            // Document refs without a matching commodity get "N/A"
            val shippingDocsShipperCommodityMap = LinkedHashMap<String, String>()
            // Entries are paired by index: refs [A, B, C] with commodities [x, y] give A=x, B=y,
            // C=N/A. A repeated ref keeps its first position but takes the later commodity.
            shippingDocsShipperCommodityMap.putAll(shipmentDocRefs.mapIndexed { index, docRef ->
                Pair(
                    docRef,
                    if (index <= shipperCommodities.size - 1) shipperCommodities[index] else "N/A"
                )
            })

            // A missing id or description array becomes an empty list, so the map stays as it was
            // read.
            val shipmentDocIds = requestIntent
                .getStringArrayExtra("HOS_SHIPMENT_ID")?.toList().orEmpty()
                .dropLastWhile { it.isEmpty() }
                .map { it.trim() }
                .toMutableList()
            val shipmentDescs =
                requestIntent.getStringArrayExtra("HOS_SHIPMENT_DESCRIPTION")?.toList().orEmpty()
                    .map { it.trim() }
                    .toMutableList()

            if (actionType == ShipmentActionType.ADD) {
                // An existing id is overwritten in place and a new one is appended at the end. Ids
                // [D, E] with descriptions [z] give D=z and E=N/A, and an empty description also
                // yields N/A.
                shipmentDocIds.forEachIndexed { index, docId ->
                    shippingDocsShipperCommodityMap[docId] =
                        if (index <= shipmentDescs.size - 1 && shipmentDescs[index].isNotEmpty()) {
                            shipmentDescs[index]
                        } else "N/A"
                }
            } else {
                // Ids that are not in the map are ignored.
                shipmentDocIds.forEach {
                    shippingDocsShipperCommodityMap.remove(it)
                }
            }

            // These respect the original order on the map
            val shipmentDocRef = shippingDocsShipperCommodityMap.keys.joinToString(separator = ", ")
            val shippingDocDesc =
                shippingDocsShipperCommodityMap.values.joinToString(separator = ", ")

            // Both lists are rejoined with ", ", so a stored "A,B" differs from "A, B" and
            // triggers an event even when the list itself has not changed.
            if (userPrefs.shipmentDocsManifest != shipmentDocRef || userPrefs.shippingDocsShipperCommodity != shippingDocDesc) {
                // Vbus data, the shipping docs and the daily are all captured here, before the
                // coroutine runs.
                val vbusData =
                    vbusChangedEvents.value.vbusData
                val shippingDocs = shippingDocsShipperCommodityMap.map {
                    ShippingDoc(shippingDocsManifest = it.key, shipperCommodity = it.value)
                }
                val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
                // Event creation runs on the application scope and is not awaited. Success is sent
                // immediately after launching.
                applicationScope.launch {
                    eventFactory.createShippingDocChangedRemarkEvent(
                        userSession,
                        vbusData,
                        RDateTime.now(),
                        daily,
                        driverDailyUtil,
                        shippingDocs
                    )
                }
            }
            sendSuccess()
        } catch (ex: Exception) {
            // The failure code follows the parsed action type, and a null exception message
            // becomes an empty string.
            val resultCode = if (actionType == ShipmentActionType.ADD)
                ResultCode.CHANGE_SHIPMENT_ERROR_ADD_FAILED
            else ResultCode.CHANGE_SHIPMENT_ERROR_REMOVE_FAILED
            Log.e(getTAG(this), "ADD/REMOVE shipment from intent failed", ex)
            sendFailure(resultCode, ex.message ?: "")
        }
    }
}
