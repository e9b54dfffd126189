package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosLanguage
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.InspectionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.InspectorType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ShipmentAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.TrailerAction

/**
 * Each subscribe/unsubscribe pair below routes to the two abstract hooks with one fixed intent
 * action string. The action string is the only key that links a subscription to its removal, so
 * both methods of a pair must pass exactly the same literal. If one side's text changes, the
 * unsubscribe silently targets a different action and the original registration stays live until
 * disposeAllSubscriptions runs.
 */
abstract class HosShared {

    /**
     * T is inferred from the callback's parameter type at each call site, so the action string
     * decides which broadcast arrives and the lambda type decides which ResponseModel it is read
     * as. Pairing an action with the wrong model type still compiles; the mismatch only shows up
     * at runtime. When adding an update, keep the action literal and the callback type in step
     * with each other.
     */
    protected abstract fun <T : ResponseModel> registerBroadcastUpdates(intentAction: String, callback: (T) -> Unit)

    /**
     * Takes only the action string, with no callback, so removal is keyed purely by action. This
     * matches the rule of one subscription per update: there is no way to remove a single listener
     * among several for the same action.
     */
    protected abstract fun unregisterBroadcastUpdates(intentAction: String)

    //region Cleanup
    /**
     * User of this method MUST call this method before exiting the application
     * -the disposeAllSubscriptions method act as a cleanup method
     */
    abstract fun disposeAllSubscriptions()
    //endregion

    //region Broadcast Updates Subscriptions
    /**
     * only one subscription per update per session. Replaces old subscription when a new one is received for a given update.
     * user must unsubscribe to clean up
     */

    /**
     * Subscription for [DriverAirMileUpdate] response model
     * user must unsubscribe to clean up
     * uses broadcasts
     */
    fun subscribeDriverAirMileUpdate(callback: (DriverAirMileUpdate) -> Unit) {
        // Must stay identical to the literal in unsubscribeDriverAirMileUpdate, or that call will
        // not remove this registration.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE", callback)
    }

    /**
     * unsubscribe for [DriverAirMileUpdate] subscription
     * uses broadcasts
     */
    fun unsubscribeDriverAirMileUpdate () {
        // Same literal as subscribeDriverAirMileUpdate; both sides must change together.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE")
    }

    /**
     * Subscription for [DriverLoginDetails] response model
     * user must unsubscribe to clean up
     * uses broadcasts
     */
    fun subscribeDriverLoginDetails(callback: (DriverLoginDetails) -> Unit) {
        // Must match the action passed in unsubscribeDriverLoginDetails.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_LOGIN_DETAILS", callback)
    }

    /**
     * unsubscribe for [DriverLoginDetails] subscription
     * uses broadcasts
     */
    fun unsubscribeDriverLoginDetails() {
        // Same literal as subscribeDriverLoginDetails.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_LOGIN_DETAILS")
    }

    /**
     * Subscription for [DriverLogoutDetails] response model
     * user must unsubscribe to clean up
     * uses broadcasts
     */
    fun subscribeDriverLogoutDetails(callback: (DriverLogoutDetails) -> Unit) {
        // Must match the action passed in unsubscribeDriverLogoutDetails.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_LOGOUT_DETAILS", callback)
    }

    /**
     * unsubscribe for [DriverLogoutDetails] subscription
     * uses broadcasts
     */
    fun unsubscribeDriverLogoutDetails() {
        // Same literal as subscribeDriverLogoutDetails.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_LOGOUT_DETAILS")
    }

    /**
     * Subscription for [DriverStatusUpdate] response model
     * user must unsubscribe to clean up
     * uses broadcasts
     */
    fun subscribeDriverStatusUpdates(callback: (DriverStatusUpdate) -> Unit) {
        // The callback type here is DriverStatusUpdate, the same model that getDriverStatusUpdate
        // returns. A pushed update and a polled result therefore arrive in one shape and can share
        // handling code.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE", callback)
    }

    /**
     * unsubscribe for [DriverStatusUpdate] subscription
     * uses broadcasts
     */
    fun unsubscribeDriverStatusUpdates() {
        // Same literal as subscribeDriverStatusUpdates.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE")
    }

