package com.solnonia.vtlib.util

import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Utility for monitoring boundary crossings between countries
 *
 * @property lastState Last state visited
 * @property borderCrossingDebounce Keeps multiple large repeating location jumps from repeating border crossings
 */
class BorderCrossingUtil(
    acctPropUtils: AccountPropertyUtil,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val stateBoundariesUtil: StateBoundariesUtil,
    private val syncHelper: SyncHelper
) {

    /**
     * Null until the first position that resolves to a state, so the first fix only records a
     * state and never counts as a crossing.
     */
    private var lastState: RStateCountry? = null
    private var borderCrossingDebounce = BorderCrossingDebounce(acctPropUtils.borderCrossingDebounce)
    private var lastLatitude: Double = 0.0
    private var lastLongitude: Double = 0.0

    fun checkForBorderCrossedAndUpdateRules(vbusData: VbusData, lastLatitude: Double, lastLongitude: Double) {

        // A repeated fix gives no new information, so it is skipped before the boundary lookup.
        // These fields only move after a confirmed crossing, so the check compares against the
        // last crossing point, not the last call.
        if (this.lastLatitude == lastLatitude && this.lastLongitude == lastLongitude) {
            return
        }

        val state = stateBoundariesUtil.getState(lastLatitude, lastLongitude)

        if (state == null) {
            // We may have made a big jump or restarted the app in the open ocean.
            return
        }

        // The device country follows every resolved position, even while a crossing is still being
        // debounced.
        if (devicePrefs.currentCountry != state.country) {
            devicePrefs.currentCountry = state.country
        }

        // A changed state is passed to the debounce, and nothing runs for any session until it
        // reports the change as settled.
        if (lastState != null && state != lastState) {
            borderCrossingDebounce.processValue(state)

            if (borderCrossingDebounce.hasExceededDebounce) {
                for (userSession in appState.allUserSessions) {
                    val daily = userSession.driverDailyCache.getDaily(borderCrossingDebounce.borderCrossingTimestamp)
                    lastState?.let {
                        // Log the border crossing
                        applicationScope.launch { eventFactory.createBorderCrossingRemarkEvent(userSession, vbusData, borderCrossingDebounce.borderCrossingTimestamp, state, it) }

                        if (userSession.isBackgroundAccount) {
                            // Background accounts send a driver status update for this border crossing.
                            // Warning: This will cause the driver status to be resent every time the device crosses a border.
                            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
                        }
                    }

                    // determine the operating zone. Canada north of latitude 60 is CanNorthZone, the rest of Canada is CanSouthZone
                    val operatingZone: ROperatingZone = when (state.country) {
                        RCountry.USA -> USAZone
                        // Here lastLatitude is the current fix's latitude, not the stored field,
                        // so a fix at latitude 61 in Canada gives CanNorthZone.
                        RCountry.Canada -> if (lastLatitude > 60) CanNorthZone else CanSouthZone
                        RCountry.Mexico -> MexZone
                    }

                    // A zone change is left to the driver through the dialog, and the cycle is not
                    // switched for that session on this crossing.
                    if (userSession.userPrefs.operatingZone != operatingZone) {
                        // Show the dialog for operating zone changes
                        val activityInitializer = activityInitializerFactory.create(userSession)
                        activityInitializer.sendChangeOperatingZoneDialog("", state, operatingZone, userSession.userPrefs.operatingZone, userSession.isForeground)
                    } else {
                        // Update the cycle of the daily in which the crossing happened if it differs from the driver's selected cycle
                        val (cycleChanged, oldCycle) = switchRulesForTransitionsBetweenStates(userSession.userPrefs, daily, state)

                        if (cycleChanged) {
                            val newCycle = userSession.userPrefs.cycle
                            // Log a special cycle change event
                            applicationScope.launch { eventFactory.createCycleChangedRemarkEvent(userSession, vbusData, borderCrossingDebounce.borderCrossingTimestamp, oldCycle, newCycle) }
                        }

                        if (userSession.isForeground && cycleChanged) {
                            // Foreground sessions get the interstate commerce dialog
                            val activityInitializer = activityInitializerFactory.create(userSession)
                            activityInitializer.sendInterstateCommerceDialog()
                        }
                        // The daily is saved and preferences synced even when no cycle changed.
                        driverDailyUtil.updateDaily(userSession, daily)
                        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                    }
                }
                // Recording the position here makes a repeat of the crossing fix return early on
                // the next call.
                this.lastLatitude = lastLatitude
                this.lastLongitude = lastLongitude
            } else {
                // The debounce hasn't been exceeded, just return.
                return
            }
        }

        lastState = state
    }

    companion object {
        /**
         * @param userPrefs : device user preferences object
         * @param daily : daily object to update ruleset on
         * @param stateCountry : state whose country selects the daily's current cycle
         * @return : Whether the ruleset was changed and the old cycle
         */
        fun switchRulesForTransitionsBetweenStates(userPrefs: IUserPreferenceUtil, daily: IDriverDaily, stateCountry: RStateCountry): Pair<Boolean, RCycle> {
            // The old cycle is read for the country just entered, but the branch below is chosen
            // by the driver's preferred country, so the two can differ.
            val oldCycle = daily.getCycle(stateCountry.country)

            when (userPrefs.country) {
                RCountry.Canada -> {
                    val newCycle = userPrefs.cycleCan
                    if (oldCycle != newCycle) {
                        daily.cycleCan = newCycle
                        return Pair(true, oldCycle)
                    }
                }
                RCountry.Mexico -> {
                    val newCycle = userPrefs.cycleMex
                    if (oldCycle != newCycle) {
                        daily.cycleMex = newCycle
                        return Pair(true, oldCycle)
                    }
                }
                // use the default cycle selected by the driver for USA
                RCountry.USA -> {
                    // For USA the stored preference is also overwritten with the mapped federal
                    // cycle; the Canada and Mexico branches leave preferences untouched.
                    val newCycle = DrivingRuleUtil(daily, RCountry.USA).getCorrespondingFederalCycle(userPrefs.cycleUsa)
                    if (oldCycle != newCycle) {
                        userPrefs.cycleUsa = newCycle
                        daily.cycleUsa = newCycle
                        return Pair(true, oldCycle)
                    }
                }
            }
            // Reaching here means the daily already matched, and the unchanged cycle is still
            // returned so callers always get a cycle.
            return Pair(false, oldCycle)
        }
    }
}
