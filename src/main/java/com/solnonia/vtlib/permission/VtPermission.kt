/*
 * Maps app-level permission names to one or more Android manifest permission strings and back, and
 * builds a rationale text from the enum name.
 */
package com.solnonia.vtlib.permission

import android.Manifest
import android.content.Context
import com.solnonia.vtlib.R

enum class VtPermission(private val manifestPermissions: Array<String>) {
    BluetoothScan(arrayOf(Manifest.permission.BLUETOOTH_SCAN)),
    BluetoothConnect(arrayOf(Manifest.permission.BLUETOOTH_CONNECT)),
    Camera(arrayOf(Manifest.permission.CAMERA)),
    Contact(arrayOf(Manifest.permission.GET_ACCOUNTS)),
    Location(
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    ),
    LocationBackground(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)),
    Microphone(arrayOf(Manifest.permission.RECORD_AUDIO)),
    Phone(arrayOf(Manifest.permission.READ_PHONE_STATE)),
    Storage(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE));

    /**
     * Only the first string is used for checks and requests, so Location is checked and requested
     * as fine location.
     */
    val permission: String
        get() = manifestPermissions[0]

    fun contains(permission: String) = manifestPermissions.contains(permission)

    fun getRationaleMessage(context: Context): String {
        val template = context.getString(R.string.warning_permission_grant_required)
        return String.format(template, this.name)
    }

    companion object {
        /**
         * Finds the first constant whose array contains the string, so both fine and coarse
         * location strings map back to Location; unknown strings give null.
         */
        fun getByPermission(permission: String): VtPermission? =
            values().find { it.contains(permission) }
    }
}