    /**
     * Subscription for [DriverAlertsUpdate] response model
     * user must unsubscribe to clean up
     * uses broadcasts
     */
    fun subscribeHosDriverAlertUpdates(callback: (DriverAlertsUpdate) -> Unit) {
        // The method name says "Alert" but the action and model say "ALERTS"/"Alerts". The literal
        // is what counts, and it must match unsubscribeHosDriverAlertUpdates.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE", callback)
    }

    /**
     * unsubscribe for [DriverAlertsUpdate] subscription
     * uses broadcasts
     */
    fun unsubscribeHosDriverAlertUpdates() {
        // Same literal as subscribeHosDriverAlertUpdates.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE")
    }

    /**
     * Subscription for [DriverUiUpdate] response model
     * user must unsubscribe to clean up
     * uses broadcasts
     */
    fun subscribeHosDriverUiUpdates(callback: (DriverUiUpdate) -> Unit) {
        // Must match the action passed in unsubscribeHosDriverUiUpdates.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE", callback)
    }

    /**
     * unsubscribe for [DriverUiUpdate] subscription
     * uses broadcasts
     */
    fun unsubscribeHosDriverUiUpdates() {
        // Same literal as subscribeHosDriverUiUpdates.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE")
    }

    /**
     * Subscription for [DriverWarningUpdate] response model
     * user must unsubscribe to clean up
     * uses broadcasts
     */
    fun subscribeHosDriverWarningUpdates(callback: (DriverWarningUpdate) -> Unit) {
        // Must match the action passed in unsubscribeHosDriverWarningUpdates.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE", callback)
    }

    /**
     * unsubscribe for [DriverWarningUpdate] subscription
     * uses broadcasts
     */
    fun unsubscribeHosDriverWarningUpdates() {
        // Same literal as subscribeHosDriverWarningUpdates.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE")
    }

    /**
     * Subscription for [HosDriverHistoryChanged] response model
     * user must unsubscribe to clean up
     * uses a broadcast
     */
    fun subscribeHosDriverHistoryChanges(callback: (HosDriverHistoryChanged) -> Unit) {
        // The action ends in HISTORY_UPDATE, while the method and model names say
        // "Changes"/"Changed". Searching by method name will not find this action string, so keep
        // this literal and the one in the unsubscribe in step by hand.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE", callback)
    }

    /**
     * unsubscribe for [HosDriverHistoryChanged] subscription
     * uses broadcasts
     */
    fun unsubscribeHosDriverHistoryChanges() {
        // Same literal as subscribeHosDriverHistoryChanges.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE")
    }

    /**
     * Subscription for [HosLogsCertifiedResponse] response model
     * user must unsubscribe to clean up
     * uses a broadcast
     */
    fun subscribeHosLogsCertifiedUpdate(callback: (HosLogsCertifiedResponse) -> Unit) {
        // Unlike most actions here, this one has no HOS_ prefix. Any code that matches actions by
        // a common prefix will miss it.
        registerBroadcastUpdates("com.solnonia.intent.action.LOGS_CERTIFIED", callback)
    }

    /**
     * unsubscribe for [HosLogsCertifiedResponse] subscription
     * uses broadcasts
     */
    fun unsubscribeHosLogsCertifiedUpdate() {
        // Same literal as subscribeHosLogsCertifiedUpdate, also without the HOS_ prefix.
        unregisterBroadcastUpdates("com.solnonia.intent.action.LOGS_CERTIFIED")
    }

    /**
     * Subscription for [HosPendingEditsUpdatesResponse] response model
     * user must unsubscribe to clean up
     * uses a broadcast
     */
    fun subscribeHosPendingEditsUpdates(callback: (HosPendingEditsUpdatesResponse) -> Unit) {
        // The action says PENDING_HISTORY_UPDATES, while the method and model say "PendingEdits".
        // Keep this text identical to the literal in unsubscribeHosPendingEditsUpdates.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES", callback)
    }

    /**
     * unsubscribe for [HosPendingEditsUpdatesResponse] subscription
     * uses broadcasts
     */
    fun unsubscribeHosPendingEditsUpdates() {
        // Same literal as subscribeHosPendingEditsUpdates.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES")
    }

