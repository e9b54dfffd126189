/*
 * Turns broadcast Intents into typed response models. getHosResponse handles replies to requests,
 * and getSubscriptionResponse handles update broadcasts that arrive without a request. Each
 * function picks a branch from the intent action, reads that action's extras through the private
 * require* helpers, decodes some extras as JSON with a Json instance built per call, and
 * constructs exactly one model. The require* helpers turn a missing extra into a thrown
 * NullPointerException, so a caller gets one of three outcomes: a complete model, null for a null
 * intent or an unrecognized action, or an exception. Replies first pass a ResultCode check and are
 * wrapped in Success or Error, while updates are returned bare with requestCode -1.
 */
package com.dorderix.hos.mobile_interface.shared

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.Response.Error
import com.dorderix.hos.mobile_interface.shared.Response.Success
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AccountSettingsUtil
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DvirReviewStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventTypeStringConverter
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.MalfunctionAndDiagnosticsQueryDataModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PendingRequest
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UncertifiedLogsJSON
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.VbusConnectionStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ViolationUpdate
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.WarningUpdate
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * The annotation declares NullPointerException for Java callers, but other branches can also
 * throw: enum valueOf lookups, JSON decoding, and the DutyStatus casts below. The function returns
 * null for a null intent or for an action that no branch recognizes, Error for any non-success
 * result code, and Success wrapping a branch-specific model otherwise.
 */
