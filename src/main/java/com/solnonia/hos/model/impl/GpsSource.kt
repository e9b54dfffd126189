/*
 * Names the three GPS sources, each with a fixed English label.
 */
package com.solnonia.hos.model.impl

enum class GpsSource(private val label: String) {
    MOBILE_DEVICE("Mobile Device (Smartphone/Tablet)"), VBUS_DEVICE("Vbus Device"), EITHER_DEVICE("Either Device");

    companion object
}
