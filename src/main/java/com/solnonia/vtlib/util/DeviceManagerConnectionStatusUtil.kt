/*
 * Reports how long an asset has been connected, from the begin timestamp of its current status row
 * up to now. It returns zero when there is no asset or no current status.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IAsset
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper

class DeviceManagerConnectionStatusUtil(private val dbHelper: DeviceManagerConnectionStatusDbHelper) {

    fun getConnectedDuration(asset: IAsset?): RDuration {
        if (asset == null) {
            return RDuration.ZERO
        }

        val currentStatus = dbHelper.getCurrentStatusByAsset(asset.id)
        val connectedDuration = currentStatus?.run {
            return@run RDuration(beginTimestamp, RDateTime.now())
        }?: RDuration.ZERO

        return connectedDuration
    }
}
