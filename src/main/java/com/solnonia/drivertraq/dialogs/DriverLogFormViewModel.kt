/*
 * Holds the driver daily being edited in a form dialog and publishes it through dailyEvent when
 * the edit date changes or the driver-daily content URI reports a change. A content observer is
 * registered at construction and unregistered in onCleared, and it reloads the daily for editDate
 * from the session's driverDailyCache. updateDaily writes carrier and driver fields onto the daily
 * currently held in dailyEvent. When the manifest or shipper-commodity text differs, it builds
 * shipping-doc pairs and launches creation of a shipping-doc-changed remark event on the
 * application scope.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.livedata.Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DriverLogFormViewModel(
    private val appContext: Context,
    private val driverDailyUtil: DriverDailyUtil,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    userSession: UserSession,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    val dailyEvent = MutableLiveData<Event<IDriverDaily>>()

    /**
     * Handler() binds callbacks to the looper of the constructing thread, and dailyEvent.value may
     * only be set on the main thread, so the view model must be built there.
     */
    private val observer = object : ContentObserver(Handler()) {

        // Forwards the one-argument variant with the daily URI, so both overloads end in the same
        // reload.
        override fun onChange(selfChange: Boolean) = onChange(
            selfChange,
            VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI
        )

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (uri == VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI) {
                dailyEvent.value = Event(userSession.driverDailyCache.getDaily(editDate))
            }
        }
    }

    /**
     * The initial value does not run the setter, so dailyEvent stays empty until editDate is
     * assigned or the observer fires. Assigning a date equal to the loaded daily's logDate emits
     * nothing; any other date loads and emits that day's daily.
     */
    var editDate = RLocalDate.now()
        set(value) {
            field = value
            if (value != dailyEvent.value?.peekContent()?.logDate) {
                dailyEvent.value = Event(userSession.driverDailyCache.getDaily(field))
            }
        }

    init {
        // With notifyForDescendants set to false, changes reported only for child URIs of the
        // daily URI are not delivered.
        appContext.contentResolver.registerContentObserver(
            VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
            false,
            observer
        )
    }

    override fun onCleared() {
        super.onCleared()
        appContext.contentResolver.unregisterContentObserver(observer)
    }

    fun updateDaily(
        carrier: String,
        carrierDotNumber: String,
        driverFullName: String,
        manifestNo: String,
        shipperCommodity: String
    ) {
        // Does nothing when no daily has been loaded yet.
        dailyEvent.value?.peekContent()?.let { daily ->
            daily.carrier = carrier
            daily.carrierDotNumber = carrierDotNumber
            daily.driverFullName = driverFullName

            if (daily.shippingDocsManifest != manifestNo ||
                daily.shippingDocsShipperCommodity != shipperCommodity
            ) {
                // Example: manifestNo "A,B,C" with shipperCommodity "X,,Y,Z" gives (A,X), (B,N/A),
                // (C,Y). An empty or missing commodity becomes "N/A", and extra commodities beyond
                // the manifest count are dropped.
                val manifestNumbers = manifestNo.split(",")
                val shipperCommodityStr = shipperCommodity.split(",")

                val list = manifestNumbers.mapIndexed { idx, shp ->
                    val mSC = if (idx <= shipperCommodityStr.size - 1 &&
                        shipperCommodityStr[idx].isNotEmpty()
                    ) shipperCommodityStr[idx] else "N/A"
                    ShippingDoc(shp, mSC)
                }

                // Takes the vehicle bus snapshot now, before launching, so the remark event
                // carries the data current at the time of the edit.
                val vbusData = vbusChangedEvents.value.vbusData
                // Runs on the application scope, so event creation can continue after this view
                // model is cleared.
                applicationScope.launch {
                    eventFactory.createShippingDocChangedRemarkEvent(
                        userSession, vbusData, RDateTime.now(), daily, driverDailyUtil, list
                    )
                }
            }
        }
    }
}
