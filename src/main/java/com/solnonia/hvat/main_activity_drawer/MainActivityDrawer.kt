/*
 * Hosts the app's main screen: a drawer layout with a settings drawer holding the navigation list
 * and a logs drawer at the end edge holding a driver logs card, with the chosen page shown in
 * frame_container. onCreate builds every possible drawer item once into navDrawerItems, and
 * updateDrawerItems later filters them into the list adapter by account, device and feature rules.
 * Each pick goes through displayView, which either swaps in a fragment or starts an activity or
 * dialog, and records the shown item in previousDrawerItemId. Content observers and a user
 * preference listener, registered in onResume and removed in onPause, rebuild the list when users,
 * account properties or drawer preferences change.
 */
package com.solnonia.hvat.main_activity_drawer

import android.content.Intent
import android.database.ContentObserver
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.main.AxisHosDashboardFragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.drivertraq.user_help.UserHelpFragment
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hvat.jobsite.JobSiteListFragment
import com.solnonia.hvat.workorder.WorkOrderListFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.provider.VtContract.DbAccountProperty
import com.solnonia.vtlib.provider.VtContract.DbLoggedInUser
import com.solnonia.vtlib.provider.VtContract.DbUser
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtActivity

import java.util.ArrayList
import java.util.HashSet

/**
 * Also receives the manage click from SwitchEquipmentDialog and the positive answer from
 * ConfirmationDialog.
 */
class MainActivityDrawer : VtActivity(), SwitchEquipmentDialog.ManageClickListener, ConfirmationDialog.ConfirmationDialogListener {

    /**
     * Id of the item whose page is shown; -1 matches no item id, so the first displayView call
     * always acts.
     */
    private var previousDrawerItemId = -1

    /**
     * Page that back press returns to; it is the tile skin item unless that item is disabled, then
     * the first enabled item.
     */
    private lateinit var defaultDrawerItem: MainActivityDrawerItem
    private lateinit var tileSkinDrawerItem: MainActivityDrawerItem
    private lateinit var enabledVtFeatures: Set<VtFeature>
    private lateinit var listViewDrawerItems: ListView
    private lateinit var listViewDescription: TextView
    private lateinit var drawerToggle: DrawerLayout.DrawerListener
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var settingsDrawer: View
    private lateinit var logsDrawer: View
    /**
     * Every candidate item in display order; the adapter holds only the enabled subset.
     */
    private lateinit var navDrawerItems: MutableList<MainActivityDrawerItem>
    private lateinit var fragmentsAdapter: MainActivityDrawerListAdapter
    private lateinit var userSessions: List<UserSession>
    /**
     * Preference keys whose change makes userPrefChangedListener rebuild the drawer list.
     */
    private lateinit var drawerPrefNames: MutableSet<String>
    private lateinit var userUtils: UserUtils

    /**
     * Reads drawerLayout, so it may only be called after onCreate has run setupDrawerContent.
     */
    val isSettingsDrawerOpen: Boolean
        get() = drawerLayout.isDrawerOpen(settingsDrawer)

