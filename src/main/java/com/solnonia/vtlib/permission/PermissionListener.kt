/*
 * Callback for permission results; both methods default to doing nothing, so implementers override
 * only what they need.
 */
package com.solnonia.vtlib.permission

interface PermissionListener {
    fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {}

    fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {}
}