@Throws(NullPointerException::class)
fun getHosResponse(intent: Intent?): Response<ResponseModel>? {
    if (intent == null) return null

    // The parser is configured by the HosIntentHelperGetHosResponseFormatClosure builder and is
    // created fresh on every call. Only the branches that decode JSON extras use it.
    val json = Json(builderAction = HosIntentHelperGetHosResponseFormatClosure)
    // RESULT_CODE is mandatory. requireIntExtra throws if it is absent, and ResultCode.valueOf
    // maps the raw integer to the enum before any other extra is read.
    val resultCode = ResultCode.valueOf(intent.requireIntExtra("RESULT_CODE"))
    // Any result other than HOS_SUCCESS returns before REQUEST_CODE or the action is examined. An
    // error reply therefore needs only RESULT_CODE and optionally RESULT_DESC, and a missing
    // description becomes an empty message rather than an exception.
    if(resultCode != ResultCode.HOS_SUCCESS) {
        val message = intent.getStringExtra("RESULT_DESC") ?: ""
        return Error(resultCode, message)
    }
    // REQUEST_CODE is read only on the success path. A success reply without it throws here, even
    // for branches that later ignore it and hard-code -1, such as the driver status and violation
    // branches.
    val requestCode : Int = intent.requireIntExtra("REQUEST_CODE")
    // The action, and on the following line the extras Bundle, are logged through both the
    // platform Log and Timber for every intent that reaches the dispatch.
    Log.i("ContentValues", "PROCESSING THE INTENT: ${intent.action}")
    Timber.i("PROCESSING THE INTENT: ${intent.action}")
    Timber.i("Extras: ${intent.extras}")
    // The last 7 characters of the action are a suffix that is not part of the action name
    return when (intent.action?.dropLast(7)) {
        "com.solnonia.intent.action.HOS_SWITCH_DRIVER" -> {
            // Each branch compares its name against the trimmed action. An action string of length
            // N + 7 matches the branch equal to its first N characters. A null action stays null
            // through the safe call and, like an unmatched action, falls through to the else
            // branch and returns null. This reply carries only the request code.
            Success(
                SwitchDriverResponse(
                    requestCode = requestCode
                )
            )
        }

        "com.solnonia.intent.action.HOS_VEHICLE_QUERY" -> {
            // The license plate and its state are optional. A missing state name yields null
            // without State.getStateFromName being called, while every vehicle and device field
            // after them is required and throws if absent.
            Success(
                HosVehicleQueryResponse(
                    requestCode = requestCode,
                    licensePlate = intent.getStringExtra("HOS_EXTRA_VQ_LICENSE_PLATE"),
                    licensePlateState = intent.getStringExtra("HOS_EXTRA_VQ_LICENSE_PLATE_STATE")
                        ?.let { State.getStateFromName(it) },
                    vehicleName = intent.requireStringExtra("HOS_EXTRA_VQ_VEHICLE_NAME"),
                    vin = intent.requireStringExtra("HOS_EXTRA_VQ_VIN"),
                    vbusDevice = intent.requireStringExtra("HOS_EXTRA_VQ_VBUS_DEVICE"),
                    deviceConnectionType = intent.requireStringExtra("HOS_EXTRA_VQ_DEVICE_CONNECTION_TYPE"),
                    deviceDescription = intent.requireStringExtra("HOS_EXTRA_VQ_DEVICE_DESCRIPTION"),
                    deviceMacAddress = intent.requireStringExtra("HOS_EXTRA_VQ_DEVICE_MAC_ADDRESS"),
                    deviceManufacturer = intent.requireStringExtra("HOS_EXTRA_VQ_DEVICE_MANUFACTURER"),
                    deviceName = intent.requireStringExtra("HOS_EXTRA_VQ_DEVICE_NAME"),
                    deviceWiFiApSSID = intent.requireStringExtra("HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID"),
                    deviceWiFiSSID = intent.requireStringExtra("HOS_EXTRA_VQ_DEVICE_WIFI_SSID")
                )
            )
        }


        "com.solnonia.intent.action.HOS_SWITCH_VEHICLE" -> {
            // Only the request code is echoed back. No vehicle details travel with this reply.
            Success(ChangeVehicleResponse(requestCode = requestCode))
        }

        "com.solnonia.intent.action.HOS_CHANGE_TRAILER" -> {
            // The trailer options arrive as one JSON string and are decoded into
            // EquipmentListOptionModel items. If the JSON is malformed or its shape doesn't match
            // the model, decodeFromString throws, and the exception propagates to the caller.
            val options = intent.requireStringExtra("HOS_EXTRA_EQUIPMENTS_JSON")
            val list : List<EquipmentListOptionModel> = json.decodeFromString(options)
            Success(ChangeTrailerResponse(requestCode = requestCode, trailerList = list))
        }



        "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED" -> {
            // The model is built positionally, so the argument order must match
            // VbusConnectionStatusUpdate's constructor. The status name goes to
            // VbusConnectionStatus.valueOf unchanged; with an enum's built-in valueOf, an unknown
            // or differently cased name throws IllegalArgumentException.
            Success(VbusConnectionStatusUpdate(
                requestCode,
                VbusConnectionStatus.valueOf(intent.requireStringExtra("HOS_EXTRA_VC_STATUS"))
            ))
        }

        "com.solnonia.intent.action.HOS_ELD_LOGIN" -> {
            // Like the other acknowledgement-only replies, this one carries just the request code.
            Success(
                HosEldLogInResponse(
                    requestCode = requestCode
                )
            )
        }

        "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES",
        "com.solnonia.intent.action.HOS_CHANGE_ZONES",
        "HOS_GO_OFFDUTY",
        "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
        "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION",
        "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION",
        "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES",
        "com.solnonia.intent.action.HOS_END_YARD_MOVES",
        "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG",
        "com.solnonia.intent.action.HOS_END_PERSONAL_USE" -> {
            // All of these alert and dialog actions share one acknowledgement model. A caller
            // can't tell from the response which action produced it; only the request code links
            // it back to the original request.
            Success(
                DriverAlertActionResponse(
                    requestCode = requestCode
                )
            )
        }


        "com.solnonia.intent.action.HOS_DVIR" -> {
            // Both the user id and the review status name are required. The status string is
            // converted with DvirReviewStatus.valueOf, so it must name a constant.
            Success(
                HosDvirResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    dvirReviewStatus = DvirReviewStatus.valueOf(intent.requireStringExtra("HOS_DVIR_REVIEW_STATUS"))
                )
            )
        }

        "com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST" -> {

            // Only the user id accompanies this reply. Manifest details come back through the
            // separate HOS_GET_SHIPPING_MANIFEST branch.
            Success(
                ChangeShipmentResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID")
                )
            )
        }

        "com.solnonia.intent.action.INTENT_HOS_CREATE_UVA" -> {
            // This has the same shape as the other user-scoped acknowledgements: the request code
            // plus the required HOS_USER_ID.
            Success(
                HosCreateUVAResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                )
            )
        }

        "com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE" -> {
            // The exception types come as an ArrayList<String>, and each entry is mapped through
            // DrivingExceptionType.valueOf. An empty list gives an empty drivingExceptionType,
            // while a missing extra throws from the !! inside the helper.
            val drivingExceptions = intent.requireStringArrayListExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE")
            // This mirrors the HOS_DRIVER_STATUS_UPDATE branch of getSubscriptionResponse field
            // for field, but sets requestCode to -1 instead of using the value read above. Fields
            // read with getStringExtra or getLongExtra(key, 0) are optional and default to null or
            // 0; for example, a reply without HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS yields
            // cycleLimitMillis = 0. The require* fields throw when absent.
            Success(
                DriverStatusUpdate(
                    requestCode = -1,
                    userName = intent.requireStringExtra("HOS_EXTRA_DS_USERNAME"),
                    eventTypeName = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_TYPE"),
                    eventSubTypeName = intent.getStringExtra("HOS_EXTRA_DS_EVENT_SUBTYPE"),
                    eventTimeString = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_TIME"),
                    eventTimeMillis = intent.requireLongExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS"),
                    drivingExceptionType = drivingExceptions.map { str -> DrivingExceptionType.valueOf(str) }.toList(),
                    driverCycle = intent.requireStringExtra("HOS_EXTRA_DS_CURRENT_CYCLE"),
                    availableCycle = intent.getStringExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE"),
                    availableCycleMillis = intent.getLongExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", 0),
                    availableDrive = intent.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE"),
                    availableDriveMillis = intent.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS"),
                    availableShift = intent.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT"),
                    availableShiftMillis = intent.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS"),
                    cycleLimit = intent.getStringExtra("HOS_EXTRA_DS_CYCLE_LIMIT"),
                    cycleLimitMillis = intent.getLongExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", 0),
                    driveLimit = intent.requireStringExtra("HOS_EXTRA_DS_DRIVE_LIMIT"),
                    driveLimitMillis = intent.requireLongExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS"),
                    shiftLimit = intent.requireStringExtra("HOS_EXTRA_DS_SHIFT_LIMIT"),
                    shiftLimitMillis = intent.requireLongExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS"),
                    timeUntilBreak = intent.getStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK"),
                    timeUntilBreakMillis = intent.getLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS",0),
                    breakLimit = intent.getStringExtra("HOS_EXTRA_DS_BREAK_LIMIT"),
                    breakLimitMillis = intent.getLongExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS",0),
                    gainTimeWhen = intent.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN"),
                    gainTimeWhenMillis = intent.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS"),
                    gainTimeHowMuch = intent.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH"),
                    gainTimeHowMuchMillis = intent.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS")
                )
            )
        }

        "com.solnonia.intent.action.HOS_VEHICLE_UPDATE" -> {
            // RESULT_CODE is read a second time as a raw Int. Having passed the check above, it is
            // the integer that ResultCode.valueOf mapped to HOS_SUCCESS.
            Success(
                HosVehicleUpdateResponse(
                    requestCode = requestCode,
                    resultCode = intent.requireIntExtra("RESULT_CODE")
                )
            )
        }

        "com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK" -> {
            // The whole malfunction and diagnostics state arrives as a single JSON object. Its
            // four fields are unpacked into the response's own fields rather than the decoded
            // model being passed through.
            val queryDataModel: MalfunctionAndDiagnosticsQueryDataModel =

                json.decodeFromString(intent.requireStringExtra("HOS_EXTRA_MALFUNCTIONS_AND_DIAGNOSTICS_JSON"))

            Success(
                MalfunctionDiagCheckResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    hasUnreadDataDiagnostic = queryDataModel.hasUnreadDataDiagnostic,
                    hasMalfunctions = queryDataModel.hasMalfunctions,
                    diagnostics = queryDataModel.diagnostics,
                    malfunctions = queryDataModel.malfunctions
                )
            )
        }

        "com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS" -> {
            // Unlike the malfunction branch, this branch hands the decoded UncertifiedLogsJSON
            // object to the response whole.
            val uncertifiedLogsJSON: UncertifiedLogsJSON =
                json.decodeFromString(intent.requireStringExtra("HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON"))
            Success(
                HosNumberOfUncertifiedLogsResponse(
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    requestCode = requestCode,
                    uncertifiedLogsNumJson = uncertifiedLogsJSON
                )
            )
        }

        "com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED" -> {
            // This acknowledges a lock-screen change for the given user. No extras beyond the user
            // id are read.
            Success(
                DisableLockScreenResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID")
                )
            )
        }

        "com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE" -> {
            // Every profile field is required. driverId is read as a Long and the timezone offset
            // as an Int, so the sender must put exactly those types: Bundle returns the default
            // for a value of another type, and the require helper then throws.
            Success(
                DriverProfileResponse(
                    requestCode = requestCode,
                    username = intent.requireStringExtra(
                        "HOS_EXTRA_DP_USERNAME"
                    ),
                    firstName = intent.requireStringExtra(
                        "HOS_EXTRA_DP_FIRST_NAME"
                    ),
                    lastName = intent.requireStringExtra(
                        "HOS_EXTRA_DP_LAST_NAME"
                    ),
                    driverId = intent.requireLongExtra("HOS_EXTRA_DP_DRIVER_ID"),
                    carrierName = intent.requireStringExtra(
                        "HOS_EXTRA_DP_CARRIER_NAME"
                    ),
                    carrierDotNumber = intent.requireStringExtra(
                        "HOS_EXTRA_DP_CARRIER_DOT_NUMBER"
                    ),
                    cycle = intent.requireStringExtra(
                        "HOS_EXTRA_DP_DRIVING_RULE"
                    ),
                    homeTerminalTimezone = intent.requireStringExtra(
                        "HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE"
                    ),
                    homeTerminalTimezoneOffset = intent.requireIntExtra(
                        "HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET"
                    ),
                )
            )
        }

        "com.solnonia.intent.action.HOS_CHANGE_DISTANCE_UNITS" -> {
            // The distance units arrive as a constant name and are converted through
            // OdometerUnits.valueOf, alongside the required user id.
            Success(
                HosChangeDistanceUnitsResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    setUnits = OdometerUnits.valueOf(intent.requireStringExtra("HOS_DISTANCE_UNITS"))
                )
            )
        }

        "com.solnonia.intent.action.HOS_SET_PIN" -> {
            // This acknowledges that a PIN was set. Only the user id is read; no PIN value is part
            // of the reply.
            Success(
                HosSetPinResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID")
                )
            )

        }

        "com.solnonia.intent.action.HOS_OP_ZONE_AND_CYCLE_DIALOG" -> {
            // This branch and the next three are dialog acknowledgements that differ only in the
            // model type they build. Each one requires HOS_USER_ID.
            Success(
                HosChangeCycleDialogResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID")
                )
            )
        }

        "com.solnonia.intent.action.HOS_ADD_REMARK_DIALOG" -> {
            Success(
                HosAddRemarkDialogResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID")
                )
            )
        }

        "com.solnonia.intent.action.HOS_HISTORY_CHANGE_DIALOG" -> {
            Success(
                HosHistoryChangeDialogResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID")
                )
            )
        }

        "com.solnonia.intent.action.HOS_SHOW_ELD_DIALOGS" -> {
            Success(
                HosEldDialogsResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID")
                )
            )
        }

        "com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS" -> {

            // The pending edits arrive as a JSON array decoded into PendingRequest items. An empty
            // array yields an empty list, not an error.
            val pendingRequestList: List<PendingRequest> =
                json.decodeFromString(intent.requireStringExtra("HOS_EXTRA_NUMBER_OF_PENDING_REQUESTS_JSON"))

            Success(
                PendingEditRequestsResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    pendingRequests = pendingRequestList
                )
            )
        }

        "com.solnonia.intent.action.HOS_MANUAL_VBUS_CONNECTION_DIALOG" -> {
            // This carries only the request code; no user id is read for the manual connection
            // dialog.
            Success(
                HosManualVbusConnectionResponse(
                    requestCode = requestCode
                )
            )
        }

        "com.solnonia.intent.action.HOS_UNCERTIFIED_LOGS_DIALOG" -> {
            Success(
                HosUncertifiedLogsDialogResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID")
                )
            )
        }

        "com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES" -> {
            // This list is read with getStringArrayExtra, so the sender must put a String array.
            // An ArrayList<String> under the same key reads back as null, and the helper's !!
            // throws.
            val statuses = intent.requireStringListExtra("HOS_EXTRA_STATUS_LIST")
            // Both feature flags are optional and default to false when absent.
            val pc = intent.getBooleanExtra("HOS_EXTRA_PC_ENABLED", false)
            val ym = intent.getBooleanExtra("HOS_EXTRA_YM_ENABLED", false)

            Success(
                HosAllowedStatusesResponse(
                    requestCode = requestCode,
                    allowedStatuses = (statuses.map {
                        // A status string that the converter doesn't recognize aborts the whole
                        // reply with NullPointerException. A single unknown entry fails the entire
                        // list rather than being dropped.
                        EventTypeStringConverter.fromString(it)
                            ?: throw NullPointerException("Incompatible Event Type received")
                    }).toList(),
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    isYmEnabled = ym,
                    isPcEnabled = pc
                )
            )
        }

        "com.solnonia.intent.action.HOS_GET_CLOCKS" -> {
            // The clock list key uses the full action-style prefix, unlike the plain extra names
            // elsewhere. decodeFromString infers the target type from HosClockResponse's
            // userHosClocksList parameter, and RESULT_CODE is read again as a raw Int.
            Success(
                HosClockResponse(
                    requestCode = requestCode,
                    userHosClocksList = json.decodeFromString(intent.requireStringExtra("com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST")),
                    resultCode = intent.requireIntExtra("RESULT_CODE")
                )
            )
        }

        "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY" -> {
            // This is a user-scoped acknowledgement for a change to the driver's history.
            Success(
                HosChangeHistoryResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                )
            )
        }

        "com.solnonia.intent.action.HOS_LOGIN" -> {
            // The current status string is converted and then cast to EventType.DutyStatus. An
            // unknown string throws NullPointerException, and a recognized event type that isn't a
            // duty status throws ClassCastException from the cast.
            Success(
                HosLoginResponse(
                    requestCode = requestCode,
                    currentStatus = (EventTypeStringConverter.fromString(
                        intent.requireStringExtra(
                            "HOS_EXTRA_CURRENT_STATUS"
                        )
                    )
                            ?: throw NullPointerException("Incompatible Event Type received")) as EventType.DutyStatus,
                    availableDriveMillis = intent.requireLongExtra(
                        "HOS_EXTRA_AVAILABLE_DRIVE_MILLIS"
                    ),
                    availableShiftMillis = intent.requireLongExtra(
                        "HOS_EXTRA_AVAILABLE_SHIFT_MILLIS"
                    ),
                    cycle = intent.requireStringExtra("HOS_EXTRA_CURRENT_CYCLE")
                )
            )
        }

        "com.solnonia.intent.action.HOS_LOGIN_SSO" -> {
            // The parsing is the same as for HOS_LOGIN, including the null check and the
            // DutyStatus cast, but this branch builds the SSO variant of the model.
            Success(
                HosLoginSSOResponse(
                    requestCode = requestCode,
                    currentStatus = (EventTypeStringConverter.fromString(
                        intent.requireStringExtra(
                            "HOS_EXTRA_CURRENT_STATUS"
                        )
                    )
                            ?: throw NullPointerException("Incompatible Event Type received")) as EventType.DutyStatus,
                    availableDriveMillis = intent.requireLongExtra(
                        "HOS_EXTRA_AVAILABLE_DRIVE_MILLIS"
                    ),
                    availableShiftMillis = intent.requireLongExtra(
                        "HOS_EXTRA_AVAILABLE_SHIFT_MILLIS"
                    ),
                    cycle = intent.requireStringExtra("HOS_EXTRA_CURRENT_CYCLE")
                )
            )
        }

        "com.solnonia.intent.action.HOS_ELD_LOGOUT" -> {
            // This is an acknowledgement with only the request code.
            Success(
                HosEldLogoutResponse(
                   requestCode = requestCode
                )
            )
        }

        "com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST" -> {
            // Document numbers and commodities are read as String arrays, not ArrayLists. The
            // shipper name and the Long driver id are required.
            Success(
                GetShipmentInfoResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    driverId = intent.requireLongExtra("HOS_EXTRA_SM_DRIVER_ID"),
                    shipperName = intent.requireStringExtra(
                        "HOS_EXTRA_SM_SHIPPER_NAME"
                    ),
                    manifests = intent.requireStringListExtra(
                        "HOS_EXTRA_SM_DOCUMENT_NUMBERS"
                    ),
                    shipperCommodity = intent.requireStringListExtra("HOS_EXTRA_SM_COMMODITY")
                )
            )
        }

        "com.solnonia.intent.action.HOS_PIN_VALIDATION" -> {
            // The model is built positionally: request code first, then the user id.
            Success(
                HosPinValidationResponse(
                    requestCode, intent.requireStringExtra("HOS_USER_ID")
                )
            )
        }

        "com.solnonia.intent.action.HOS_LOGOUT" -> {
            // This is a positional build like the PIN validation reply: request code first, then
            // the required user id.
            Success(
                HosLogoutResponse(
                    requestCode, intent.requireStringExtra("HOS_USER_ID")
                )
            )
        }

        "com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS" -> {
            // Account settings arrive as one JSON object, decoded straight into
            // AccountSettingsUtil and passed on with the user id.
            val settings : AccountSettingsUtil =
                json.decodeFromString(intent.requireStringExtra("HOS_EXTRA_ACCOUNT_SETTINGS_JSON"))

            Success(
                HosAccountSettingsResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    accountSettingsUtil = settings
                )
            )
        }

        "com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS" -> {
            // The target list type is inferred from the declared type of usersLoggedInList in
            // HosLoggedInUsersResponse.
            Success(
                HosLoggedInUsersResponse(
                    requestCode = requestCode,
                    usersLoggedInList = json.decodeFromString(
                        intent.requireStringExtra(
                            "HOS_EXTRA_LOGGED_IN_USERS_JSON"
                        )
                    )
                )
            )
        }

        "com.solnonia.intent.action.HOS_SSO_JWT_TOKEN" -> {
            // A missing HOS_EXTRA_IS_USER_ID_FOUND reads as false, so an absent flag looks the
            // same as a user id that was not found.
            Success(
                JwtTokenSSOResponse(
                    requestCode = requestCode,
                    isUserIdFound = intent.getBooleanExtra("HOS_EXTRA_IS_USER_ID_FOUND", false)
                )
            )
        }

        "com.solnonia.intent.action.HOS_PENDING_HISTORY_CHANGES_DIALOG" -> {
            // The pending edit count is required. The HOS_PENDING_HISTORY_UPDATES branch of
            // getSubscriptionResponse decodes HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS as JSON text, but
            // this reply expects the same key to hold an Int.
            Success(
                PendingEditDialogResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    pendingEditsNum = intent.requireIntExtra("HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS")
                )
            )
        }



        "com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF" -> {
            // The PDF location arrives as a Parcelable Uri and is stored in its string form. If
            // the extra is absent, uri is null, and toString on it yields the text null instead of
            // throwing.
            val uri = intent.getParcelableExtra<Uri>("HOS_EXTRA_CL_PDF_FILE")
            // RESULT_DESC and RESULT_CODE are required here even on success, so this reply must
            // carry a description, although the generic success path doesn't need one.
            Success(
                GetCertifiedLogPdfResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    hosExtraClPdfFile = uri.toString(),
                    clDate = intent.requireStringExtra(
                        "CL_DATE"
                    ),
                    resultDesc = intent.requireStringExtra("RESULT_DESC"),
                    resultCode = intent.requireIntExtra("RESULT_CODE")
                )
            )
        }

        "com.solnonia.intent.action.HOS_SWITCH_EQUIPMENT_DIALOG" -> {
            // The description is filled from RESULT_DESC.
            Success(
                HosSwitchEquipmentResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    description = intent.requireStringExtra("RESULT_DESC")
                )
            )
        }


        "com.solnonia.intent.action.HOS_GET_EQUIPMENT_ATTACHED_LIST",
        "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST" -> {
            // Both equipment actions share this parsing and model, and they use the same JSON key
            // as the trailer change reply. A caller can tell the two apart only by request code.
            val options = intent.requireStringExtra("HOS_EXTRA_EQUIPMENTS_JSON")
            val list : List<EquipmentListOptionModel> = json.decodeFromString(options)
            Success(
                HosGetEquipmentListResponse(
                    requestCode = requestCode, userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    equipmentList = list
                )
            )
        }


        "com.solnonia.intent.action.HOS_SHIPPING_DOC_DIALOG" -> {
            // These are the same shipper fields as in the get-manifest reply, without driverId,
            // and again read as String arrays.
            Success(
                HosShippingDocsDialogResponse(
                    requestCode = requestCode,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    shipperName = intent.requireStringExtra("HOS_EXTRA_SM_SHIPPER_NAME"),
                    manifests = intent.requireStringListExtra("HOS_EXTRA_SM_DOCUMENT_NUMBERS"),
                    shipperCommodity = intent.requireStringListExtra("HOS_EXTRA_SM_COMMODITY")
                )
            )
        }


        "com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE" -> {

            // Violations come as parallel per-field lists. These are combined by index into
            // ViolationUpdate objects, and then the username is read.
            val listOfUpdateVBus = mutableListOf<ViolationUpdate>()


            // listOfRule drives the loop, so its size sets the number of violations. Every other
            // list must be at least that long or indexing throws IndexOutOfBoundsException, and
            // extra trailing items are ignored. For example, three rules with three codes but only
            // two clock names fails at index 2.
            val listOfRule = intent.requireStringArrayListExtra("HOS_EXTRA_DV_DRIVING_RULE_TYPE")
            val listOfIcons = intent.requireStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL")
            val listOfMessages = intent.requireStringArrayListExtra("HOS_EXTRA_DV_MESSAGE")
            val listOfTimestamps = intent.requireStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP")
            // The millisecond timestamps go through requireLongArrayExtra, which expects a
            // serialized ArrayList<Long> rather than a long[].
            val listOfMillis = intent.requireLongArrayExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS")
            val listOfTitles = intent.requireStringArrayListExtra("HOS_EXTRA_DV_TITLE")
            val listOfClocks = intent.requireStringArrayListExtra("HOS_EXTRA_DV_CLOCK")
            val listOfCodes = intent.requireIntegerArrayListExtra("HOS_EXTRA_DV_CODES")


            // With an empty rule list the loop doesn't run and the message carries an empty list,
            // though every other list extra is still required above.
            for (i in listOfRule.indices) {

                // Arguments are passed in constructor order: rule, code, clock, icon, message,
                // timestamp text, timestamp millis, title. The clock name is converted through
                // DriverClock.valueOf.
                val update = ViolationUpdate(
                    listOfRule[i],
                    listOfCodes[i],
                    DriverClock.valueOf(listOfClocks[i]),
                    listOfIcons[i],
                    listOfMessages[i],
                    listOfTimestamps[i],
                    listOfMillis[i],
                    listOfTitles[i]
                )

                listOfUpdateVBus.add(update)
            }

            // The username is read after the loop, so a missing username is detected only after
            // all the per-violation lists have parsed.
            val usernameOfMsg = intent.requireStringExtra("HOS_EXTRA_DV_USER_NAME")

            // requestCode is fixed at -1, as in the subscription violation branch. toList hands
            // over a read-only List built from the mutable accumulator.
            Success(
                ViolationUpdateMessage(
                    requestCode = -1,
                    username = usernameOfMsg,
                    listOfUpdateVBus.toList()
                )
            )
        }

        else -> null
    }
}

