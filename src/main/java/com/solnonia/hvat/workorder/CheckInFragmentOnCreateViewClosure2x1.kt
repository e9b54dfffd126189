/*
 * Permission callback for CheckInFragment. When the permissions are granted, it has the fragment
 * start its picture-taking intent; a denial does nothing, whatever the request code.
 */
package com.solnonia.hvat.workorder

import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission

class CheckInFragmentOnCreateViewClosure2x1(private val fragment: CheckInFragment) : PermissionListener {

    override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {
        fragment.dispatchTakePictureIntent()
    }

    override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {
        // no operation
    }
}
