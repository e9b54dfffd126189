/*
 * Wraps one suspend call in a function object. The call has the dialog's eventFactory create a
 * shipping-doc-changed remark event from the dialog's userSession, daily and driverDailyUtil, the
 * captured vbusData and shippingDocs, and the current time.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class ShippingDocsDialogOnCreateDialogClosure1x5(
    private val dialog: ShippingDocsDialog,
    private val vbusData: VbusData,
    private val shippingDocs: List<ShippingDoc>
) : suspend (CoroutineScope) -> Unit {
    /**
     * RDateTime.now() is read each time invoke runs, not when this object is constructed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.eventFactory.createShippingDocChangedRemarkEvent(
            dialog.userSession,
            vbusData,
            RDateTime.now(),
            dialog.daily,
            dialog.driverDailyUtil,
            shippingDocs
        )
    }
}
