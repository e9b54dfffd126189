/*
 * Reports the driver's violations from the start of today up to now as parallel lists in Intent
 * extras. The violations come from the session's HOS list for that interval. For each one, its
 * rule type, limit and the algorithm's cycle yield a label, icon, title, message, XRS code and
 * driver clock. An empty list ends in sendFailure with no data sent. Otherwise every list and the
 * account name go on one result Intent for sendSuccess.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.getXrsViolationCode
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.model.impl.UserSession

class ViolationUpdateRequestReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val result = Intent("${requestIntent.action}_RESULT")
        // The cycle is read once, and every title, message and XRS code is built from it.
        val cycle = userSession.hosAlgUpdateManager.rHosAlg.cycle
        val nowCached = userSession.driverDailyCache.getDaily(
            dateTime = RDateTime.now()
        )

        // The interval starts at the start of the day of today's cached daily record and ends at
        // now. The willPairOffSbPeriods preference is passed through to the violation search.
        val violationList = userSession.rHosAlg.hosList.getAllViolations(
            userPrefs.willPairOffSbPeriods,
            RInterval(
                start = nowCached.toStartOfDay(),
                end = RDateTime.now()
            )
        )
        // With no violations in the interval, no lists are sent at all.
        if (violationList.isEmpty()) {
            sendFailure(ResultCode.HOS_ERROR_NO_VIOLATIONS, "No Violations")
            return
        }

        // These lists run in parallel: index i in each one describes violation i, so every pass of
        // the loop must add exactly one entry to each list.
        val ruleTypes = ArrayList<String>()
        val timestampMillis = ArrayList<Long>()
        val clockType = ArrayList<String>()
        // Icon entries may be null, and they are sent as is.
        val icons = ArrayList<String?>()
        val messages = ArrayList<String>()
        val timestamps = ArrayList<String>()
        val titles = ArrayList<String>()
        val xrsCodes = ArrayList<Int>()

        for (v in violationList) {
            val icon = v.drivingRuleType.getIcon(v.limit)
            icons.add(icon)
            ruleTypes.add(v.drivingRuleType.label)
            timestamps.add(v.timestamp.toString())

            timestampMillis.add(v.timestamp.millis)
            titles.add(v.drivingRuleType.getTitle(context, cycle, v.limit))
            messages.add(v.drivingRuleType.getMessageViolation(context, cycle, v.timestamp, v.limit))
            xrsCodes.add(v.drivingRuleType.getXrsViolationCode(cycle, v.limit))

            // Driver clock that the violated rule counts against
            val clock = when (v.drivingRuleType) {
                // For example, CAN13_3_SHIFT_ELAPSED_HOURS maps to SHIFT while SHIFT_ELAPSED_HOURS
                // maps to DUTY, and any rule not listed here gets NONE.
                RDrivingRuleType.SHIFT_DRIVE_HOURS,
                RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
                RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
                RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS
                    -> DriverClock.DRIVE
                RDrivingRuleType.SHIFT_ELAPSED_HOURS,
                RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
                RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
                     -> DriverClock.DUTY
                RDrivingRuleType.CYCLE_DUTY_HOURS,
                RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS,
                RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
                    -> DriverClock.CYCLE
                RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
                    -> DriverClock.SHIFT
                else -> DriverClock.NONE
            }
            clockType.add(clock.name)
        }

        // The account name is sent once for the whole list, not once per violation.
        result.putExtra(
            "HOS_EXTRA_DV_USER_NAME", userSession.vtAccount.accountName
        )
        result.putStringArrayListExtra(
            "HOS_EXTRA_DV_DRIVING_RULE_TYPE", ruleTypes
        )
        result.putStringArrayListExtra(
            "HOS_EXTRA_DV_ICON_LABEL", icons
        )
        result.putStringArrayListExtra(
            "HOS_EXTRA_DV_MESSAGE", messages
        )
        result.putStringArrayListExtra(
            "HOS_EXTRA_DV_TIMESTAMP", timestamps
        )

        result.putStringArrayListExtra(
            "HOS_EXTRA_DV_CLOCK", clockType
        )

        result.putIntegerArrayListExtra(
            "HOS_EXTRA_DV_CODES", xrsCodes
        )

        // Intent has no putter for an ArrayList<Long>, so this goes through the Serializable
        // overload and must be read back with getSerializableExtra.
        result.putExtra(
            "HOS_EXTRA_DV_TIMESTAMP_MILLIS", timestampMillis
        )

        result.putStringArrayListExtra(
            "HOS_EXTRA_DV_TITLE", titles
        )

        sendSuccess(result)
    }
}