    /**
     * Built with a no-argument Handler during construction, so changes are delivered on the thread
     * that created the activity.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // A logged in user or user record has changed
            if (DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI == uri || DbUser.USER_CONTENT_URI == uri) {
                // Features are recomputed only while at least one session exists.
                if (userSessions.isNotEmpty()) {
                    enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
                    updateDrawerItems()
                }
            }
            // Account properties drive the co-driver header as well as item visibility, so both
            // are refreshed.
            if (uri == DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI) {
                setupAccountHeader()
                updateDrawerItems()
            }
        }

        // A change without a URI is treated as a logged-in user change.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
        }
    }

    private val userPrefChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            if (drawerPrefNames.contains(key)) {
                updateDrawerItems()
            }
        }
    }

    /**
     * userUtils is needed by onCreate and the observer to compute enabled features.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        appState.backgroundSession
        appComponent.networkUtils
        userUtils = appComponent.userUtils
    }

    /**
     * A "bundle" extra in the intent stands in for saved state when the system passed none, so the
     * restore step below and super.onCreate both see it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        var state = savedInstanceState
        if (intent.hasExtra("bundle") && state == null) {
            state = intent.getBundleExtra("bundle")
        }
        super.onCreate(state)

        // Create user session objects only if they don't exist yet (after an orientation change or restart)
        if (!this::userSessions.isInitialized) {
            userSessions = ArrayList(appState.allUserSessions)
            enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
        }

        drawerPrefNames = HashSet()
        drawerPrefNames.add(getString(R.string.preference_show_driverlogs_key))
        drawerPrefNames.add(getString(R.string.preference_show_jobsite_key))
        drawerPrefNames.add(getString(R.string.preference_show_insp_key))
        drawerPrefNames.add(getString(R.string.preference_show_workorder_key))

        // The layout must be set before the header and drawer setup look up their views.
        setContentView(R.layout.drawer_nav_activity)
        setupAccountHeader()
        setupDrawerContent()

        // Restored after setupDrawerContent; a missing key falls back to the tile skin id 2.
        // onResume then reselects this item, and because displayView sees the same id it skips
        // rebuilding the page.
        if (state != null) {
            previousDrawerItemId = state.getInt(KEY_DEFAULT_DRAWER_ITEM_POSITION, DRAWER_ITEM_ID_TILE_SKIN)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_DEFAULT_DRAWER_ITEM_POSITION, previousDrawerItemId)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // The toggle ties the toolbar's drawer icon to the layout, using the app name for both
        // accessibility strings.
        val toggle = object : ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.app_name,
            R.string.app_name
        ) {

            // Only the settings drawer animates the toolbar icon; sliding it also closes the logs
            // drawer so both are never open together.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                if (drawerView == settingsDrawer) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    drawerLayout.closeDrawer(logsDrawer)
                }
            }

            // The logs card is refreshed each time the logs drawer opens, so it shows current
            // data.
            public override fun onDrawerOpened(drawerView: View) {
                if (drawerView === logsDrawer) {
                    refreshLogsDisplay()
                }
            }

            public override fun onDrawerClosed(drawerView: View) {}
        }

        // syncState matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState()
        drawerToggle = toggle
        drawerLayout.addDrawerListener(drawerToggle)
    }

    /**
     * Called again by the observer on account property changes, so the else branch must clear any
     * click listener set by an earlier call.
     */
    private fun setupAccountHeader() {
        displayPrimaryAccountName()
        listViewDescription = findViewById(R.id.list_view_description)
        // Co-driver management is offered only when HOS is enabled, the session user is a driver
        // and the account supports team driving.
        if (isHosEnabled(enabledVtFeatures, devicePrefs!!)
                && userSession.isDriver
                && acctPropUtils!!.isTeamDrivingSupported
        ) {
            findViewById<View>(R.id.account_container).setOnClickListener {
                ManageCoDriversDialog
                    .newInstance()
                    .show(
                        supportFragmentManager,
                        ManageCoDriversDialog::class.java.simpleName
                    )
            }
            listViewDescription.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.account_container).setOnClickListener(null)
            listViewDescription.visibility = View.GONE
        }
    }

    private fun displayPrimaryAccountName() {
        val primaryAccountName: TextView = findViewById(R.id.primary_account_name)
        primaryAccountName.text = userSession.username
    }

    private fun setupDrawerContent() {

        // Get path to drawables and titles.
        val navMenuTitles = resources.getStringArray(R.array.nav_drawer_items)
        // The typed array is recycled once all icon ids have been read below.
        val navMenuIcons = resources.obtainTypedArray(R.array.nav_drawer_icons_grey)

        drawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_start, Gravity.START)
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_end, Gravity.END)

        settingsDrawer = findViewById(R.id.slider_menu_settings)
        logsDrawer = findViewById(R.id.slider_menu_logs)
        // The end drawer, which holds the logs, is locked closed when HOS is off, the user is not
        // a driver, or only DVIR is enabled.
        if ((!isHosEnabled(
                enabledVtFeatures,
                devicePrefs!!
            ) || !userSession.isDriver) || isDvirOnly(enabledVtFeatures)
        ) {
            drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.END
            )
        }

        // The tag lookup keeps a recreated activity from adding a second logs card fragment.
        if (supportFragmentManager.findFragmentByTag(DriverLogsCardFragment::class.java.simpleName) == null) {
            val logsCardFragment = DriverLogsCardFragment.newInstance()
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.slider_menu_logs,
                    logsCardFragment,
                    DriverLogsCardFragment::class.java.simpleName
                )
                .commit()
        }

        // A list of nav items for boolean checking purpose
        navDrawerItems = ArrayList()

        // A resource flag picks which dashboard class backs the tile skin item.
        val dashboardFragment: Class<out Fragment> = if (resources.getBoolean(R.bool.use_axis_dashboard)) {
            AxisHosDashboardFragment::class.java
        } else {
            HosDashboardFragment::class.java
        }

        run {
            // Item ids double as indices into the title and icon arrays, so both arrays must
            // follow the id order; e.g. the jobsite item, id 3, reads entry 3 of each.
            val title = navMenuTitles[DRAWER_ITEM_ID_TILE_SKIN]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_TILE_SKIN, -1)
            tileSkinDrawerItem = MainActivityDrawerItem(
                DRAWER_ITEM_ID_TILE_SKIN, title,
                icon, dashboardFragment
            )
        }
        // Adding order here is the order shown in the drawer, not the id order.
        navDrawerItems.add(tileSkinDrawerItem)

        run {
            val title = navMenuTitles[DRAWER_ITEM_ID_JOBSITE]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_JOBSITE, -1)
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_JOBSITE, title, icon, JobSiteListFragment::class.java))
        }

        run {
            val title = navMenuTitles[DRAWER_ITEM_ID_INSPECTION]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_INSPECTION, -1)
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_INSPECTION, title, icon, SelectDvirFormFragment::class.java))
        }

        run {
            val title = navMenuTitles[DRAWER_ITEM_ID_WORK_ORDER]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_WORK_ORDER, -1)
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_WORK_ORDER, title, icon, WorkOrderListFragment::class.java))
        }

        // The switch truck menu option is only offered for background accounts
        if (userSession.isBackgroundAccount) {
            val title = navMenuTitles[DRAWER_ITEM_ID_SWITCH_TRUCK]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_SWITCH_TRUCK, -1)
            // Only background accounts get this item; displayView opens a switch dialog for it
            // instead of this fragment.
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_SWITCH_TRUCK, title, icon, EquipmentFragment::class.java))
        }

        run {
            val title = navMenuTitles[DRAWER_ITEM_ID_INSPECT]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_INSPECT, -1)
            // Items with a null fragment class are actions that displayView handles by starting an
            // activity or dialog.
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_INSPECT, title, icon, null))
        }

        if (!resources.getBoolean(R.bool.hide_documents_and_fuel_receipts)) {
            val title = navMenuTitles[DRAWER_ITEM_ID_DOCUMENTS]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_DOCUMENTS, -1)
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_DOCUMENTS, title, icon, DriverDocumentListFragment::class.java))
        }

        // Fuel receipts reuse the document list fragment; displayView tells them apart by id and
        // passes a fuel receipt flag.
        if (devicePrefs!!.iftaEnabled && !resources.getBoolean(R.bool.hide_documents_and_fuel_receipts)) {
            val title = navMenuTitles[DRAWER_ITEM_ID_FUEL_RECEIPT]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_FUEL_RECEIPT, -1)
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_FUEL_RECEIPT, title, icon, DriverDocumentListFragment::class.java))
        }

        run {
            val title = navMenuTitles[DRAWER_ITEM_ID_SETTINGS]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_SETTINGS, -1)
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_SETTINGS, title, icon, null))
        }

        run {
            val title = navMenuTitles[DRAWER_ITEM_ID_HELP]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_HELP, -1)
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_HELP, title, icon, null))
        }

        run {
            val title = navMenuTitles[DRAWER_ITEM_ID_LOGOUT]
            val icon = navMenuIcons.getResourceId(DRAWER_ITEM_ID_LOGOUT, -1)
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_ID_LOGOUT, title, icon, null))
        }

        // Recycle the typed array.
        navMenuIcons.recycle()
        // The adapter starts empty and is filled by updateDrawerItems from onResume.
        val drawerItemList = ArrayList<MainActivityDrawerItem>()
        fragmentsAdapter = MainActivityDrawerListAdapter(this, drawerItemList)
        listViewDrawerItems = findViewById(R.id.navigation_items)
        listViewDrawerItems.onItemClickListener = SlideMenuClickListener()
        listViewDrawerItems.adapter = fragmentsAdapter
    }

    override fun onResume() {
        super.onResume()
        // Observers and the preference listener live only between onResume and onPause; the
        // rebuild below catches changes made while paused.
        contentResolver.registerContentObserver(DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(DbUser.USER_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)
        userPrefs!!.registerUserPreferenceChangeListener(userPrefChangedListener)
        updateDrawerItems()
    }

    override fun onPause() {
        super.onPause()
        contentResolver.unregisterContentObserver(observer)
        userPrefs!!.unregisterUserPreferenceChangeListener(userPrefChangedListener)
    }

    /**
     * Rebuilds the adapter and reselects a page. The current item is the previously shown item if
     * it is still enabled, else the default item. Example: previousDrawerItemId is 3 but jobsite
     * is now disabled, so the tile skin page is reselected.
     */
    private fun updateDrawerItems() {
        var curDrawerItem = tileSkinDrawerItem
        defaultDrawerItem = tileSkinDrawerItem

        fragmentsAdapter.clear()

        val enabledItems = ArrayList<MainActivityDrawerItem>()
        for (item in navDrawerItems) {
            if (item.isEnabled(acctPropUtils!!, devicePrefs!!, enabledVtFeatures, userSession.isDriver)) {
                enabledItems.add(item)
                // Only enabled items can become current here; the tile skin start value is checked
                // separately below.
                if (item.drawerItemId == previousDrawerItemId) {
                    curDrawerItem = item
                }
            }
        }

        fragmentsAdapter.addAll(enabledItems)

        if (!defaultDrawerItem.isEnabled(acctPropUtils!!, devicePrefs!!, enabledVtFeatures, userSession.isDriver)) {
            // With no enabled item at all there is no page to show, so this throws.
            defaultDrawerItem = fragmentsAdapter.getItem(0) ?: throw RuntimeException("MainActivityDrawer")
        }

        if (!curDrawerItem.isEnabled(acctPropUtils!!, devicePrefs!!, enabledVtFeatures, userSession.isDriver)) {
            curDrawerItem = defaultDrawerItem
        }

        // When logout is the only item left, it is not selected, which would otherwise open the
        // logout dialog on every refresh.
        if (fragmentsAdapter.count > 1 || curDrawerItem.drawerItemId != DRAWER_ITEM_ID_LOGOUT) {
            val position = fragmentsAdapter.getPosition(curDrawerItem)
            displayView(curDrawerItem.drawerItemId, position)
        }

        this.title = curDrawerItem.title

        // While roadside inspection mode is set, every rebuild starts the inspection activity.
        if (devicePrefs!!.isRoadsideInspectionMode) {
            startActivity(Intent(this, RoadsideInspectionStartActivity::class.java))
        }
    }

    override fun onManageClick(dialog: DialogFragment) {
        startActivity(Intent(this, EquipmentActivity::class.java))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    private fun uncertifyDailyDialog(date: RLocalDate) {
        ConfirmUncertifyDialog.newInstance(date).show(supportFragmentManager, "ConfirmUncertifyDialog")
    }

    /**
     * Toggles the logs drawer and always closes the settings drawer.
     */
    fun closeOpenLogsDrawer() {
        if (drawerLayout.isDrawerOpen(logsDrawer)) {
            drawerLayout.closeDrawer(logsDrawer)
        } else {
            drawerLayout.openDrawer(logsDrawer)
        }
        drawerLayout.closeDrawer(settingsDrawer)
    }

    /**
     * Skipped when the card is missing or not resumed.
     */
    private fun refreshLogsDisplay() {
        val fragmentByTag = supportFragmentManager.findFragmentByTag(
            DriverLogsCardFragment::class.java.simpleName
        ) as DriverLogsCardFragment?
        if (fragmentByTag != null && fragmentByTag.isResumed) {
            fragmentByTag.refreshDriverLogsDisplay()
        }
    }

    /**
     * Acts only when the item differs from the one shown. Fragment items replace frame_container
     * and record their id; activity items leave previousDrawerItemId unchanged so they can be
     * picked again; dialog items move the list highlight back to the shown item.
     */
    private fun displayView(drawerItemId: Int, aDefaultPosition: Int) {

        var defaultPosition = aDefaultPosition
        if (previousDrawerItemId != drawerItemId) {
            var fragment: Fragment?
            when (drawerItemId) {
                DRAWER_ITEM_ID_SETTINGS -> {
                    val intent = Intent(applicationContext, AppPreferencesActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                // Fuel receipts never look up a daily, so only inspections can be blocked here.
                DRAWER_ITEM_ID_FUEL_RECEIPT, DRAWER_ITEM_ID_INSPECTION -> {

                    // A certified daily has to be uncertified before an inspection can be started
                    val driverDaily: IDriverDaily? = if (drawerItemId == DRAWER_ITEM_ID_INSPECTION) {
                        userSession.driverDailyCache.getDaily(RDateTime.now())
                    } else {
                        null
                    }

                    // Today's daily, if certified, must be uncertified first; the highlight
                    // returns to the page that was shown.
                    if (driverDaily != null && driverDaily.certified) {
                        uncertifyDailyDialog(driverDaily.logDate)
                        defaultPosition = getIndexByDrawerItemId(previousDrawerItemId)
                    } else {
                        val item = fragmentsAdapter.getItem(defaultPosition)

                        if (item != null) {
                            fragment = item.createFragment()

                            if (fragment != null) {
                                val bundle = Bundle()
                                // The flag is set for every fragment built in this branch.
                                bundle.putBoolean("ARG_IS_FUEL_RECEIPT", true)
                                fragment.arguments = bundle
                                supportFragmentManager
                                    .beginTransaction()
                                    .replace(R.id.frame_container, fragment)
                                    .commit()
                            }

                            title = item.title
                        }

                        previousDrawerItemId = drawerItemId
                    }
                }
                DRAWER_ITEM_ID_LOGOUT -> {
                    launchLogoutDialog(userSession.androidAccount)
                    // The logout dialog leaves the current page in place, so the highlight returns
                    // to it.
                    defaultPosition = getIndexByDrawerItemId(previousDrawerItemId)
                }
                DRAWER_ITEM_ID_HELP -> {
                    val primaryColor = AppUtils.getAttrColor(this, R.attr.colorPrimary)
                    // Formats the theme's primary color as six hex digits; e.g. 0xFF3F51B5 gives
                    // "3F51B5", with the alpha byte dropped.
                    val colorString = String.format(
                        "%02X%02X%02X",
                        Color.red(primaryColor),
                        Color.green(primaryColor),
                        Color.blue(primaryColor)
                    )
                    val uhIntent = Intent(applicationContext, UserHelpActivity::class.java)
                    uhIntent.putExtra(
                        UserHelpFragment.ARG_HELP_PAGE_URL,
                        getString(R.string.uh_url) + "/" + devicePrefs!!.appVtLanguage.locale.language + "?primaryColor=" + colorString
                    )
                    uhIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(uhIntent)
                }
                DRAWER_ITEM_ID_INSPECT -> {
                    val intent = Intent(applicationContext, RoadsideInspectionStartActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                DRAWER_ITEM_ID_SWITCH_TRUCK -> {
                    val switchTruckDialog = SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH)
                    switchTruckDialog.show(supportFragmentManager, "switchTruckDialogFragment")
                    // The switch dialog does not change the page, so the highlight returns to the
                    // shown item.
                    defaultPosition = getIndexByDrawerItemId(previousDrawerItemId)
                }
                else -> {
                    // All other items, such as the dashboard, jobsite and work order, are plain
                    // fragment pages.
                    val item = fragmentsAdapter.getItem(defaultPosition)

                    if (item != null) {
                        fragment = item.createFragment()

                        if (fragment != null) {
                            supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.frame_container, fragment)
                                .commit()
                        }

                        title = item.title
                    }

                    previousDrawerItemId = drawerItemId
                }
            }
        }

        // Runs even when the item was already shown, so the list highlight always follows
        // defaultPosition.
        listViewDrawerItems.setItemChecked(defaultPosition, true)
        listViewDrawerItems.setSelection(defaultPosition)
    }

    /**
     * Linear search over the adapter; returns -1 when the id is not listed, e.g. while
     * previousDrawerItemId is still -1.
     */
    private fun getIndexByDrawerItemId(drawerItemId: Int): Int {
        val size = fragmentsAdapter.count
        for (i in 0 until size) {
            val item = fragmentsAdapter.getItem(i)
            if (item != null && drawerItemId == item.drawerItemId) return i
        }
        return -1
    }

    /**
     * Back first closes any open drawer, then returns to the default page, and only from the
     * default page sends the task to the background.
     */
    override fun onBackPressed() {
        if (!isSettingsDrawerOpen && !drawerLayout.isDrawerOpen(logsDrawer)) {
            if (previousDrawerItemId != defaultDrawerItem.drawerItemId) {
                displayView(defaultDrawerItem.drawerItemId, fragmentsAdapter.getPosition(defaultDrawerItem))
            } else {
                moveTaskToBack(true)
            }
        } else {
            drawerLayout.closeDrawer(logsDrawer)
            drawerLayout.closeDrawer(settingsDrawer)
        }
    }

    /**
     * A positive answer hands the current username to appState.forwardSwitchVtAccount.
     */
    override fun onPositiveClick(dialog: DialogFragment) {
        appState.forwardSwitchVtAccount(userSession.username, true)
    }

    private inner class SlideMenuClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // A clicked position always comes from the adapter, so the item is taken as present.
            val drawerItemId = fragmentsAdapter.getItem(position)!!.drawerItemId
            displayView(drawerItemId, position)
            // The settings drawer is closed after each pick, including picks that open a dialog.
            drawerLayout.closeDrawer(settingsDrawer)
        }
    }

    companion object {
        /**
         * Stores previousDrawerItemId, which is an item id, not an adapter position.
         */
        private const val KEY_DEFAULT_DRAWER_ITEM_POSITION = "key_default_drawer_item_position"
        /**
         * These ids are also the indices into nav_drawer_items and nav_drawer_icons_grey, so each
         * must stay unique and in range of both arrays.
         */
        private const val DRAWER_ITEM_ID_TILE_SKIN = 2
        private const val DRAWER_ITEM_ID_JOBSITE = 3
        internal const val DRAWER_ITEM_ID_INSPECTION = 6
        internal const val DRAWER_ITEM_ID_WORK_ORDER = 7
        private const val DRAWER_ITEM_ID_SWITCH_TRUCK = 8
        private const val DRAWER_ITEM_ID_INSPECT = 9
        private const val DRAWER_ITEM_ID_SETTINGS = 5
        private const val DRAWER_ITEM_ID_HELP = 10
        internal const val DRAWER_ITEM_ID_DOCUMENTS = 0
        private const val DRAWER_ITEM_ID_FUEL_RECEIPT = 1
        private const val DRAWER_ITEM_ID_LOGOUT = 4
    }
}
