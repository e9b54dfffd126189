/*
 * Runs once a permission request completes. When permission is granted, the fragment's camera is
 * launched.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission

internal class DvirBaseFragmentPhotoClickListenerOnClickClosure(private val fragment: DvirBaseFragment) : PermissionListener {

    override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {
        fragment.launchCamera()
    }

    /**
     * A denial is ignored, so the camera simply does not open.
     */
    override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {
    }
}
