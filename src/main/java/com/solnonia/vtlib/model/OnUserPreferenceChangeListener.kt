/*
 * Receives preference changes by property id; reinitialization defaults to doing nothing.
 */
package com.solnonia.vtlib.model

interface OnUserPreferenceChangeListener {
    fun onUserPreferenceChanged(propertyId: String)
    fun onUserPreferenceReinitialized() {}
}
