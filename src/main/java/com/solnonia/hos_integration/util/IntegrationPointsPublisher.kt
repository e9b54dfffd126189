/*
 * Turns hours-of-service events, clocks, alerts and vehicle-bus readings into Android broadcast
 * intents for other apps on the device. Each public method builds one Intent with a fixed action
 * string and copies the caller's values into named extras. Times and durations usually go out
 * twice, as a string and as epoch or duration milliseconds, and structured objects such as
 * buttons, dialog actions and pending edits are encoded as Gson JSON. Every method then calls
 * sendBroadcast. The only shared state is the application context, the equipment lookup and the
 * device preferences, so the methods need no particular call order and keep nothing between calls.
 */
package com.solnonia.hos_integration.util

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getName
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.getXrsViolationCode
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverWarning
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.EquipmentUtil
import java.util.SortedSet

/**
 * Stateless beyond its constructor dependencies. equipmentUtil is used only to resolve the
 * selected vehicle's name, and devicePrefs only to report the integration app type on login and
 * logout.
 */
class IntegrationPointsPublisher(
    context: Context,
    private val equipmentUtil: EquipmentUtil,
    private val devicePrefs: VtDevicePreferences
) {
    /**
     * Holds the application context rather than the one passed in, so a long-lived publisher does
     * not keep an Activity alive; it is also used to resolve the string resources placed in
     * several payloads.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Every publish method ends here. The intent goes out as an ordinary broadcast from the
     * application context, so any receiver registered for that action string gets it.
     */
    private fun sendBroadcast(intent: Intent, session: UserSession? = null, debug: Boolean = true) {
        appContext.sendBroadcast(intent)
    }

    /**
     * Announces who is driving: the session's own username as primary and the co-drivers'
     * usernames as a String array, which is empty rather than absent when there are no co-drivers.
     */
    fun publishSwitchDriverDetails(userSession: UserSession) {
        val intent = Intent("com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS")
        intent.putExtra(
            "HOS_EXTRA_SD_PRIMARY_DRIVER_USERNAME",
            userSession.username
        )
        intent.putExtra(
            "HOS_EXTRA_SD_CO_DRIVERS_USERNAME",
            userSession.coDrivers.map { it.username }.toTypedArray()
        )
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Sends the driver's distance against the air-mile limit plus the exception's starting
     * coordinates, tagged with the exception type's toString text and the session username.
     */
    fun publishDriverAirMilesUpdate(
        distanceMiles: Double,
        airMileLimitMiles: Double,
        latitudeStart: Double,
        longitudeStart: Double,
        drivingExceptionType: DrivingExceptionType,
        userSession: UserSession
    ) {
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE").apply {
            putExtra("HOS_EXTRA_DISTANCE_MILES", distanceMiles)
            // The kilometre figure is derived here, not passed in: 100 miles is sent as 100 ×
            // MILES_TO_KM, so the miles and km extras always describe the same distance.
            putExtra("HOS_EXTRA_DISTANCE_KM", HosGlobals.MILES_TO_KM * distanceMiles)
            putExtra("HOS_EXTRA_AIR_MILE_LIMIT_MILES", airMileLimitMiles)
            putExtra("HOS_EXTRA_EXCEPTION_LONGITUDE_START", longitudeStart)
            putExtra("HOS_EXTRA_EXCEPTION_LATITUDE_START", latitudeStart)
            putExtra(
                "HOS_EXTRA_DRIVING_EXCEPTION_TYPE",
                drivingExceptionType.toString()
            )
            putExtra("HOS_USER_ID", userSession.username)
        }
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Builds a driver alert dialog payload. requireInput defaults to false, and either button may
     * be null.
     */
    fun publishDriverAlertUpdates(
        title: String,
        message: String,
        priority: Priority,
        button: HosButton?,
        button1: HosButton?,
        session: UserSession?,
        requireInput: Boolean = false,
        hosDialogAction: HosDialogAction
    ) {
        val gson = Gson()
        // listOfNotNull drops absent buttons, so the JSON array holds zero, one or two buttons in
        // the order button, button1; with both null it encodes as an empty array.
        val hosButtons = listOfNotNull(button, button1)
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE").apply {
            putExtra("HOS_EXTRA_DA_TITLE", title)
            putExtra("HOS_EXTRA_DA_MESSAGE", message)
            putExtra("HOS_EXTRA_DA_PRIORITY", priority.name)
            putExtra("HOS_EXTRA_DA_REQUIRE_INPUT", requireInput)
            putExtra("HOS_EXTRA_DA_HOS_BUTTONS", gson.toJson(hosButtons))
            // A null session still produces a broadcast, with an empty string as the user id
            // rather than a missing extra.
            putExtra("HOS_USER_ID", session?.username ?: "")
            // The dialog action travels as Gson JSON, so receivers must decode it with a matching
            // HosDialogAction shape.
            putExtra("HOS_EXTRA_DA_ACTION", gson.toJson(hosDialogAction))
        }
        sendBroadcast(intent, session, true)
    }

    /**
     * A lighter form of the alert broadcast that carries only the user id and the JSON dialog
     * action, with no title, message or buttons.
     */
    fun publishDriverUiUpdates(session: UserSession?, hosDialogAction: HosDialogAction) {
        val gson = Gson()
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE").apply {
            putExtra("HOS_USER_ID", session?.username ?: "")
            putExtra("HOS_EXTRA_DA_ACTION", gson.toJson(hosDialogAction))
        }
        sendBroadcast(intent, session, true)
    }

    /**
     * Warns about pending log edits. The title, message and OK button text come from string
     * resources, so they follow the device locale.
     */
    fun publishPendingEditsUpdates(
        primaryDriverEdits: PendingEditsUtil.PendingRequestsModel,
        driverName: String
    ) {
        val gson = Gson()
        // A single OK button bound to the positive-action key is always attached, so the receiver
        // shows exactly one choice.
        val hosButton = HosButton(
            appContext.getString(R.string.ok),
            "DRIVER_ALERT_POSITIVE_ACTION"
        )
        val intent = Intent("com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES").apply {
            putExtra("HOS_EXTRA_DA_TITLE", appContext.getString(R.string.warning))
            putExtra(
                "HOS_EXTRA_DA_MESSAGE",
                String.format(appContext.getString(R.string.pending_edits_message), driverName)
            )
            // The whole pending-requests model is sent as JSON, and this broadcast has no user id
            // extra.
            putExtra("HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS", gson.toJson(primaryDriverEdits))
            putExtra("HOS_EXTRA_DA_HOS_BUTTONS", gson.toJson(listOf(hosButton)))
        }
        sendBroadcast(intent, null, false)
    }

    /**
     * Publishes one duty-history event. The yard-moves check runs first, so an event flagged as
     * both yard moves and personal conveyance is reported as yard moves.
     */
    fun publishDriverHistoryUpdates(driverHistory: IDriverHistory, userSession: UserSession) {
        val dutyType = when {
            driverHistory.isYardMoves -> YardMoves.getName()
            driverHistory.isPersonalConveyance -> PersonalConveyance.getName()
            else -> ""
        }

        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE").apply {
            putExtra(
                "HOS_EXTRA_DH_DISTANCE_LAST_GPS_KM",
                driverHistory.distanceLastGpsKm
            )
            // Engine hours and event time are each sent both as their serialized or string form
            // and as milliseconds.
            putExtra("HOS_EXTRA_DH_ENGINE_HOURS", driverHistory.engineHours.serialize())
            putExtra("HOS_EXTRA_DH_ENGINE_HOURS_MILLIS", driverHistory.engineHours.millis)
            putExtra("HOS_EXTRA_DH_EVENT_TYPE", driverHistory.eventType.getName())
            putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", dutyType)
            putExtra("HOS_EXTRA_DH_EVENT_TIME", driverHistory.eventTime.toString())
            putExtra("HOS_EXTRA_DH_EVENT_TIME_MILLIS", driverHistory.eventTime.millis)
            putExtra("HOS_EXTRA_DH_NOTES", driverHistory.note)
            putExtra("HOS_EXTRA_DH_ODOMETER_KM", driverHistory.odometerKm)
            putExtra("HOS_EXTRA_DH_USERNAME", driverHistory.username)
            putExtra("HOS_EXTRA_DH_VIN", driverHistory.vin)
        }
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Publishes the driver's current clocks: available time against its limit for drive and shift,
     * and, when they apply, cycle and the break before the next drive. The event time and type
     * come from lastHistoryDuty.
     */
    fun publishDriverStatusUpdates(
        availableCycle: RDuration?,
        availableDrive: RDuration,
        availableShift: RDuration,
        cycleLimit: RDuration?,
        driveLimit: RDuration,
        shiftLimit: RDuration,
        daily: IDriverDaily,
        gta: RGainTimeAt.GainTime,
        instant: RDateTime,
        lastHistoryDuty: IDriverHistory,
        userSession: UserSession,
        yardMovesTerminal: Boolean
    ) {
        val rHosAlg = userSession.rHosAlg
        // DrivingRuleUtil is built from the daily log and the session's operating-zone country,
        // and it decides which exceptions and optional clocks apply below.
        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())

        // Collects the active exceptions as a string list. Several can apply together, and none
        // gives an empty list.
        val drivingExceptions = ArrayList<String>()

        if (drivingRuleUtil.isShortHaulOperation()) {
            drivingExceptions.add(DrivingExceptionType.SHORT_HAUL.toString())
        }

        if (drivingRuleUtil.isMinnesotaConstruction()) {
            drivingExceptions.add(DrivingExceptionType.MINNESOTA_CONSTRUCTION.toString())
        }

        if (yardMovesTerminal) {
            drivingExceptions.add(DrivingExceptionType.YARD_MOVES_TERMINAL.toString())
        }

        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE").apply {
            putExtra("HOS_EXTRA_DS_USERNAME", userSession.username)
            putExtra("HOS_EXTRA_DS_EVENT_TIME", lastHistoryDuty.eventTime.toString())
            putExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS", lastHistoryDuty.eventTime.millis)
            // The event type extra reports the underlying duty status: yard moves is shown as On
            // Duty and personal conveyance as Off Duty, and the special mode itself goes in the
            // subtype extra further down.
            putExtra(
                "HOS_EXTRA_DS_EVENT_TYPE",
                when {
                    lastHistoryDuty.isYardMoves -> OnDuty
                    lastHistoryDuty.isPersonalConveyance -> OffDuty
                    else -> lastHistoryDuty.eventType
                }.getName()
            )
            putStringArrayListExtra(
                "HOS_EXTRA_DRIVING_EXCEPTION_TYPE",
                drivingExceptions
            )
            // The cycle extra is the toString of the user's cycle preference.
            putExtra(
                "HOS_EXTRA_DS_CURRENT_CYCLE",
                userSession.userPrefs.cycle.toString()
            )
            putExtra(
                "HOS_EXTRA_DS_AVAILABLE_SHIFT",
                availableShift.serialize()
            )
            putExtra(
                "HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS",
                availableShift.millis
            )
            putExtra(
                "HOS_EXTRA_DS_AVAILABLE_DRIVE",
                availableDrive.serialize()
            )
            putExtra(
                "HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS",
                availableDrive.millis
            )
            putExtra(
                "HOS_EXTRA_DS_DRIVE_LIMIT",
                driveLimit.serialize()
            )
            putExtra(
                "HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS",
                driveLimit.millis
            )
            putExtra(
                "HOS_EXTRA_DS_SHIFT_LIMIT",
                shiftLimit.serialize()
            )
            putExtra(
                "HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS",
                shiftLimit.millis
            )

            // The subtype is read from the algorithm's current duty-status event, not from
            // lastHistoryDuty, and it is left out entirely when that event is neither yard moves
            // nor personal conveyance.
            if (rHosAlg.currentDutyStatusEvent.isYardMoves) {
                putExtra(
                    "HOS_EXTRA_DS_EVENT_SUBTYPE",
                    YardMoves.getName()
                )
            } else if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
                putExtra(
                    "HOS_EXTRA_DS_EVENT_SUBTYPE",
                    PersonalConveyance.getName()
                )
            }

            // Cycle extras appear only when the rules require a cycle reset or the user has the
            // 34-hour restart on. A null availableCycle or cycleLimit is sent as zero, so
            // receivers never see a null duration here.
            if (drivingRuleUtil.isCycleResetRequired() || userSession.userPrefs.use34HourRestart) {
                putExtra(
                    "HOS_EXTRA_DS_AVAILABLE_CYCLE",
                    (availableCycle ?: RDuration.ZERO).serialize()
                )
                putExtra(
                    "HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS",
                    (availableCycle ?: RDuration.ZERO).millis
                )
                putExtra(
                    "HOS_EXTRA_DS_CYCLE_LIMIT",
                    (cycleLimit ?: RDuration.ZERO).serialize()
                )
                putExtra(
                    "HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS",
                    (cycleLimit ?: RDuration.ZERO).millis
                )
            }

            // The break clock is computed only when a 30-minute break rule applies, and it is
            // evaluated at the given instant.
            if (drivingRuleUtil.isUsa30MinBreakRequired()) {
                val breakInfo: RClock = rHosAlg.usaBreakDriveHours(instant)
                // The remaining time is clamped so it never goes negative: a break that is 15
                // minutes overdue is sent as zero, while the limit is sent unchanged.
                val availableTillBreak = maxOf(breakInfo.left, RDuration.ZERO)
                putExtra(
                    "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK",
                    availableTillBreak.serialize()
                )
                putExtra(
                    "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS",
                    availableTillBreak.millis
                )
                putExtra(
                    "HOS_EXTRA_DS_BREAK_LIMIT",
                    breakInfo.limit.serialize()
                )
                putExtra(
                    "HOS_EXTRA_DS_BREAK_LIMIT_MILLIS",
                    breakInfo.limit.millis
                )
            }
            // Gain-time extras are always included: when time is regained and how much, each as a
            // string and as millis.
            putExtra(
                "HOS_EXTRA_DS_GAIN_TIME_WHEN",
                gta.`when`.toString()
            )
            putExtra(
                "HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS",
                gta.`when`.millis
            )
            putExtra(
                "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH",
                gta.howMuch.toString()
            )
            putExtra(
                "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS",
                gta.howMuch.millis
            )
        }
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Login and logout share the same extras. The IS_PRIMARY extra carries isBackgroundAccount,
     * and the app type is the name of the integration type in device preferences.
     */
    fun publishLoginDetails(userSession: UserSession) {
        val intent = Intent("com.solnonia.intent.action.HOS_LOGIN_DETAILS").apply {
            putExtra("HOS_EXTRA_LD_USERNAME", userSession.username)
            putExtra("HOS_EXTRA_LD_IS_PRIMARY", userSession.isBackgroundAccount)
            putExtra("HOS_APP_TYPE", devicePrefs.appTypeIntegration.name)
        }
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Mirrors publishLoginDetails under the logout action, so receivers tell the two apart only by
     * the action string.
     */
    fun publishLogoutDetails(userSession: UserSession) {
        val intent = Intent("com.solnonia.intent.action.HOS_LOGOUT_DETAILS").apply {
            putExtra("HOS_EXTRA_LD_USERNAME", userSession.username)
            putExtra("HOS_EXTRA_LD_IS_PRIMARY", userSession.isBackgroundAccount)
            putExtra("HOS_APP_TYPE", devicePrefs.appTypeIntegration.name)
        }
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Reports an ELD malfunction or diagnostic. The description comes from a string resource for
     * the event type, except for DiagMissing, where the malfunction's own description text is
     * used.
     */
    fun publishEldMalfunctionUpdates(eldMalfunction: EldMalfunction, userSession: UserSession) {
        val description: String = if (eldMalfunction.eventType != DiagMissing) {
            appContext.getString(eldMalfunction.eventType.getDescription())
        } else {
            eldMalfunction.description
        }

        val intent = Intent("com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE").apply {
            // The cast throws ClassCastException if eventType is not a MalDiag, so callers must
            // pass only malfunction or diagnostic events.
            putExtra(
                "HOS_EXTRA_EM_EVENT_CODE",
                (eldMalfunction.eventType as MalDiag).malDiagCode.toString()
            )
            putExtra(
                "HOS_EXTRA_EM_IS_MALFUNCTION",
                eldMalfunction.eventType.isMalfunction
            )
            putExtra("HOS_EXTRA_EM_EVENT_DESCRIPTION", description)
            putExtra("HOS_EXTRA_EM_EVENT_TIME", eldMalfunction.beginTimestamp.toString())
            putExtra(
                "HOS_EXTRA_EM_EVENT_TIME_MILLIS",
                eldMalfunction.beginTimestamp.millis
            )
            putExtra(
                "HOS_EXTRA_EM_EVENT_TYPE",
                eldMalfunction.eventType.getName()
            )
            putExtra("HOS_USER_ID", userSession.username)
        }
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Sends only the enum name of the vehicle-bus connection status, with no session or user id.
     */
    fun publishVbusConnectionChanged(vbusConnectionStatus: ConnectionStatus) {
        val intent = Intent("com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT").apply {
            putExtra("HOS_EXTRA_VC_STATUS", vbusConnectionStatus.name)
        }
        sendBroadcast(intent, null, false)
    }

    /**
     * Combines bus readings with app state: the vehicle name comes from the selected vehicle, and
     * the position source follows the ELD position's GPS source.
     */
    fun publishVbusDataUpdates(
        vbusData: VbusData,
        b: Boolean?,
        appState: ApplicationState
    ) {
        val intent = Intent("com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE")
        val vehicleId = appState.selectedVehicleId
        val equipment = equipmentUtil.getEquipmentById(vehicleId)
        val eldPos = appState.eldPos
        val gpsSource = eldPos.gpsSource
        val vbusGpsSource = GpsSource.VBUS_DEVICE
        // Take the position from the vehicle bus when it is the GPS source
        val latLng =
            if (gpsSource == vbusGpsSource) {
                // A missing bus coordinate falls back to 0.0, so a bus fix without latitude or
                // longitude is sent as 0.0 rather than as an absent extra.
                Pair(vbusData.latitude ?: .0, vbusData.longitude ?: .0)
            } else {
                Pair(eldPos.latitude, eldPos.longitude)
            }

        intent.apply {
            // Resolves to null when no equipment matches the selected vehicle id, and the extra
            // then holds a null string.
            putExtra("HOS_EXTRA_VD_VEHICLE_NAME", equipment?.name)
            putExtra("HOS_EXTRA_VD_ENGINE_HOURS", vbusData.engineHours)
            putExtra("HOS_EXTRA_VD_ENGINE_RPM", vbusData.engineRpm)
            // The moving flag is a nullable Boolean, so it goes in through the Serializable
            // overload and may be stored as null.
            putExtra("HOS_EXTRA_VD_IS_MOVING", b)
            putExtra("HOS_EXTRA_VD_IS_IGNITION_ON", vbusData.ignition)
            putExtra("HOS_EXTRA_VD_ODOMETER_KM", vbusData.odometerKm)
            putExtra("HOS_EXTRA_VD_SPEED_KPH", vbusData.speedKph)
            putExtra("HOS_EXTRA_VD_LATITUDE", latLng.first)
            putExtra("HOS_EXTRA_VD_LONGITUDE", latLng.second)
        }
        sendBroadcast(intent, appState.backgroundSession, true)
    }

    /**
     * Turns new violations into parallel lists: index i of every list describes the same
     * violation, so all eight lists must stay the same length and order. An empty input still
     * broadcasts, with empty lists.
     */
    fun publishViolationUpdates(
        userSession: UserSession,
        newViolations: List<RDriverViolation>
    ) {
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE")
        // The active cycle changes the titles, messages and codes built below for the same rule
        // type.
        val cycle = userSession.hosAlgUpdateManager.rHosAlg.cycle
        val drivingRuleType = ArrayList<String>()
        val clock = ArrayList<String>()
        val iconLabel = ArrayList<String>()
        val message = ArrayList<String>()
        val timestamp = ArrayList<String>()
        val timestampMillis = ArrayList<Long>()
        val title = ArrayList<String>()
        val code = ArrayList<Int>()

        newViolations.forEach { v ->
            val clockToUse = when (v.drivingRuleType) {
                RDrivingRuleType.SHIFT_DRIVE_HOURS,
                RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
                RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
                RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS -> DriverClock.DRIVE

                RDrivingRuleType.SHIFT_ELAPSED_HOURS,
                RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
                RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS -> DriverClock.DUTY

                RDrivingRuleType.CYCLE_DUTY_HOURS,
                RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS,
                RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS -> DriverClock.CYCLE

                RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> DriverClock.SHIFT

                else -> DriverClock.NONE
            }

            iconLabel.add(v.drivingRuleType.getIcon(v.limit))
            drivingRuleType.add(v.drivingRuleType.label)
            clock.add(clockToUse.name)
            timestamp.add(v.timestamp.toString())
            timestampMillis.add(v.timestamp.millis)
            title.add(v.drivingRuleType.getTitle(appContext, cycle, v.limit))
            message.add(
                v.drivingRuleType.getMessageViolation(
                    appContext,
                    cycle,
                    v.timestamp,
                    v.limit
                )
            )
            // The numeric code depends on both the cycle and the violation's limit, like the title
            // and message above it.
            code.add(v.drivingRuleType.getXrsViolationCode(cycle, v.limit))
        }

        intent.apply {
            putExtra(
                "HOS_EXTRA_DV_USER_NAME",
                userSession.vtAccount.accountName
            )
            putStringArrayListExtra("HOS_EXTRA_DV_DRIVING_RULE_TYPE", drivingRuleType)
            putStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL", iconLabel)
            putStringArrayListExtra("HOS_EXTRA_DV_MESSAGE", message)
            putStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP", timestamp)
            putStringArrayListExtra("HOS_EXTRA_DV_CLOCK", clock)
            putIntegerArrayListExtra("HOS_EXTRA_DV_CODES", code)
            // This ArrayList<Long> is stored as a Serializable extra, while the other lists use
            // typed array-list extras, so receivers must read it with the Serializable getter.
            putExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS", timestampMillis)
            putStringArrayListExtra("HOS_EXTRA_DV_TITLE", title)
        }
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Builds parallel lists for new warnings, in the SortedSet's iteration order, so index i lines
     * up across all lists.
     */
    fun publishWarningUpdates(
        userSession: UserSession,
        newWarnings: SortedSet<DriverWarning>
    ) {
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE")
        val cycle = userSession.hosAlgUpdateManager.rHosAlg.cycle
        val drivingRuleType = ArrayList<String>()
        val message = ArrayList<String>()
        val timestamp = ArrayList<String>()
        val timestampMilis = ArrayList<Long>()
        val title = ArrayList<String>()

        // An empty set sends nothing at all, unlike publishViolationUpdates, which still
        // broadcasts empty lists.
        if (newWarnings.isEmpty()) return
        newWarnings.forEach {
            drivingRuleType.add(it.drivingRuleType.label)
            timestamp.add(it.timestamp.toString())
            timestampMilis.add(it.timestamp.millis)
            title.add(it.drivingRuleType.getTitle(appContext, cycle, it.limit))
            // The message is the warning's own stored text, while the title is built from the rule
            // type, cycle and limit.
            message.add(it.warnMessage)
        }

        intent.apply {
            putExtra(
                "HOS_EXTRA_DW_USER_NAME",
                userSession.vtAccount.accountName
            )
            putStringArrayListExtra("HOS_EXTRA_DW_DRIVING_RULE_TYPE", drivingRuleType)
            putStringArrayListExtra("HOS_EXTRA_DW_MESSAGE", message)
            putStringArrayListExtra("HOS_EXTRA_DW_TIMESTAMP", timestamp)
            // Like the violation millis list, this goes in as a Serializable ArrayList<Long>.
            putExtra("HOS_EXTRA_DW_TIMESTAMP_MILLIS", timestampMilis)
            putStringArrayListExtra("HOS_EXTRA_DW_TITLE", title)
        }
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Announces that a daily log was certified. The log date is sent as a string and as the millis
     * at the start of that day.
     */
    fun publishLogCertified(
        daily: IDriverDaily,
        userSession: UserSession
    ) {
        val intent = Intent("com.solnonia.intent.action.LOGS_CERTIFIED")
        intent.apply {
            putExtra("HOS_EXTRA_LOG_DATE", daily.logDate.toString())
            putExtra(
                "HOS_EXTRA_LOG_DATE_MILLIS",
                daily.logDate.toRDateTimeAtStartOfDay().millis
            )
            // The not-null assertion throws if the daily log has no certify timestamp, so this
            // must only be called after certification.
            putExtra("HOS_EXTRA_LOG_CERT_TIME_MILLIS", daily.certifyTimestamp!!.millis)
            putExtra("HOS_EXTRA_LOG_CERT_TIME", daily.certifyTimestamp.toString())
            putExtra("HOS_USER_ID", userSession.username)
        }
        sendBroadcast(intent, userSession, true)
    }

    /**
     * Marks the start of vehicle movement with the duty begin time. The next-violation extras are
     * added only when a time is known, and are absent rather than null otherwise.
     */
    fun publishVehicleStartedMovingUpdate(
        hosDutyBegin: RDateTime,
        time: RDateTime?
    ) {
        Intent().apply {
            action = "com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING"
            putExtra("HOS_DUTY_BEGIN", hosDutyBegin.toString())
            putExtra("HOS_DUTY_BEGIN_MILLIS", hosDutyBegin.millis)
            time?.let {
                putExtra("NEXT_VIOLATION_TIME", it.toString())
                putExtra("NEXT_VIOLATION_TIME_MILLIS", it.millis)
            }
            // The broadcast is sent from inside apply, so this refers to the intent after its
            // action and extras have been set.
            sendBroadcast(this, null, false)
        }
    }
}
