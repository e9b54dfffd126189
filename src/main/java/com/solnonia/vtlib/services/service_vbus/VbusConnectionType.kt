/*
 * Five constants, one for each kind of link the app can use.
 */
package com.solnonia.vtlib.services.service_vbus

/**
 * How the app reaches a VbusDevice.
 */
enum class VbusConnectionType {
    Bluetooth,
    BluetoothLe,
    Intent,
    Serial,
    Wifi,
}
