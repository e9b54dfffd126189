/*
 * Describes one entry in the main navigation drawer: its id, title, icon and the Fragment class
 * shown for it. createFragment builds a new Fragment by reflection. isEnabled uses the id to
 * decide whether the entry applies, given the enabled features, device preferences, account
 * properties and an allowed flag from the caller.
 */
package com.solnonia.hvat.main_activity_drawer

import android.util.Log
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.model.impl.isWorkOrderEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.getTAG

class MainActivityDrawerItem(
    val drawerItemId: Int,
    val title: String,
    val icon: Int,
    private val fragmentClass: Class<out Fragment>?
) {

    /**
     * Creates fragmentClass through its no-argument constructor. Returns null when no class was
     * given, and also when reflection throws InstantiationException or IllegalAccessException,
     * which are logged; other exceptions propagate.
     */
    fun createFragment(): Fragment? {
        try {
            if (fragmentClass != null) {
                return fragmentClass.newInstance()
            }
        } catch (e: InstantiationException) {
            Log.e(getTAG(this), "Error creating fragment for drawerItem.", e)
        } catch (e: IllegalAccessException) {
            Log.e(getTAG(this), "Error creating fragment for drawerItem.", e)
        }

        return null
    }

    fun isEnabled(
        acctPropUtils: AccountPropertyUtil,
        devicePrefs: VtDevicePreferences,
        enabledFeatures: Set<VtFeature>,
        allowed: Boolean
    ): Boolean {
        // Ids not listed here fall to else and stay enabled. Documents needs HOS, showDocuments
        // and allowed. Logs and both transfer entries need HOS and allowed. Remarks and GPS need
        // only HOS. Work order and recap follow the work-order check, and inspection follows the
        // DVIR check.
        return when (drawerItemId) {
            MainActivityDrawer.DRAWER_ITEM_ID_DOCUMENTS -> isHosEnabled(enabledFeatures, devicePrefs)  && acctPropUtils.showDocuments && allowed
            R.id.menu_logs -> isHosEnabled(enabledFeatures, devicePrefs)  && allowed
            R.id.menu_remarks -> isHosEnabled(enabledFeatures, devicePrefs)
            MainActivityDrawer.DRAWER_ITEM_ID_WORK_ORDER -> enabledFeatures.isWorkOrderEnabled(devicePrefs)
            MainActivityDrawer.DRAWER_ITEM_ID_INSPECTION -> isDvirEnabled(enabledFeatures, devicePrefs)
            R.id.menu_recap -> enabledFeatures.isWorkOrderEnabled(devicePrefs)
            R.id.menu_request_transfer_ecmlink -> isHosEnabled(enabledFeatures, devicePrefs)  && allowed
            R.id.menu_request_transfer -> isHosEnabled(enabledFeatures, devicePrefs) && allowed
            R.id.menu_gps -> isHosEnabled(enabledFeatures, devicePrefs)
            else -> true
        }
    }

}