/**
 * This parses update broadcasts. Unlike getHosResponse, it matches the full action with no suffix
 * trimming, performs no RESULT_CODE check, reads no REQUEST_CODE, and returns the model itself
 * rather than a Success wrapper. Every model built here gets requestCode -1, and a null intent or
 * an unknown action returns null.
 */
fun getSubscriptionResponse(intent: Intent?): ResponseModel? {
    if (intent == null) return null

    // This uses a separate builder closure from the reply parser, so the two functions can decode
    // JSON with different settings.
    val json = Json(builderAction = HosIntentHelperGetSubscriptionResponseFormatClosure)
    Log.i("ContentValues", "PROCESSING THE INTENT: ${intent.action}")
    Timber.i("PROCESSING THE INTENT: ${intent.action}")
    Timber.i("Extras: ${intent.extras}")
    when(intent.action) {
        "com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING" -> {
            // The duty begin time and the next violation time each come as display text plus a
            // millisecond value, and all four extras are required.
            return VehicleMoving(
                    requestCode = -1,
                    hosDutyBegin = intent.requireStringExtra("HOS_DUTY_BEGIN"),
                    hosDutyBeginMillis = intent.requireLongExtra("HOS_DUTY_BEGIN_MILLIS"),
                    whenNextViolationOccurs = intent.requireStringExtra("NEXT_VIOLATION_TIME"),
                    whenNextViolationOccursMillis = intent.requireLongExtra("NEXT_VIOLATION_TIME_MILLIS")
            )
        }
        "com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE" -> {
            val drivingExceptions = intent.requireStringArrayListExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE")
            // The field mapping is the same as in the driver status branch of getHosResponse. The
            // two copies are written out separately, so a field added to one must be added to the
            // other by hand.
            return DriverStatusUpdate(
                requestCode = -1,
                userName = intent.requireStringExtra("HOS_EXTRA_DS_USERNAME"),
                eventTypeName = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_TYPE"),
                eventSubTypeName = intent.getStringExtra("HOS_EXTRA_DS_EVENT_SUBTYPE"),
                eventTimeString = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_TIME"),
                eventTimeMillis = intent.requireLongExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS"),
                drivingExceptionType = drivingExceptions.map { str -> DrivingExceptionType.valueOf(str) }.toList(),
                driverCycle = intent.requireStringExtra("HOS_EXTRA_DS_CURRENT_CYCLE"),
                availableCycle = intent.getStringExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE"),
                availableCycleMillis = intent.getLongExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", 0),
                availableDrive = intent.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE"),
                availableDriveMillis = intent.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS"),
                availableShift = intent.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT"),
                availableShiftMillis = intent.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS"),
                cycleLimit = intent.getStringExtra("HOS_EXTRA_DS_CYCLE_LIMIT"),
                cycleLimitMillis = intent.getLongExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", 0),
                driveLimit = intent.requireStringExtra("HOS_EXTRA_DS_DRIVE_LIMIT"),
                driveLimitMillis = intent.requireLongExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS"),
                shiftLimit = intent.requireStringExtra("HOS_EXTRA_DS_SHIFT_LIMIT"),
                shiftLimitMillis = intent.requireLongExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS"),
                timeUntilBreak = intent.getStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK"),
                timeUntilBreakMillis = intent.getLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS",0),
                breakLimit = intent.getStringExtra("HOS_EXTRA_DS_BREAK_LIMIT"),
                breakLimitMillis = intent.getLongExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS",0),
                gainTimeWhen = intent.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN"),
                gainTimeWhenMillis = intent.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS"),
                gainTimeHowMuch = intent.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH"),
                gainTimeHowMuchMillis = intent.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS")
            )
        }
        "com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE" -> {
            // The malfunction flag defaults to false and the event time millis to 0 when absent.
            // The code, description, event time text and event type are required.
            return MalfDiagUpdate(
                    requestCode = -1,
                    userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                    isMalfunction = intent.getBooleanExtra("HOS_EXTRA_EM_IS_MALFUNCTION", false),
                    malDiagCode = intent.requireStringExtra("HOS_EXTRA_EM_EVENT_CODE"),
                    malDesc = intent.requireStringExtra("HOS_EXTRA_EM_EVENT_DESCRIPTION"),
                    beginTimeStampString = intent.requireStringExtra("HOS_EXTRA_EM_EVENT_TIME"),
                    beginTimeStampMillis = intent.getLongExtra("HOS_EXTRA_EM_EVENT_TIME_MILLIS", 0),
                    eventTypeName = intent.requireStringExtra("HOS_EXTRA_EM_EVENT_TYPE")
            )
        }
        "com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES" -> {
            // Both JSON extras are decoded before the model is built. Here
            // HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS holds a single PendingRequest object.
            val request: PendingRequest = json.decodeFromString(intent.requireStringExtra("HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS"))
            val hosButtons: List<HosButton> = json.decodeFromString(intent.requireStringExtra("HOS_EXTRA_DA_HOS_BUTTONS"))
            return HosPendingEditsUpdatesResponse(
                    requestCode = -1,
                    title = intent.requireStringExtra("HOS_EXTRA_DA_TITLE"),
                    message = intent.requireStringExtra("HOS_EXTRA_DA_MESSAGE"),
                    hosButtons = hosButtons,
                    driverEdits = request
            )
        }

        "com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE" -> {
            // The priority name is kept as text and converted with Priority.valueOf only when the
            // model is built. A bad priority therefore surfaces only after both JSON extras have
            // decoded successfully.
            val priority = intent.requireStringExtra("HOS_EXTRA_DA_PRIORITY")
            val hosButtons: List<HosButton> = json.decodeFromString(intent.requireStringExtra("HOS_EXTRA_DA_HOS_BUTTONS"))
            val action: HosDialogAction = json.decodeFromString(intent.requireStringExtra("HOS_EXTRA_DA_ACTION"))
            return DriverAlertsUpdate(
                requestCode = -1,
                userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                title = intent.requireStringExtra("HOS_EXTRA_DA_TITLE"),
                message = intent.requireStringExtra("HOS_EXTRA_DA_MESSAGE"),
                priority = Priority.valueOf(priority),
                promptInput = intent.getBooleanExtra("HOS_EXTRA_DA_REQUIRE_INPUT", false),
                hosDialogAction = action,
                hosButtons = hosButtons,
            )
        }

        "com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE" -> {
            // This uses the same parallel-list combining as the violation branch in
            // getHosResponse, driven by the size of listOfRule, with the same index and length
            // rules.
            val listOfUpdateVBus = mutableListOf<ViolationUpdate>()

            val listOfRule = intent.requireStringArrayListExtra("HOS_EXTRA_DV_DRIVING_RULE_TYPE")
            val listOfIcons = intent.requireStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL")
            val listOfMessages = intent.requireStringArrayListExtra("HOS_EXTRA_DV_MESSAGE")
            val listOfTimestamps = intent.requireStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP")
            val listOfMillis = intent.requireLongArrayExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS")
            val listOfTitles = intent.requireStringArrayListExtra("HOS_EXTRA_DV_TITLE")
            val listOfClocks = intent.requireStringArrayListExtra("HOS_EXTRA_DV_CLOCK")
            val listOfCodes = intent.requireIntegerArrayListExtra("HOS_EXTRA_DV_CODES")


            for(i in listOfRule.indices) {

                val update = ViolationUpdate(listOfRule[i],
                    listOfCodes[i],
                    DriverClock.valueOf(listOfClocks[i]),
                    listOfIcons[i],
                    listOfMessages[i],
                    listOfTimestamps[i],
                    listOfMillis [i],
                    listOfTitles[i])

                listOfUpdateVBus.add(update)
            }

            val usernameOfMsg = intent.requireStringExtra("HOS_EXTRA_DV_USER_NAME")

            return ViolationUpdateMessage(requestCode = -1,
                username = usernameOfMsg, listOfUpdateVBus.toList())
        }

        "com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE" -> {
            // decodeFromString infers the dialog action's target type from DriverUiUpdate's
            // hosDialogAction parameter. The user id is read after the decode.
            return DriverUiUpdate(requestCode = -1,
                hosDialogAction = json.decodeFromString(intent.requireStringExtra("HOS_EXTRA_DA_ACTION")),
                userIdentifier = intent.requireStringExtra("HOS_USER_ID")
            )
        }

        "com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE" -> {
            // Warnings use the DW extras and a five-field WarningUpdate. Here the username is read
            // before the lists, unlike in the violation branches.
            val listOfUpdateVBus = mutableListOf<WarningUpdate>()

            val usernameOfMsg = intent.requireStringExtra("HOS_EXTRA_DW_USER_NAME")
            val listOfRule = intent.requireStringArrayListExtra("HOS_EXTRA_DW_DRIVING_RULE_TYPE")
            val listOfTimestamps = intent.requireStringArrayListExtra("HOS_EXTRA_DW_TIMESTAMP")
            val listOfMillis = intent.requireLongArrayExtra("HOS_EXTRA_DW_TIMESTAMP_MILLIS")
            val listOfTitles = intent.requireStringArrayListExtra("HOS_EXTRA_DW_TITLE")
            val listOfMessages = intent.requireStringArrayListExtra("HOS_EXTRA_DW_MESSAGE")

            // The timestamp, millis, title and message lists are indexed by position in the rule
            // list, and shorter lists throw IndexOutOfBoundsException. For example, two rules with
            // one title fails at i = 1.
            for(i in listOfRule.indices) {
                val update = WarningUpdate(listOfRule[i],
                    listOfTimestamps[i],
                    listOfMillis [i],
                    listOfTitles[i],
                    listOfMessages[i]
                )

                listOfUpdateVBus.add(update)
            }

            return DriverWarningUpdate(requestCode = -1,
            userName = usernameOfMsg, listOfUpdateVBus.toList())
        }

        "com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE" -> {
            // All distances, coordinates and the limit are required doubles. A single
            // DrivingExceptionType is parsed here, where the driver status updates carry a list.
            return DriverAirMileUpdate(requestCode = -1,
                userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                distanceFromTerminalMiles = intent.requireDoubleExtra("HOS_EXTRA_DISTANCE_MILES"),
                distanceFromTerminalKm = intent.requireDoubleExtra("HOS_EXTRA_DISTANCE_KM"),
                exceptionStartLat = intent.requireDoubleExtra("HOS_EXTRA_EXCEPTION_LATITUDE_START"),
                exceptionStartLong = intent.requireDoubleExtra("HOS_EXTRA_EXCEPTION_LONGITUDE_START"),
                drivingExceptionType = DrivingExceptionType.valueOf(intent.requireStringExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE")),
                airMilesLimit = intent.requireDoubleExtra("HOS_EXTRA_AIR_MILE_LIMIT_MILES")
            )
        }

        "com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE" -> {
            // Event time millis, odometer, engine hours millis and GPS distance fall back to 0
            // when absent, while the text fields are required.
            return HosDriverHistoryChanged(requestCode = -1,
                userName = intent.requireStringExtra("HOS_EXTRA_DH_USERNAME"),
                eventTimeString = intent.requireStringExtra("HOS_EXTRA_DH_EVENT_TIME"),
                eventTimeMillis = intent.getLongExtra("HOS_EXTRA_DH_EVENT_TIME_MILLIS", 0),
                eventType = intent.requireStringExtra("HOS_EXTRA_DH_EVENT_TYPE"),
                eventSubTypeName = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_SUBTYPE"),
                odometerKm = intent.getDoubleExtra("HOS_EXTRA_DH_ODOMETER_KM",0.0),
                vin = intent.requireStringExtra("HOS_EXTRA_DH_VIN"),
                engineHoursString = intent.requireStringExtra("HOS_EXTRA_DH_ENGINE_HOURS"),
                engineHoursMillis = intent.getLongExtra("HOS_EXTRA_DH_ENGINE_HOURS_MILLIS", 0),
                distanceSinceLastGpsKm = intent.getDoubleExtra("HOS_EXTRA_DH_DISTANCE_LAST_GPS_KM", 0.0),
                notes = intent.requireStringExtra("HOS_EXTRA_DH_NOTES")
            )

        }

        "com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS" -> {

            // Co-driver usernames are read as a String array; an empty array gives an empty
            // coDrivers list.
            return HosSwitchDriverDetails(
                requestCode = -1,
                userName = intent.requireStringExtra("HOS_EXTRA_SD_PRIMARY_DRIVER_USERNAME"),
                coDrivers = intent.requireStringListExtra("HOS_EXTRA_SD_CO_DRIVERS_USERNAME")
            )
        }

        "com.solnonia.intent.action.HOS_LOGOUT_DETAILS" -> {
            // isActiveDriver defaults to true when the flag is missing. The app type name is
            // converted through AppType.valueOf and is required.
            return DriverLogoutDetails(
                requestCode = -1,
                username = intent.requireStringExtra("HOS_EXTRA_LD_USERNAME"),
                isActiveDriver = intent.getBooleanExtra("HOS_EXTRA_LD_IS_PRIMARY", true),
                appType = AppType.valueOf(intent.requireStringExtra("HOS_APP_TYPE"))
            )
        }

        "com.solnonia.intent.action.HOS_LOGIN_DETAILS" -> {
            // This uses the same extras and defaults as the logout details branch but builds the
            // login model.
            return DriverLoginDetails(
                requestCode = -1,
                username = intent.requireStringExtra("HOS_EXTRA_LD_USERNAME"),
                isActiveDriver = intent.getBooleanExtra("HOS_EXTRA_LD_IS_PRIMARY", true),
                appType = AppType.valueOf(intent.requireStringExtra("HOS_APP_TYPE"))
            )
        }

        "com.solnonia.intent.action.LOGS_CERTIFIED" -> {
            // The log date and the certification time each arrive as text and millis, and all four
            // extras are required.
            return HosLogsCertifiedResponse(
                requestCode = -1,
                userIdentifier = intent.requireStringExtra("HOS_USER_ID"),
                logDateMillis = intent.requireLongExtra("HOS_EXTRA_LOG_DATE_MILLIS"),
                logDateString = intent.requireStringExtra("HOS_EXTRA_LOG_DATE"),
                logCertTimeString = intent.requireStringExtra("HOS_EXTRA_LOG_CERT_TIME"),
                logCertTimeMillis = intent.requireLongExtra("HOS_EXTRA_LOG_CERT_TIME_MILLIS")
            )
        }

        "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT" -> {
            // The status parsing is the same as in the HOS_VBUS_CONNECTION_CHANGED reply, but here
            // the request code is fixed at -1 and the full action must match.
            return VbusConnectionStatusUpdate(requestCode = -1,
                connectionStatus = VbusConnectionStatus.valueOf(intent.requireStringExtra("HOS_EXTRA_VC_STATUS")))
        }

        "com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE" -> {

            // The engine, odometer, speed and position values are required doubles. The moving and
            // ignition flags default to false.
            return VbusDataResponse(
                requestCode = -1,
                vehcileName = intent.requireStringExtra("HOS_EXTRA_VD_VEHICLE_NAME"),
                vbusEngineHours = intent.requireDoubleExtra("HOS_EXTRA_VD_ENGINE_HOURS"),
                vbusEngineRpm = intent.requireDoubleExtra("HOS_EXTRA_VD_ENGINE_RPM"),
                isMoving = intent.getBooleanExtra("HOS_EXTRA_VD_IS_MOVING", false),
                ignition = intent.getBooleanExtra("HOS_EXTRA_VD_IS_IGNITION_ON", false),
                odometerKm = intent.requireDoubleExtra("HOS_EXTRA_VD_ODOMETER_KM"),
                vehicleSpeedKph = intent.requireDoubleExtra("HOS_EXTRA_VD_SPEED_KPH"),
                latitude = intent.requireDoubleExtra("HOS_EXTRA_VD_LATITUDE"),
                longitude = intent.requireDoubleExtra("HOS_EXTRA_VD_LONGITUDE"),
            )
        }

        else -> {return null}
    }
}

/**
 * A missing Int extra is detected by passing Int.MAX_VALUE as the default. Bundle also returns the
 * default for a value of another type, so a wrongly typed extra throws too. A stored value of
 * exactly Int.MAX_VALUE looks the same as an absent one and throws as well.
 */
private fun Intent.requireIntExtra(key: String): Int {
    return getIntExtra(key, Int.MAX_VALUE).let {
        if (it == Int.MAX_VALUE) throw NullPointerException("No value provided for non-nullable Int extra") else it
    }
}

/**
 * This uses the same sentinel scheme as the Int helper, with Long.MAX_VALUE. An absent key, a
 * wrongly typed value, and a stored Long.MAX_VALUE all throw.
 */
private fun Intent.requireLongExtra(key: String): Long {
    return getLongExtra(key, Long.MAX_VALUE).let {
        if (it == Long.MAX_VALUE) throw NullPointerException("No value provided for non-nullable Long extra") else it
    }
}

/**
 * This uses Double.MAX_VALUE as the sentinel. The comparison is exact, so only that one value
 * collides with absence, while NaN or infinity pass through unchanged.
 */
private fun Intent.requireDoubleExtra(key: String): Double {
    return getDoubleExtra(key, Double.MAX_VALUE).let {
        if (it == Double.MAX_VALUE) throw NullPointerException("No value provided for non-nullable Double extra") else it
    }
}

/**
 * No sentinel is needed here, because getStringExtra returns null for a missing key.
 */
private fun Intent.requireStringExtra(key: String): String {
    return getStringExtra(key) ?: throw NullPointerException("No value provided for non-nullable String extra")
}

/**
 * This reads a String[] extra; a missing or differently typed value makes !! throw
 * NullPointerException. toList returns a List separate from the array.
 */
private fun Intent.requireStringListExtra(key: String): List<String> {
    return getStringArrayExtra(key)!!.toList()
}

/**
 * This reads an ArrayList<String> extra. Senders must use that type for the keys read through this
 * helper, and a String array for the keys read through requireStringListExtra.
 */
private fun Intent.requireStringArrayListExtra(key: String): List<String> {
    return getStringArrayListExtra(key)!!.toList()
}

/**
 * Integer lists must be put as an ArrayList<Integer>. A missing key, or a value of another type,
 * makes !! throw.
 */
private fun Intent.requireIntegerArrayListExtra(key: String): List<Int> {
    return getIntegerArrayListExtra(key)!!.toList()
}


/**
 * Long lists are read through the Serializable extra, so the sender must put a serializable
 * ArrayList. A long[] put with putExtra is not an ArrayList and throws here, as does a missing
 * key.
 */
private fun Intent.requireLongArrayExtra(key: String): List<Long> {
    if (getSerializableExtra(key) !is ArrayList<*>) {
        throw NullPointerException("No value provided for non-nullable Long Array extra")
    }
    // The element type can't be checked at runtime, so the cast accepts any ArrayList. A list
    // holding non-Long items fails only later, when an element is read as a Long.
    // getSerializableExtra is called a second time here instead of reusing the first result.
    @Suppress("UNCHECKED_CAST")
    return (getSerializableExtra(key) as ArrayList<Long>).toList()
}