    /**
     * Subscription for [HosSwitchDriverDetails] response model
     * user must unsubscribe to clean up
     * uses a broadcast
     */
    fun subscribeHosSwitchDriverDetails(callback: (HosSwitchDriverDetails) -> Unit) {
        // Must match the action passed in unsubscribeHosSwitchDriverDetails.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS", callback)
    }

    /**
     * unsubscribe for [HosSwitchDriverDetails] subscription
     * uses broadcasts
     */
    fun unsubscribeHosSwitchDriverDetails() {
        // Same literal as subscribeHosSwitchDriverDetails.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS")
    }

    /**
     * Subscription for [VehicleMoving] response model
     * user must unsubscribe to clean up
     * uses a broadcast
     */
    fun subscribeHosVehicleMoving(callback: (VehicleMoving) -> Unit) {
        // The action is named STARTED_MOVING, so going by the name alone this broadcast reports
        // the start of motion, not continuous movement. The VehicleMoving callback should be read
        // in that light. It must match the literal in unsubscribeHosVehicleMoving.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING", callback)
    }

    /**
     * unsubscribe for [VehicleMoving] subscription
     * uses broadcasts
     */
    fun unsubscribeHosVehicleMoving() {
        // Same literal as subscribeHosVehicleMoving.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING")
    }

    /**
     * Subscription for [MalfDiagUpdate] response model
     * user must unsubscribe to clean up
     * uses a broadcast
     */
    fun subscribeMalfunctionDiagUpdates(callback: (MalfDiagUpdate) -> Unit) {
        // The action says ELD_MALFUNCTION_UPDATE while the model is MalfDiagUpdate. The paired
        // unsubscribe method is spelled unsubscribeMalfuctionDiagUpdates, so it will not turn up
        // when searching for "Malfunction". Its literal must still match this one.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE", callback)
    }

    /**
     * unsubscribe for [MalfDiagUpdate] subscription
     * uses broadcasts
     */
    fun unsubscribeMalfuctionDiagUpdates() {
        // Same literal as subscribeMalfunctionDiagUpdates.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE")
    }

    /**
     * Subscription for [VbusConnectionStatusUpdate] response model
     * user must unsubscribe to clean up
     * uses a broadcast
     */
    fun subscribeVbusConnectionStatusUpdates(callback: (VbusConnectionStatusUpdate) -> Unit) {
        // The action ends in CHANGED_RESULT, but the callback model is VbusConnectionStatusUpdate,
        // the same type getVbusConnectionStatus returns. Pushed and polled status therefore share
        // one shape. This literal must match the one in the unsubscribe.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT", callback)
    }

    /**
     * unsubscribe for [VbusConnectionStatusUpdate] subscription
     * uses broadcasts
     */
    fun unsubscribeVbusConnectionStatusUpdates() {
        // Same literal as subscribeVbusConnectionStatusUpdates.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT")
    }

    /**
     * Subscription for [VbusDataResponse] response model
     * user must unsubscribe to clean up
     * uses a broadcast
     */
    fun subscribeVbusDataUpdates(callback: (VbusDataResponse) -> Unit) {
        // Must match the action passed in unsubscribeVbusDataUpdates.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE", callback)
    }

    /**
     * unsubscribe for [VbusDataResponse] subscription
     * uses broadcasts
     */
    fun unsubscribeVbusDataUpdates() {
        // Same literal as subscribeVbusDataUpdates.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE")
    }

    /**
     * Subscription for [ViolationUpdateMessage] response model
     * user must unsubscribe to clean up
     * uses a broadcast
     */
    fun subscribeViolationUpdates(callback: (ViolationUpdateMessage) -> Unit) {
        // The callback model ViolationUpdateMessage is the same type that getViolationUpdate
        // returns, so one handler can serve both the pushed and the polled path. This literal must
        // match the one in unsubscribeViolationUpdates.
        registerBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE", callback)
    }

