/*
 * Keeps the USA algorithm's construction unchanged and narrows the rule set to the USA break-drive
 * and shift-drive clocks. Every constructor argument passes straight through to RHosAlgUsa in the
 * same order, so history, exceptions and time settings are handled as they are for that parent.
 * Only rules() differs, and it returns two bound references that are evaluated against this
 * instance.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RUser
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * currentTime defaults to RDateTime.now(), which is evaluated at each construction, so leaving it
 * out ties the results to the moment the instance is created.
 */
class RHosAlgMex<H : ToRDriverHistory>(hosList: List<H>,
                        cargo: RCargo,
                        cycle: RCycle,
                        coDrivers: Set<RUser>,
                        exceptions: Set<RHosException>,
                        operatingZone: ROperatingZone,
                        terminalTimeZone: RTimeZone = RTimeZone.default,
                        startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT,
                        exemptFromElectronicLogging: Boolean = false,
                        assumeSleeperBerth: Boolean = true,
                        deviceDefaultsSetTime: RDateTime? = null,
                        currentTime: RDateTime = RDateTime.now()
 ) : RHosAlgUsa<H>(
                         hosList,
                         cargo,
                         cycle,
                         coDrivers,
                         exceptions,
                         operatingZone,
                         terminalTimeZone,
                         startTimeOfDay,
                         exemptFromElectronicLogging,
                         assumeSleeperBerth,
                         deviceDefaultsSetTime,
                         currentTime
               )
{
    /**
     * Builds a fresh list on each call with the break drive rule first, and both references
     * capture this instance as receiver.
     */
    override fun rules(): List<(RDateTime) -> RClock> =
        listOf(this::usaBreakDriveHours, this::usaShiftDriveHours)
}
