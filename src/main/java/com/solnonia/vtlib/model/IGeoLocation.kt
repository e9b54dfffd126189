/*
 * Only getters are declared, so a place cannot be changed through this type.
 */
package com.solnonia.vtlib.model

/**
 * A named place (city, town) with its state and population, located by a point.
 */
interface IGeoLocation {
    val name: String
    val state: String
    val population: Int
    val latitude: Double
    val longitude: Double
}