    /**
     * unsubscribe for [ViolationUpdateMessage] subscription
     * uses broadcasts
     */
    fun unsubscribeViolationUpdates() {
        // Same literal as subscribeViolationUpdates.
        unregisterBroadcastUpdates("com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE")
    }



    //endregion

    //region User action methods

    /**
     * Run the HOS login UI user flow to show a user login prompt dialog
     *
     * @param username          String
     * @param password          String
     * @param deviceId          String
     * @param appType           [AppType]
     * @param validateSession   Boolean
     * @param saveCredentials   Boolean
     * @param showProgress      Boolean
     * @param allowRetry        Boolean
     * @param language          [HosLanguage]
     */
    abstract fun hosLogin(requestId: Int, username: String, password: String, deviceId: String, appType: AppType, validateSession: Boolean = true, saveCredentials: Boolean = true, showProgress: Boolean = true, allowRetry: Boolean = true, language: HosLanguage? = null, pin: String? = null, vehicleId: Long? = null)

    /**
     * Run the HOS SSO login UI user flow to show a user login prompt dialog
     *
     * @param jwtToken          String
     * @param deviceId          String
     * @param appType           [AppType]
     * @param validateSession   Boolean
     * @param saveCredentials   Boolean
     * @param showProgress      Boolean
     * @param allowRetry        Boolean
     * @param language          [HosLanguage]
     */
    abstract fun hosLoginSSO(requestId: Int, jwtToken: String, siteId: String, deviceId: String, appType: AppType, validateSession: Boolean = true, saveCredentials: Boolean = true, showProgress: Boolean = true, allowRetry: Boolean = true, language: HosLanguage? = null, pin: String? = null, vehicleId: Long? = null)

    /**
     * Login to a vehicle [HosEldLogInResponse]
     *
     * @param sessionToken  String
     * @param isLoginToVehicle  Boolean
     */
    abstract fun hosEldLogin (requestId: Int, sessionToken: String, isLoginToVehicle: Boolean , callback: (Response<HosEldLogInResponse>) -> Unit)

    /**
     * Login to a vehicle [HosEldLogInResponse]
     *
     * @param sessionToken  String
     * @param isLoginToVehicle  Boolean
     */
    abstract suspend fun hosEldLoginSuspend (requestId: Int, sessionToken: String?, isLoginToVehicle: Boolean ): Response<HosEldLogInResponse>

    /**
     * Logout of the eld [HosEldLogoutResponse]
     */
    abstract fun hosEldLogout (requestId: Int, callback: (Response<HosEldLogoutResponse>) -> Unit)

    /**
     * Logout of the eld [HosEldLogoutResponse]
     */
    abstract suspend fun hosEldLogoutSuspend (requestId: Int): Response<HosEldLogoutResponse>

    /**
     * Run the HOS logout UI user flow
     */
    abstract fun hosLogout(requestId: Int, sessionToken: String, showPrompt: Boolean, showProgress: Boolean, allowRetry: Boolean)

    /**
     * Run the HOS allowed statuses UI user flow
     * returns [HosAllowedStatusesResponse]
     */
    abstract fun hosGetAllowedStatuses(requestId: Int, sessionToken: String?, callback: (Response<HosAllowedStatusesResponse>) -> Unit)

    /**
     * Run the HOS allowed statuses UI user flow
     * returns [HosAllowedStatusesResponse]
     */
    abstract suspend fun hosGetAllowedStatusesSuspend(requestId: Int, sessionToken: String?): Response<HosAllowedStatusesResponse>

    /**
     * get the core account settings for the currently logged in user
     * @return [HosAccountSettingsResponse]
     */
    abstract fun hosAccountSettings(requestId: Int, sessionToken: String?, callback: (Response<HosAccountSettingsResponse>) -> Unit)

    /**
     * get the core account settings for the currently logged in user
     * @return [HosAccountSettingsResponse]
     */
    abstract suspend fun hosAccountSettingsSuspend (requestId: Int, sessionToken: String?): Response<HosAccountSettingsResponse>

    /**
     * Run the recap UI for the logged in user
     */
    abstract fun hosRecap(requestId: Int, sessionToken: String?)

