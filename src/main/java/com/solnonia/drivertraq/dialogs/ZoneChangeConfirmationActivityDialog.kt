/*
 * Asks the driver to confirm a change of operating zone and, once confirmed, applies that zone to
 * every signed-in user session. onCreate reads the new state or country and the last and new zones
 * from the launching intent, then builds the title, the message and a table of drive limits for
 * the new country. The lateinit fields are filled in onCreate, before any button can be pressed.
 * The positive button runs onButtonClick's per-session loop: it updates preferences and the daily,
 * switches rules, recalculates, records events, then saves and syncs. Both buttons then pass
 * through to the superclass.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.util.ZoneLimitDialogUtil
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.SwitchRulesWarningDialogActivity
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.BorderCrossingUtil
import com.solnonia.vtlib.util.VtDialogActivity

import kotlinx.coroutines.launch

class ZoneChangeConfirmationActivityDialog : VtDialogActivity() {

    /**
     * All three extras are required: a missing value yields null, and the non-null cast then
     * throws.
     */
    private lateinit var newStateCountry: RStateCountry
    private lateinit var newOperatingZone: ROperatingZone
    private lateinit var lastOperatingZone: ROperatingZone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        newStateCountry =
            intent.extras?.getSerializable(ARG_NEW_STATE_COUNTRY) as RStateCountry
        newOperatingZone =
            getEventTypeFrom(intent.extras?.getString(ARG_NEW_OPERATING_ZONE)) as ROperatingZone

        lastOperatingZone =
            getEventTypeFrom(intent.extras?.getString(ARG_LAST_OPERATING_ZONE)) as ROperatingZone

        val alertMessage = appContext.getString(R.string.operation_zone_change_dialog_msg)
            .format(lastOperatingZone.strName, newOperatingZone.strName)

        // With the HOS3 integration and more than one session, the title names every session,
        // joined with ", ", for example "ann, bob". Otherwise it names only this activity's
        // session.
        val computarizedUsername = if (appComponent.devicePrefs.appTypeIntegration.isHos3()
            && appState.allUserSessions.size > 1
        ) {
            appState.allUserSessions.joinToString { userSession -> userSession.username }
        } else userSession.username

        val dialogTitle = appContext.getString(R.string.operating_zone_dialog_title).format(
            computarizedUsername
        )
        setDialogTitle(dialogTitle)

        // The user has to choose one of the buttons.
        setFinishOnTouchOutside(false)

        addAndConfigureTableView(alertMessage)

        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
    }

    /**
     * Inflates the dialog body, shows the message, and picks the cycle that would apply in the new
     * zone's country. The drive limits for that cycle and the cargo setting go to
     * ZoneLimitDialogUtil together with the inflated view.
     */
    private fun addAndConfigureTableView(message: String) {
        val view = layoutInflater.inflate(R.layout.layout_dialog_limit_operating_zone, null)
        val tvMessage = view.findViewById<TextView>(R.id.messageTv)
        tvMessage.text = message
        tvMessage.visibility = View.VISIBLE
        setCustomView(view)

        val timestamp = RDateTime.now()
        val driverDaily = userSession.driverDailyCache.getDaily(timestamp)

        val newCountry = newOperatingZone.toRCountry()
        // Used as an expression, this when must cover every RCountry, so a new country needs its
        // own branch here. USA and Mexico map their stored cycle to the federal one. Canada maps
        // its cycle by the new zone.
        val tableViewCycle = when (newCountry) {
            RCountry.USA -> DrivingRuleUtil(driverDaily, userSession.userPrefs.country).getCorrespondingFederalCycle(
                userSession.userPrefs.cycleUsa
            )
            RCountry.Canada -> {
                DrivingRuleUtil(
                    driverDaily,
                    userSession.userPrefs.country
                ).getCanCorrespondingCyclePerZone(userSession.userPrefs.cycleCan, newOperatingZone)
            }
            RCountry.Mexico -> {
                DrivingRuleUtil(driverDaily, userSession.userPrefs.country).getCorrespondingFederalCycle(
                    userSession.userPrefs.cycleMex
                )
            }
        }

        val limits = RDriveLimits.getDriveLimits(userPrefs.cargo, tableViewCycle)

        ZoneLimitDialogUtil(
            this,
            newStateCountry.country,
            limits,
            view
        )
    }

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton
    ) {
        if (which == DialogActivityButton.POSITIVE) {
            val driverDailyUtil = appComponent.driverDailyUtil
            val eventFactory = appComponent.eventFactory
            val syncHelper = appComponent.syncHelper

            val vbus = vbusChangedEvents.value.vbusData
            // The device's current country is set once, before the loop, for all sessions.
            devicePrefs.currentCountry = newOperatingZone.toRCountry()

            // Background sessions are updated too, not just the one in the foreground.
            for (userSession: UserSession in appState.allUserSessions) {
                val driverDailyCache = userSession.driverDailyCache
                val timestamp = RDateTime.now()
                val driverDaily = driverDailyCache.getDaily(timestamp)
                // The cycle is captured before the border-rule switch below, which may change it.
                // It is compared with newCycle later to decide on a cycle-change remark.
                val lastCycle = userSession.userPrefs.cycle
                userSession.userPrefs.operatingZone = newOperatingZone
                driverDaily.operatingZone = newOperatingZone

                // Only the first component of the result is used, to tell whether rules are
                // switching.
                val (isSwitchingRules) = BorderCrossingUtil.switchRulesForTransitionsBetweenStates(
                    userSession.userPrefs,
                    driverDaily,
                    newStateCountry
                )
                var newCycle = userSession.userPrefs.cycle

                if (userSession.isForeground) {
                    if (isSwitchingRules) {
                        // NEW_TASK is needed because the warning is started from the application
                        // context, not from this activity. It is shown only for the foreground
                        // session.
                        val intent = Intent(appContext, SwitchRulesWarningDialogActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        appContext.startActivity(intent)
                    }
                }

                // Recalculation runs after the zone and rule preferences above have been written.
                userSession
                    .hosAlgUpdateManager
                    .recalcAfterPreferenceChanges(RDateTime.now())

                // Event creation runs in a coroutine on the application scope, so it may finish
                // after the loop has saved and synced. A zone other than these four creates no
                // event.
                applicationScope.launch {

                    when (newOperatingZone) {
                        CanSouthZone -> eventFactory.createOperatingZoneCanSouthEvent(
                            userSession,
                            vbus,
                            RDateTime.now()
                        )

                        CanNorthZone -> eventFactory.createOperatingZoneCanNorthEvent(
                            userSession,
                            vbus,
                            RDateTime.now()
                        )

                        USAZone -> eventFactory.createOperatingZoneUSAEvent(
                            userSession,
                            vbus,
                            RDateTime.now()
                        )

                        MexZone -> eventFactory.createOperatingZoneMexEvent(
                            userSession,
                            vbus,
                            RDateTime.now()
                        )
                    }
                }

                // In a Canadian zone, the Canada cycle is realigned to the zone. newCycle changes
                // only if the stored Canada cycle differed. For example, if the stored cycle
                // already matches the zone, newCycle keeps whatever the rule switch left.
                if (newOperatingZone.isCanada()) {
                    val driverDailyUtil =
                        DrivingRuleUtil(driverDaily, userSession.userPrefs.country)
                    val correspondingZoneCycle =
                        driverDailyUtil.getCanCorrespondingCyclePerZone(userSession.userPrefs.cycleCan,newOperatingZone)

                    if(userSession.userPrefs.cycleCan != correspondingZoneCycle){
                        newCycle = correspondingZoneCycle
                    }
                    userSession.userPrefs.cycleCan = correspondingZoneCycle
                    driverDaily.cycle = correspondingZoneCycle
                }

                // A remark is recorded only when the cycle differs from the one captured before
                // the changes, for example after a border switch or a Canadian realignment.
                if (lastCycle != newCycle) {
                    applicationScope.launch {
                        eventFactory.createCycleChangedRemarkEvent(
                            userSession,
                            vbus,
                            RDateTime.now(),
                            lastCycle,
                            newCycle
                        )
                    }
                }
                // This uses the appComponent instance taken before the loop. The DrivingRuleUtil
                // local in the Canada branch is out of scope here.
                driverDailyUtil.updateDaily(userSession, driverDaily)
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }

        // The superclass runs for both buttons, after the changes for a positive answer.
        super.onButtonClick(v, which)
    }

    /**
     * These are the intent extra keys. The state or country must be Serializable, and the zone
     * strings must be ones getEventTypeFrom resolves to an ROperatingZone.
     */
    companion object {
        const val ARG_NEW_STATE_COUNTRY = "ARG_NEW_STATE_COUNTRY"
        const val ARG_NEW_OPERATING_ZONE = "ARG_NEW_OPERATING_ZONE"
        const val ARG_LAST_OPERATING_ZONE = "ARG_LAST_OPERATING_ZONE"
    }

}
