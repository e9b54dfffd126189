/*
 * Backs a dialog where the driver picks a country and an hours-of-service cycle, then applies that
 * choice to the user's preferences. setView must be called first: it stores the view, offers only
 * countries that have available cycles, applies the saved country and fills the cycle spinners.
 * saveSelectionsAndRecalcRules compares the new zone and cycle with the saved ones and writes any
 * that changed. It also starts event creation on the application scope, prunes HOS exceptions for
 * the HOS 3 app type, and refreshes today's daily record and syncs preferences when something
 * changed.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.canCycles
import com.solnonia.hosrules.model.mexCycles
import com.solnonia.hosrules.model.usaCycles
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

open class ZoneCycleSelectorPresenter(
    private val accountPropertyUtil: AccountPropertyUtil,
    private val applicationScope: CoroutineScope,
    private val appType: AppType,
    private val driverDailyUtil: DriverDailyUtil,
    internal val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    internal val userSession: UserSession,
    internal val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val devicePrefs: VtDevicePreferences,
) : ZoneCycleSelectorContract.Presenter {

    /**
     * Set only by setView; processCountryChanged and cancel read it, so calling them before
     * setView throws UninitializedPropertyAccessException.
     */
    lateinit var zoneCycleSelectorView: ZoneCycleSelectorContract.View
    private val userPrefs: IUserPreferenceUtil = userSession.userPrefs

    /**
     * These three flags are computed once at construction from availableCycles, so they stay fixed
     * for the life of this presenter.
     */
    private val usEnabled: Boolean = userPrefs.availableCycles.usaCycles.isNotEmpty()
    private val canEnabled: Boolean = userPrefs.availableCycles.canCycles.isNotEmpty()
    private val mexEnabled: Boolean = userPrefs.availableCycles.mexCycles.isNotEmpty()

    override fun setView(view: ZoneCycleSelectorContract.View) {
        zoneCycleSelectorView = view

        zoneCycleSelectorView.populateCountryRadio(usEnabled, canEnabled, mexEnabled)
        // Selects the saved country's radio button and enables or disables cycle changes; it does
        // nothing if that country has no available cycles.
        processCountryChanged(userPrefs.country)
        zoneCycleSelectorView.populateCycleSpinners(userPrefs.cycleUsa, userPrefs.cycleCan, userPrefs.cycleMex)
    }

    /**
     * Save the selected operating zone and cycle rule.
     *
     * @param operatingZone the operating zone to track time for.
     * @param cycle the cycle rule that applies to the operating zone.
     */
    override fun saveSelectionsAndRecalcRules(operatingZone: ROperatingZone, cycle: RCycle) {
        // Read before any preference is written, so the comparison below sees the previous cycle.
        val oldCycle = userPrefs.cycle

        // The device country is written on every save, even when neither the zone nor the cycle
        // changed.
        devicePrefs.currentCountry = operatingZone.toRCountry()

        val operatingZoneChanged = userPrefs.operatingZone != operatingZone
        var needSync = operatingZoneChanged

        if (operatingZoneChanged) {
            userPrefs.operatingZone = operatingZone
            // Work for the new zone runs on the application scope, and this method does not wait
            // for it.
            applicationScope.launch(block = ZoneCycleSelectorPresenterSaveSelectionsAndRecalcRulesClosure(operatingZone, this))
        }

        if (oldCycle != cycle) {
            needSync = true

            // Taken once, so every event launched below for this change uses the same vehicle
            // data.
            val vbusData: VbusData = vbusChangedEvents.value.vbusData

            // Only the first matching branch runs, and only on a transition into cycle 1 or cycle
            // 2. For example, going from a cycle-1 cycle to a cycle-2 cycle creates only the cycle
            // 2 event.
            when {
                !oldCycle.isCycle1 && cycle.isCycle1 -> {
                    applicationScope.launch {
                        eventFactory.createCanCycle1Event(userSession, vbusData, RDateTime.now())
                    }
                }
                !oldCycle.isCycle2 && cycle.isCycle2 -> {
                    applicationScope.launch {
                        eventFactory.createCanCycle2Event(userSession, vbusData, RDateTime.now())
                    }
                }
            }

            // A remark event is created for every cycle change, in addition to any cycle 1 or
            // cycle 2 event above.
            applicationScope.launch {
                eventFactory.createCycleChangedRemarkEvent(userSession, vbusData, RDateTime.now(), oldCycle, cycle)
            }

            userPrefs.cycle = cycle
        }

        // Runs on every save with the newly chosen cycle, whether or not anything changed.
        processHos3Exceptions(operatingZoneChanged, cycle)

        // Today's daily record is refreshed and preferences are synced only when the zone or the
        // cycle changed.
        if (needSync) {
            driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * The country has changed so enable/disable cycle spinners
     * and update views.
     *
     * @param country the selected country.
     */
    override fun processCountryChanged(country: RCountry) {
        // An unavailable country makes the method return early, so the radio button and the
        // cycle-change permission are left untouched.
        when {
            country == RCountry.USA && usEnabled -> {
                zoneCycleSelectorView.setCountryUsa()
            }
            country == RCountry.Canada && canEnabled -> {
                zoneCycleSelectorView.setCountryCan()
            }
            country == RCountry.Mexico && mexEnabled -> {
                zoneCycleSelectorView.setCountryMex()
            }
            else -> return
        }

        processCycleChangedForCountry(country)
    }

    /**
     * Remove applicable HOS exceptions based on cycle changes in Texas or California
     * for Hos 3 application.
     *
     * @param operatingZoneChanged If the user changed their operating zone
     * @param cycle The newly selected cycle
     */
    private fun processHos3Exceptions(operatingZoneChanged: Boolean, cycle: RCycle) {
        val exceptionsToRemove = mutableListOf<RHosException>()
        // This snapshot is taken before any zone-change clearing, so the Texas and California
        // checks still filter the original set. Example: with a zone change, exceptions
        // {OilFieldOperations, AdverseDrivingConditions} and the Texas cycle, the list collects
        // both and then AdverseDrivingConditions again. The toSet call below reports each only
        // once.
        val existingExceptions = userPrefs.hosExceptions

        if (appType.isHos3()) {
            val vbusData: VbusData = vbusChangedEvents.value.vbusData

            // If the user changed their operating zone then the existing exceptions must
            // be removed. If they selected Texas or California cycles then other exceptions than
            // the valid ones must be removed.

            if (operatingZoneChanged && userPrefs.hosExceptions.isNotEmpty()) {
                exceptionsToRemove += userPrefs.hosExceptions
                userPrefs.hosExceptions = emptySet()
            }

            // Every exception other than the one allowed for the cycle is removed.
            if (cycle == RCycle.Texas70hr7days && existingExceptions.isNotEmpty()) {
                exceptionsToRemove += existingExceptions.filter {
                    it != RHosException.OilFieldOperations
                }.toSet()

                // This checks the current preference, not the snapshot. After a zone change has
                // already cleared it, the allowed exception is not kept.
                if (userPrefs.hosExceptions.contains(RHosException.OilFieldOperations)) {
                    userPrefs.hosExceptions = setOf(RHosException.OilFieldOperations)
                } else {
                    userPrefs.hosExceptions = emptySet()
                }
            }

            if (cycle == RCycle.California80hr8days && existingExceptions.isNotEmpty()) {
                exceptionsToRemove += existingExceptions.filter {
                    it != RHosException.AdverseDrivingConditions
                }.toSet()

                if (userPrefs.hosExceptions.contains(RHosException.AdverseDrivingConditions)) {
                    userPrefs.hosExceptions = setOf(RHosException.AdverseDrivingConditions)
                } else {
                    userPrefs.hosExceptions = emptySet()
                }
            }

            // A removal remark is created only when at least one exception was collected.
            if (exceptionsToRemove.isNotEmpty()) {
                applicationScope.launch {
                    // Created an event for exceptions if it should have been removed.
                    eventFactory.createRemovedExceptionRemarkEvent(userSession, vbusData, RDateTime.now(), exceptionsToRemove.toSet())
                }
            }
        }
    }

    /**
     * Canada always allows a cycle change. USA and Mexico allow it only when both the user
     * preference and the account property allow it.
     */
    private fun processCycleChangedForCountry(country: RCountry) {
        val allowCycleChange = when (country) {
            RCountry.USA, RCountry.Mexico -> {
                userPrefs.allowCycleChange && accountPropertyUtil.allowCycleChange
            }
            RCountry.Canada -> true
        }

        zoneCycleSelectorView.allowCycleChange(allowCycleChange)
    }

    /**
     * Closing is delegated entirely to the view, and nothing is saved.
     */
    override fun cancel() {
        zoneCycleSelectorView.cancel()
    }
}
