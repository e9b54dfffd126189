/*
 * Hosts the roadside inspection start screen while a device-wide roadside inspection mode flag is
 * on. The flag is set when the base context is attached. It is cleared on destroy, or after a
 * successful driver authentication. Back navigation, including the toolbar home button, opens an
 * authentication dialog instead of leaving. The result comes back through onAccountAuthenticated,
 * and only a successful result performs the real back action.
 */
package com.solnonia.drivertraq.logreview

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VtActivity

class RoadsideInspectionStartActivity : VtActivity(), DriverAuthenticationDialog.OnAccountAuthenticatedListener {

    override fun attachBaseContext(newBase: Context?) {
        // The activity is not attached yet, so the component comes from the application instance
        val appComponent = VtApplication.instance.appComponent
        // The flag is set before the locale is applied and before the base context is attached, so
        // it is already on when the activity starts creating.
        appComponent.devicePrefs.isRoadsideInspectionMode = true
        super.attachBaseContext(LocaleHelper.setLocale(newBase, devicePrefs = appComponent.devicePrefs))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only when the content container is empty, so a restored fragment
        // is reused after recreation instead of being stacked twice.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = RoadsideInspectionStartFragment.newInstance()
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }

        setTitle(R.string.do_roadside_inspection)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_settings).isVisible = false
        menu.findItem(R.id.vbus_connection_indicator).isVisible = false
        menu.findItem(R.id.menu_logout).isVisible = false

        // HOS3 integrations also hide the refresh item.
        if (devicePrefs.appTypeIntegration.isHos3()) {
            menu.findItem(R.id.vbus_connection_indicator).isVisible = false
            menu.findItem(R.id.menu_refresh).isVisible = false
        }

        return true
    }

    /**
     * Left empty so the connection bar never appears on this screen.
     */
    override fun showVbusConnectionBar() {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Does not call super, so leaving is deferred until authentication reports success.
     */
    override fun onBackPressed() {
        val authenticationDialogMessage: String = getString(R.string.authenticate_dialog)
        appComponent.activityInitializerFactory.create(userSession)
            .sendDriverAuthentication(
                supportFragmentManager,
                this,
                devicePrefs,
                authenticationDialogMessage,
                userSession.username
            )
    }

    override fun onDestroy() {
        appComponent.devicePrefs.isRoadsideInspectionMode = false
        super.onDestroy()
    }

    override fun onAccountAuthenticated(
        accountName: String,
        dialog: DriverAuthenticationDialog,
        success: Boolean
    ) {
        // A failed authentication keeps the driver on this screen with inspection mode still on.
        if (!success) {
            return
        }
        appComponent.devicePrefs.isRoadsideInspectionMode = false
        // The qualified super call runs the base back behaviour directly, bypassing the
        // authentication gate above.
        super@RoadsideInspectionStartActivity.onBackPressed()
    }
}
