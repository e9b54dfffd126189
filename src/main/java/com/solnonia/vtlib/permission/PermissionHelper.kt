/*
 * Requests Android runtime permissions described by VtPermission and routes each result back to a
 * PermissionListener by request code. requestPermissions filters out what is already granted, may
 * show a location explanation dialog, then stores a PermissionRequest in a process-wide registry
 * before asking the system. The hosting activity must forward its result to
 * onRequestPermissionsResult, which looks up the stored request, calls permissionAllowed or
 * permissionDenied and removes the entry. On Android 11 and later, a granted Location request is
 * followed by a dialog and a separate background-location request.
 */
package com.solnonia.vtlib.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solnonia.vtlib.R

class PermissionHelper(private val activity: Activity) {

    /**
     * The registry is shared by every PermissionHelper in the process, so request codes must be
     * unique across helpers while a request is pending.
     */
    private val permissionRequests = PermissionRequests.getInstance()

    private fun filterPermissionsNotGranted(permissions: Array<VtPermission>): Array<VtPermission> {
        val permissionsToRequest = ArrayList<VtPermission>()
        for (permission in permissions) {
            if (!isPermissionGranted(activity.applicationContext, permission)) {
                permissionsToRequest.add(permission)
            }
        }
        return permissionsToRequest.toTypedArray()
    }

    fun requestPermissions(
        permissions: Array<VtPermission>, requestCode: Int, permissionListener: PermissionListener
    ) {
        // A code that is already pending is ignored without any callback, so reusing a code before
        // its result arrives drops the second listener.
        if (permissionRequests.get(requestCode) != null) return

        val permissionsToRequest = filterPermissionsNotGranted(permissions)
        // When everything is already granted, no request is made and permissionAllowed is called directly.
        if (permissionsToRequest.isNotEmpty()) {
            // Up to Android 10 the explanation dialog appears whenever the input, not only the
            // missing subset, contains a location permission. The request runs only after Accept,
            // since the dialog cannot be cancelled.
            if (isLocationPermissionRequested(permissions) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                val message = String.format(
                    activity.applicationContext.getString(R.string.location_permission_message),
                    activity.applicationContext.getString(R.string.app_name)
                )
                AlertDialog.Builder(activity)
                    .setTitle(R.string.background_location_permission_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.accept) { _, _ ->

                        performPermissionsRequest(
                            permissionsToRequest,
                            requestCode,
                            permissionListener
                        )
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            } else {
                performPermissionsRequest(permissionsToRequest, requestCode, permissionListener)
            }
        } else {
            // Here the listener receives the full input list, not a filtered one.
            permissionListener.permissionAllowed(requestCode, permissions.toMutableList())
        }
    }

    private fun isLocationPermissionRequested(permissions: Array<VtPermission>): Boolean {
        for (permission in permissions) {
            if (permission == VtPermission.Location || permission == VtPermission.LocationBackground) {
                return true
            }
        }
        return false
    }

    private fun performPermissionsRequest(
        permissions: Array<VtPermission>,
        requestCode: Int,
        listener: PermissionListener
    ) {
        // The request is registered before the system call so the result callback can find it.
        // Only the first manifest string of each VtPermission is requested.
        val permissionRequest = PermissionRequest(permissions, requestCode, listener)
        permissionRequests.put(requestCode, permissionRequest)
        ActivityCompat.requestPermissions(
            activity, permissionRequest.permissions, requestCode
        )
    }

    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        val permissionRequest: PermissionRequest? = permissionRequests.get(requestCode)
        if (permissionRequest != null) {
            // Holds the VtPermission for every permission string in the result, whether granted or
            // not, and goes to whichever callback runs. Location can appear twice because its fine
            // and coarse strings both map to it.
            val deniedPermissions: MutableList<VtPermission> = ArrayList()

            for (permission in permissions) {
                val vtPermission = VtPermission.getByPermission(permission)
                if (vtPermission != null) {
                    deniedPermissions.add(vtPermission)
                }
            }
            // Every grant result must be granted. An empty result array, as delivered for an
            // interrupted request, counts as not granted.
            if (verifyPermissions(grantResults)) {
                // On Android 11 and later, background location is requested separately after
                // foreground location. A second request under the same code starts from the
                // dialog, with a listener whose default methods do nothing.
                if (deniedPermissions.contains(VtPermission.Location) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val message = activity.applicationContext.getString(R.string.location_permission_message)
                        .format(activity.applicationContext.getString(R.string.app_name)) +
                            "\n\n" +
                            activity.applicationContext.getString(R.string.background_location_permission_message)

                    AlertDialog.Builder(activity)
                        .setTitle(R.string.background_location_permission_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.accept) { _, _ ->

                            performPermissionsRequest(
                                arrayOf(VtPermission.LocationBackground),
                                requestCode,
                                object : PermissionListener { }
                            )
                        }
                        .setCancelable(false)
                        .create()
                        .show()
                }

                permissionRequest.permissionListener
                    .permissionAllowed(requestCode, deniedPermissions)
            } else {

                permissionRequest.permissionListener
                    .permissionDenied(requestCode, deniedPermissions)
            }
            // The entry is removed right after the callback. The background follow-up registers
            // only once Accept is tapped, which happens after this removal, so it does not collide
            // with this entry.
            permissionRequests.remove(requestCode)
        }
    }

    private fun verifyPermissions(grantResults: IntArray): Boolean {
        if (grantResults.isEmpty()) return false
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    /**
     * Keyed by the request code widened to Long. The single instance is created lazily on first
     * use and then kept for the process.
     */
    private class PermissionRequests private constructor() {

        private val permissionRequests: LongSparseArray<PermissionRequest> = LongSparseArray()

        fun put(requestCode: Int, permissionRequest: PermissionRequest) {
            permissionRequests.put(requestCode.toLong(), permissionRequest)
        }

        fun get(requestCode: Int): PermissionRequest? = permissionRequests.get(requestCode.toLong())

        fun remove(requestCode: Int) = permissionRequests.remove(requestCode.toLong())

        companion object {
            private var theInstance: PermissionRequests? = null

            fun getInstance(): PermissionRequests {
                if (theInstance == null) {
                    theInstance = PermissionRequests()
                }
                return theInstance!!
            }
        }
    }

    companion object {
        fun appendPermissionsToLocationPermission(vararg permission: VtPermission): Array<VtPermission> {
            // Returns the given permissions followed by locationPermissions, e.g. Camera gives
            // [Camera, Location, LocationBackground] on Android 10 and later.
            return arrayOf(*permission, *locationPermissions)
        }

        /**
         * Recomputed on each read; LocationBackground is added only from Android 10, where that
         * permission exists.
         */
        val locationPermissions: Array<VtPermission> get() {
            val list = mutableListOf(VtPermission.Location)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                list.add(VtPermission.LocationBackground)
            }
            return list.toTypedArray()
        }

        fun checkPermission(context: Context, vtPermission: VtPermission) =
            isPermissionGranted(context, vtPermission)

        fun checkForLocationPermission(context: Context): Boolean {
            val fine = isPermissionGranted(context, VtPermission.Location)
            // From Android 10 only the background permission decides the result; the fine-location
            // check counts only on older versions.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isPermissionGranted(context, VtPermission.LocationBackground)
            } else {
                fine
            }
        }

        private fun isPermissionGranted(context: Context, permission: VtPermission) =
            ContextCompat.checkSelfPermission(
                context,
                permission.permission
            ) == PackageManager.PERMISSION_GRANTED
    }
}
