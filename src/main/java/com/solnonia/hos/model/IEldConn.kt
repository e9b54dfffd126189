/*
 * Connection settings for an ELD device: the vbus device, its name and manufacturer, and its
 * network settings.
 */
package com.solnonia.hos.model

import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * Not every ELD field has a setter, so ESN, passwords, PIN and access point password cannot be set
 * through this interface.
 */
interface IEldConn {
    var eldConnectionType: String
    var eldDevice: VbusDevice
    var eldDeviceDescription: String
    var eldDeviceManufacturer: String
    var eldDeviceName: String
    /**
     * The only nullable property here, so callers must handle a missing ESN.
     */
    val eldEsn: Long?
    var eldMacAddress: String
    val eldPassword: String
    val eldPin: String
    val eldWifiApPassword: String
    var eldWifiApSsid: String
    var eldWifiSsid: String
}
