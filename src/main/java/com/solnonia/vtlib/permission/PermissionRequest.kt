/*
 * Pairs the requested permissions with the listener to notify; permissions gives the first
 * manifest string of each entry for the system request.
 */
package com.solnonia.vtlib.permission

class PermissionRequest(
    private val vtPermissions: Array<VtPermission>,
    requestCode: Int,
    val permissionListener: PermissionListener
) {
    val permissions: Array<String>
        get() = vtPermissions.map { it.permission }.toTypedArray()
}