    /**
     * Run the change cycle dialog
     */
    abstract fun hosChangeCycleDialog(requestId: Int, sessionToken: String?)

    /**
     * Run the uncertified logs dialog
     */
    abstract fun hosUncertifiedLogsDialog(requestId: Int, sessionToken: String?)

    /**
     * Run the pending edits dialog
     */
    abstract fun pendingEditsDialog(requestId: Int, sessionToken: String?)

    /**
     * Run the view logs UI
     */
    abstract fun hosViewLogs(requestId: Int, sessionToken: String?)

    /**
     * Run the switch equipment dialog
     */
    abstract fun hosSwitchEquipmentDialog(requestId: Int, sessionToken: String?)

    /**
     * Run the time remaining dialog
     */
    abstract fun hosTimeRemaining(requestId: Int, sessionToken: String?)

    /**
     * Calls the dashboard dialog
     */
    abstract fun hosDashboard(requestId: Int, sessionToken: String?)

    /**
     * Calls the add remark dialog
     */
    abstract fun hosAddRemarkDialog(requestId: Int, sessionToken: String, text: String?)

    /**
     * calls the malfunction events dialog
     */
    abstract fun hosMalfunctionDialog(requestId: Int, sessionToken: String?)

    /**
     * calls the diagnostics dialog
     */
    abstract fun hosDiagnosticsDialog(requestId: Int, sessionToken: String?)

    /**
     * calls the history and changes dialog
     */
    abstract fun hosHistoryChangeDialog(requestId: Int, sessionToken: String?)

    /**
     * calls the vbus connect event
     */
    abstract fun hosManualVbusConnection(requestId: Int)

    /**
     * calls the add exception dialog
     */
    abstract fun hosAddExceptionDialog(requestId: Int, sessionToken: String?)

    /**
     * starts the eld dialogs
     */
    abstract fun hosEldDialogs(requestId: Int, sessionToken: String?)

    /**
     * calls the shipping document dialog
     */
    abstract fun hosShippingDocsDialog(requestId: Int, sessionToken: String?)

    /**
     * Run pin dialog
     */
    abstract fun hosSetPin(requestId: Int, sessionToken: String, pin: String, callback: (Response<HosSetPinResponse>) -> Unit)

    /**
     * Run pin dialog
     */
    abstract suspend fun hosSetPinSuspend(requestId: Int,sessionToken: String?,  pin: String?): Response<HosSetPinResponse>

    /**
     * Run clocks query
     */
    abstract fun hosGetClocks(requestId: Int, callback: (Response<HosClockResponse>) -> Unit)

    /**
     * Run clocks query
     */
    abstract suspend fun hosGetClocksSuspend(requestId: Int): Response<HosClockResponse>

    /**
     * Run the hos driver status update request
     */
    abstract fun getDriverStatusUpdate(requestId: Int, sessionToken: String?, callback: (Response<DriverStatusUpdate>) -> Unit)

    /**
     * Run the hos driver status update request
     */
    abstract suspend fun getDriverStatusUpdateSuspend(requestId: Int, sessionToken: String?): Response<DriverStatusUpdate>

    /**
     * Get the hos driver profile details
     */
    abstract fun getDriverProfile(requestId: Int, sessionToken: String?, callback: (Response<DriverProfileResponse>) -> Unit)

    /**
     * Get the hos driver profile details
     */
    abstract suspend fun getDriverProfileSuspend(requestId: Int, sessionToken: String?): Response<DriverProfileResponse>

    /**
     * Run the gain time UI
     */
    abstract fun hosGainTime(requestId: Int, sessionToken: String?)

    /**
     * Internal method to display the UI. Do not call without passing only supported keys
     * @param screenName Name of the screen to show.
     */
    abstract fun hosShowDriverUi(requestId: Int, sessionToken: String, screenName: String)

    /**
     * post the DVIR event
     * @param location location to associate to the dvir
     * @param DvirType type of dvir there are pre and post trip inspections
     * @param inspectorType the type of inspector raod side or vehicle
     * @param inspectionType the type of inspection, use vehicle if annual for DOT use the other one
     */
    abstract fun hosDvir(requestId: Int, sessionToken: String?, location: String, DvirType: String, inspectorType: InspectorType, inspectionType: InspectionType)

    /**
     *  trigger the view to create a road side inspection
     */
    abstract fun hosRoadSideInspection(requestId: Int, sessionToken: String?)

    /**
     * Update the HOS Vehicle
     * @param baseUrl is required
     */
    abstract fun updateHosVehicle(requestId: Int, sessionToken: String, licensePlateState: String, licensePlateNumber: String, vehicleId: String, baseUrl: String, startLatitude: String, startLongitude: String, endLatitude: String, endLongitude: String, numberOfTrailers: String, distance: String, totalEngineHoursSeconds: String, callback: (Response<HosVehicleUpdateResponse>) -> Unit)

    /**
     * Update the HOS Vehicle
     * @param baseUrl is required
     */
    abstract suspend fun hosVehicleUpdateSuspend (requestId: Int, sessionToken: String?, licensePlateState: String?, licensePlateNumber: String?, vehicleId: String?, baseUrl: String?, startLatitude: String?, startLongitude: String?, endLatitude: String?, endLongitude: String?, numberOfTrailers: String?, distance: String?, totalEngineHoursSeconds: String?): Response<HosVehicleUpdateResponse>

    /**
     * Query for the HOS Vehicle options
     * @return [HosVehicleQueryResponse]
     */
    abstract fun hosVehicleQuery(requestId: Int, sessionToken: String?, callback: (Response<HosVehicleQueryResponse>) -> Unit)

    /**
     * Query for the HOS Vehicle options
     * @return [HosVehicleQueryResponse]
     */
    abstract suspend fun hosVehicleQuerySuspend (requestId: Int, sessionToken: String?): Response<HosVehicleQueryResponse>

    /**
     * Get pending history edit requests
     * @return [PendingEditRequestsResponse]
     */
    abstract fun getPendingEditRequests(requestId: Int, sessionToken: String?, callback: (Response<PendingEditRequestsResponse>) -> Unit)

    /**
     * Get pending history edit requests
     * @return [PendingEditRequestsResponse]
     */
    abstract suspend fun getPendingEditRequestsSuspend(requestId: Int, sessionToken: String?): Response<PendingEditRequestsResponse>

    /**
     * Takes action on a driver alert
     *
     * @param vtrackEvent to take action on
     * @param action to take
     * @return [DriverAlertActionResponse]
     */
    abstract fun hosDriverActionRequest(requestId: Int, sessionToken: String, vtrackEvent: String, action: String, callback: (Response<DriverAlertActionResponse>) -> Unit)

    /**
     * Make a request to change the history events
     *
     * @param historyLogChangeBean as JSON String to update history
     * @param message to add
     * @return [HosChangeHistoryResponse]
     */
    abstract fun hosChangeHistoryRequest(requestId: Int, sessionToken: String?, historyLogChangeBean: String, message: String, annotation: String?, location: String?, eventTimeStamp: String?, callback: (Response<HosChangeHistoryResponse>) -> Unit)

    /**
     * Make a request to change the history events
     *
     * @param historyLogChangeBean as JSON String to update history
     * @param message to add
     * @return [HosChangeHistoryResponse]
     */
    abstract suspend fun hosChangeHistoryRequestSuspend (requestId: Int, sessionToken: String?, historyLogChangeBean: String?, message: String?, annotation: String?, location: String?, eventTimeStamp: String?): Response<HosChangeHistoryResponse>

    /**
     * Make a request to disable lockscreen for a device
     *
     * @param disableLockScreen boolean
     * @return [DisableLockScreenResponse]
     */
    abstract fun disableLockScreenRequest(requestId: Int, sessionToken: String?, disableLockScreen: Boolean, callback: (Response<DisableLockScreenResponse>) -> Unit)

    /**
     * Make a request to disable lockscreen for a device
     *
     * @param disableLockScreen boolean
     * @return [DisableLockScreenResponse]
     */
    abstract suspend fun disableLockScreenRequestSuspend (requestId: Int, sessionToken: String?, disableLockScreen: Boolean): Response<DisableLockScreenResponse>

    /**
     * Make a request to create an unidentified vehicle assignment
     *
     * @return [HosCreateUVAResponse]
     */
    abstract fun hosCreateUVA(requestId: Int, sessionToken: String, callback: (Response<HosCreateUVAResponse>) -> Unit)

    /**
     * Make a request to tell if driver has a malfunction or diagnostic event currently active
     *
     * @return [MalfunctionDiagCheckResponse]
     */
    abstract fun checkForMalfDiag(requestId: Int,sessionToken: String?, callback: (Response<MalfunctionDiagCheckResponse>) -> Unit)

    /**
     * Make a request to tell if driver has a malfunction or diagnostic event currently active
     *
     * @return [MalfunctionDiagCheckResponse]
     */
    abstract suspend fun checkForMalfDiagSuspend (requestId: Int, sessionToken: String?): Response<MalfunctionDiagCheckResponse>

    /**
     * Get the vbus connection status
     * @return [VbusConnectionStatusUpdate]
     */
    abstract fun getVbusConnectionStatus(requestId: Int, callback: (Response<VbusConnectionStatusUpdate>) -> Unit)

    /**
     * Get the vbus connection status
     * @return [VbusConnectionStatusUpdate]
     */
    abstract suspend fun getVbusConnectionStatusSuspend(requestId: Int): Response<VbusConnectionStatusUpdate>

    /**
     * Query for the HOS certified log pdf url
     * @param logId the unique identifier of the certified log
     * @return [GetCertifiedLogPdfResponse]
     */
    abstract fun getCertifiedLogPdfRequest(requestId: Int, sessionToken: String?, logId: String, callback: (Response<GetCertifiedLogPdfResponse>) -> Unit)

    /**
     * Query for the HOS certified log pdf url
     * @param logId the unique identifier of the certified log
     * @return [GetCertifiedLogPdfResponse]
     */
    abstract suspend fun getCertifiedLogPdfRequestSuspend(requestId: Int, sessionToken: String?, logId: String?): Response<GetCertifiedLogPdfResponse>

    /**
     * Make a request to get shipment info
     *
     * @return [GetShipmentInfoResponse]
     */
    abstract fun getShipmentInfo(requestId: Int, sessionToken: String?, callback: (Response<GetShipmentInfoResponse>) -> Unit)

    /**
     * Make a request to get shipment info
     *
     * @return [GetShipmentInfoResponse]
     */
    abstract suspend fun getShipmentInfoSuspend(requestId: Int,sessionToken: String?): Response<GetShipmentInfoResponse>

    /**
     * Make a request to add or end a shipment on an existing DOT record via shippingDocumentIds
     * @param shipmentAction [ShipmentAction]
     * @param shippingDocumentIds Array<String>
     * @return [ChangeShipmentResponse]
     */
    abstract fun changeShipmentRequest(requestId: Int, sessionToken: String?, shipmentAction: ShipmentAction, shippingDocumentIds: Array<String>, documentIds: Array<String>, callback: (Response<ChangeShipmentResponse>) -> Unit)

    /**
     * Make a request to add or end a shipment on an existing DOT record via shippingDocumentIds
     * @param shipmentAction [ShipmentAction]
     * @param shippingDocumentIds Array<String>
     * @return [ChangeShipmentResponse]
     */
    abstract suspend fun changeShipmentRequestSuspend(requestId: Int,sessionToken: String?, shipmentAction: ShipmentAction, shippingDocumentIds: Array<String>?, documentIds: Array<String>?): Response<ChangeShipmentResponse>

    /**
     * Make a request to get a list of equipment
     *
     * @param equipmentType
     * @return [HosGetEquipmentListResponse]
     */
    abstract fun hosGetEquipmentList(requestId: Int, sessionToken: String?, equipmentType: String?, callback: (Response<HosGetEquipmentListResponse>) -> Unit)

    /**
     * Make a request to get a list of equipment
     *
     * @param equipmentType
     * @return [HosGetEquipmentListResponse]
     */
    abstract suspend fun hosGetEquipmentListSuspend(requestId: Int,sessionToken: String?, equipmentType: String?): Response<HosGetEquipmentListResponse>

    /**
     * Make a request to add or end a trailer (must be enabled by account)
     * Currently not supported in sdk
     * @param vehicleId
     * @return [ChangeTrailerResponse]
     */
    abstract fun changeTrailerRequest(requestId: Int, trailerAction: TrailerAction, sessionToken: String, vehicleId: String, callback: (Response<ChangeTrailerResponse>) -> Unit)

    /**
     * Make a request to add or end a trailer (must be enabled by account)
     * Currently not supported in sdk
     * @param vehicleId
     * @return [ChangeTrailerResponse]
     */
    abstract suspend fun changeTrailerRequestSuspend(requestId: Int, trailerAction: TrailerAction, sessionToken: String?, vehicleId: String?): Response<ChangeTrailerResponse>
    /**
     * Change the vehicle to the provided one (unsupported currently)
     * @param vehicleId
     */
    abstract fun changeVehicleRequest(requestId: Int, vehicleId: Long?, sessionToken: String, callback: (Response<ChangeVehicleResponse>) -> Unit)

    /**
     * Change the vehicle to the provided one (unsupported currently)
     * @param vehicleId
     */
    abstract suspend fun changeVehicleRequestSuspend(requestId: Int, vehicleId: Long?, sessionToken: String?): Response<ChangeVehicleResponse>

    /**
     * Request to get number of uncertified logs from local db
     */
    abstract fun hosNumberOfUncertifiedLogs(requestId: Int, sessionToken: String?, callback: (Response<HosNumberOfUncertifiedLogsResponse>) -> Unit)

    /**
     * Request to get number of uncertified logs from local db
     */
    abstract suspend fun hosNumberOfUncertifiedLogsSuspend(requestId: Int,sessionToken: String?): Response<HosNumberOfUncertifiedLogsResponse>

    /**
     * Validate a given pin
     */
    abstract fun hosPinValidation(requestId: Int,sessionToken: String, pin: String, callback: (Response<HosPinValidationResponse>) -> Unit)

    /**
     * Validate a given pin
     */
    abstract suspend fun hosPinValidationSuspend (requestId: Int, sessionToken: String?, pin:String?): Response<HosPinValidationResponse>

    /**
     * Get a list of users ids that are current logged in
     */
    abstract fun hosGetLoggedInUsers(requestId: Int, callback: (Response<HosLoggedInUsersResponse>) -> Unit)

    /**
     * Get a list of users ids that are current logged in
     */
    abstract suspend fun hosGetLoggedInUsersSuspend (requestId: Int): Response<HosLoggedInUsersResponse>

    /**
     * Get the violation messages of a user
     */
    abstract fun getViolationUpdate(requestId: Int, sessionToken: String?, callback: (Response<ViolationUpdateMessage>) -> Unit)

    /**
     * Get the violation messages of a user
     */
    abstract suspend fun getViolationUpdateSuspend (requestId: Int, sessionToken: String?): Response<ViolationUpdateMessage>

    /**
     * set the units enum to miles or km
     */
    abstract fun hosChangeDistanceUnits(requestId: Int, sessionToken: String?, odometerUnits: OdometerUnits, callback: (Response<HosChangeDistanceUnitsResponse>) -> Unit)

    /**
     * Switch the active driver
     */
    abstract fun hosSwitchDriversRequest(requestId: Int, sessionToken: String, secondDriverId: Long, switchingToSecondDriver: Boolean, callback: (Response<SwitchDriverResponse>) -> Unit)

    /**
     * Switch the active driver
     */
    abstract suspend fun hosSwitchDriversRequestSuspend (requestId: Int, sessionToken: String?, secondDriverId: Long, switchingToSecondDriver: Boolean): Response<SwitchDriverResponse>

    /**
     * Update the SSO token
     */
    abstract fun updateSSOToken(requestId: Int, sessionToken: String, newToken: String?, callback: (Response<JwtTokenSSOResponse>) -> Unit)

    /**
     * Update the SSO token
     */
    abstract suspend fun updateSSOTokenSuspend (requestId: Int, sessionToken: String?, newToken: String?): Response<JwtTokenSSOResponse>


    //endregion
}
