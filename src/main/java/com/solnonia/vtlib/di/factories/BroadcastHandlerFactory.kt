/*
 * Turns an incoming HOS broadcast intent into the receiver object that handles it, chosen by the
 * intent action. createHandlerByAction first rejects the request when no user session exists, or
 * when HOS_USER_ID names an account with no session. In both cases it answers through
 * AbstractReceiver.sendFailure on the action name plus "_RESULT" and returns null. Otherwise it
 * resolves a session, decodes the optional alert data and builds exactly one receiver from the
 * shared dependencies the factory holds. The factory also remembers the last driver-history change
 * request and the user it was accepted for, so a later confirming general dialog from that same
 * user can replay it once.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.AccountSettingsReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hos_integration.receivers.DriverHistoryChangeReceiver
import com.solnonia.hos_integration.receivers.DriverProfileReceiver
import com.solnonia.hos_integration.receivers.DriverStatusRequestReceiver
import com.solnonia.hos_integration.receivers.EldLoginReceiver
import com.solnonia.hos_integration.receivers.EldLogoutReceiver
import com.solnonia.hos_integration.receivers.ExemptionsAlertReceiver
import com.solnonia.hos_integration.receivers.GetEquipmentListReceiver
import com.solnonia.hos_integration.receivers.GetLoggedInUsersReceiver
import com.solnonia.hos_integration.receivers.HosAllowedDriverStatusesReceiver
import com.solnonia.hos_integration.receivers.HosClockReceiver
import com.solnonia.hos_integration.receivers.MalfunctionAndDiagnosticCountReceiver
import com.solnonia.hos_integration.receivers.PendingHistoryUpdatesReceiver
import com.solnonia.hos_integration.receivers.PinReceiver
import com.solnonia.hos_integration.receivers.SSOJwtTokenReceiver
import com.solnonia.hos_integration.receivers.ShipmentReceiver
import com.solnonia.hos_integration.receivers.SwitchDriverReceiver
import com.solnonia.hos_integration.receivers.SwitchToIntrastateReceiver
import com.solnonia.hos_integration.receivers.SwitchVehicleReceiver
import com.solnonia.hos_integration.receivers.SwitchYardMovesReceiver
import com.solnonia.hos_integration.receivers.TrailerReceiver
import com.solnonia.hos_integration.receivers.UncertifiedLogsReciever
import com.solnonia.hos_integration.receivers.VbusConnectionChangedReceiver
import com.solnonia.hos_integration.receivers.VehicleQueryReceiver
import com.solnonia.hos_integration.receivers.VehicleUpdateReceiver
import com.solnonia.hos_integration.receivers.ViolationUpdateRequestReceiver
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the dependencies that receivers need and hands a subset of them to each receiver it
 * builds. Receivers get both vbus StateFlows so they can read the current connection and
 * vehicle-bus state. The driver-history branch reads vbusConnectionChangedEvents.value directly to
 * pick its receiver. The appState, applicationScope and vbusChangedEvents properties are internal,
 * so code in the same module can reach them.
 */
class BroadcastHandlerFactory(
    private val context: Context,
    internal val appState: ApplicationState,
    internal val applicationScope: CoroutineScope,
    private val accountPropUtil: AccountPropertyUtil,
    private val assetDbHelper: AssetDbHelper,
    private val loggedInUserDbHelper: LoggedInUserDbHelper,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    appUtils: AppUtils,
    assetStatusUtil: AssetStatusUtil,
    private val userUtils: UserUtils,
    private val gson: Gson,
    private val syncHelper: SyncHelper,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    internal val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    /**
     * The most recent HOS_CHANGE_DRIVER_HISTORY intent. It is stored before the account check, so
     * even a rejected request overwrites it. It is lateinit, so the dialog branch must test
     * isInitialized before reading it; otherwise reading it would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var lastDutyStatusIntentRequest: Intent

    /**
     * Username of the session the stored history request was accepted for; null until it is
     * accepted and again once it has been replayed.
     */
    private var lastDutyStatusRequestUser: String? = null

    /**
     * Validates the request against the logged-in sessions, then maps intent.action to a new
     * receiver bound to the resolved session. It returns null after sending a failure result, and
     * throws IllegalArgumentException for an action it does not know. Every call for
     * HOS_CHANGE_DRIVER_HISTORY or HOS_GENERAL_DIALOG also reads or updates the stored history
     * request and its user.
     */
    fun createHandlerByAction(intent: Intent): AbstractReceiver? {
        // No one is logged in, but just received a HOS request
        if (appState.getAllUserSessions().isEmpty()) {
            // The reply intent's action is the request action with "_RESULT" appended. For
            // example, HOS_GET_CLOCKS is answered on HOS_GET_CLOCKS_RESULT with
            // HOS_NO_AUTHENTICATED_USER.
            AbstractReceiver.sendFailure(
                context,
                Intent(intent.action + "_RESULT"),
                intent,
                ResultCode.HOS_NO_AUTHENTICATED_USER,
                "No Authenticated User"
            )
            // This check runs before the action switch, so an unknown action with no sessions gets
            // a failure reply and null instead of the exception at the end.
            return null
        } else {
            // IF WE RECEIVE A DRIVER HISTORY REQUEST, SAVE IT TO ANSWER LATER
            if (intent.action == "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY") {
                // A new history request replaces the stored one.
                lastDutyStatusIntentRequest = intent
                // The accepted user is reset at once, so an older acceptance can never be paired
                // with this new intent. If the account check below rejects the request, the user
                // stays null and the dialog branch will not replay it.
                lastDutyStatusRequestUser = null
            }

            // Optional extra naming the account the request targets.
            val accountName = intent.getStringExtra("HOS_USER_ID")

            val userSessionByAccountName = appState.getUserSessionByAccountName(accountName ?: "")

            // A null lookup falls back to the background session, so every later branch has a
            // non-null session to pass on.
            val session =
                userSessionByAccountName ?: appState.getBackgroundSession()



            // if the request names an account that has no logged in session, reject the request.
            if (!accountName.isNullOrBlank()) {
                // Rejection applies only when a non-blank account is named and no session matches
                // it. For example, HOS_USER_ID "driver1" with no session for driver1 yields
                // HOS_ERROR_NO_USER_FOUND and null. An absent or blank id proceeds on the fallback
                // session.
                if (userSessionByAccountName == null) {
                    AbstractReceiver.sendFailure(
                        context,
                        Intent(intent.action + "_RESULT"),
                        intent,
                        ResultCode.HOS_ERROR_NO_USER_FOUND,
                        "Invalid User Id"
                    )
                    return null

                }
            }

            if (intent.action == "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY")
                // The username is recorded only after the account check has passed, which ties the
                // stored intent to the session that will later confirm it.
                lastDutyStatusRequestUser = session.username

            // Application-wide component, read from the VtApplication singleton. Several receivers
            // below take it, its devicePrefs, networkUtils or eventFactory.
            val appComponent = VtApplication.instance.appComponent

            // Optional alert data, sent as a JSON encoded Bundle in DRIVER_ALERT_EXTRAS.
            val alertExtras = intent.getStringExtra("DRIVER_ALERT_EXTRAS")
            // An absent or blank extra gives null. A non-blank value is parsed with a fresh Gson
            // instance into a Bundle, and malformed JSON makes Gson throw out of this method
            // before any receiver is built.
            val driverAlertData =
                if (alertExtras.isNullOrBlank()) null
                else Gson().fromJson(alertExtras, Bundle::class.java)


            Log.i(getTAG(), "PROCESSING THE INTENT: ${intent.action}")
            Log.i(getTAG(), "FOR THE USER SESSION: ${session.username}")
            // Lists every logged-in session, each mapped by the transform and joined with ", ", to
            // show which sessions existed when the session was chosen.
            Log.i(getTAG(), "ALL LOGGED IN SESSIONS: ${appState.getAllUserSessions().joinToString(", ", transform = BroadcastHandlerFactoryCreateHandlerByActionClosure)}")

            // Each branch builds a new receiver, and two actions listed on one branch share a
            // receiver type. Any action not listed falls to the else branch and throws.
            return when (intent.action) {
                "com.solnonia.intent.action.HOS_PIN_VALIDATION", "com.solnonia.intent.action.HOS_SET_PIN" -> {
                    PinReceiver(context, intent, session, appComponent, applicationScope)
                }
                "com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK" -> {
                    MalfunctionAndDiagnosticCountReceiver(
                        context,
                        intent,
                        session,
                        gson
                    )
                }
                "com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED" -> {
                    // The receiver for this action is built with the factory itself, along with
                    // the intent, session and context.
                    BroadcastHandlerFactoryCreateHandlerByActionClosure6(intent, session, this, context)
                }
                "com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE" -> {
                    DriverStatusRequestReceiver(context, intent, session, accountPropUtil)
                }
                "com.solnonia.intent.action.HOS_GET_EQUIPMENT_ATTACHED_LIST", "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST" -> {
                    GetEquipmentListReceiver(context, intent, session, assetDbHelper, gson)
                }
                "com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS" -> {
                    // Receives the device's integration type from devicePrefs alongside the
                    // session.
                    UncertifiedLogsReciever(
                        context,
                        intent,
                        session,
                        gson,
                        appComponent.devicePrefs.appTypeIntegration
                    )
                }
                "com.solnonia.intent.action.HOS_CHANGE_DISTANCE_UNITS" -> {
                    // Built only from the intent, session and context.
                    BroadcastHandlerFactoryCreateHandlerByActionClosure2(intent, session, context)
                }
                "com.solnonia.intent.action.HOS_ELD_LOGIN" -> {
                    // Login needs the app state, daily-log and equipment utilities, event factory,
                    // sync helper, scope and the connection StateFlow.
                    EldLoginReceiver(
                        context, intent, session, appState, driverDailyUtil,
                        equipmentUtil, eventFactory, syncHelper, applicationScope, vbusConnectionChangedEvents
                    )
                }
                "com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF" -> {
                    CertifiedLogPdfReceiver(context, intent, session)
                }
                "com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS" -> {
                    PendingHistoryUpdatesReceiver(
                        context,
                        intent,
                        session,
                        appState,
                        driverHistoryDbHelper,
                        gson
                    )
                }
                "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES" -> {
                    SwitchYardMovesReceiver(
                        context,
                        intent,
                        session,
                        appComponent,
                        applicationScope,
                        appState,
                        vbusChangedEvents
                    )
                }
                "com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE" -> {
                    ViolationUpdateRequestReceiver(context, intent, session)
                }
                "com.solnonia.intent.action.HOS_CHANGE_TRAILER" -> {
                    TrailerReceiver(
                        context,
                        intent,
                        session,
                        gson,
                        appComponent.devicePrefs,
                        driverDailyUtil,
                        equipmentUtil,
                        eventFactory,
                        userUtils,
                        syncHelper,
                        applicationScope,
                        vbusChangedEvents,
                        appComponent.networkUtils
                    )
                }


                "com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST", "com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST" -> {
                    ShipmentReceiver(
                        applicationScope,
                        context,
                        intent,
                        session,
                        driverDailyUtil,
                        eventFactory,
                        vbusChangedEvents
                    )
                }
                "com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES" -> HosAllowedDriverStatusesReceiver(
                    context, intent, session, appState,
                    vbusConnectionChangedEvents, vbusChangedEvents
                )

                "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY" -> {
                    // offline, Canadian operating zone and HOS 3 integration: use the offline receiver
                    if (vbusConnectionChangedEvents.value.connectionStatus.isConnected.not() &&
                        session.userPrefs.operatingZone.isCanada() && appComponent.devicePrefs.appTypeIntegration.isHos3()
                    ) {
                        // Chosen only when all three hold: the vbus connection is not connected,
                        // the session's operating zone is Canadian, and the device integration is
                        // HOS 3. For example, a connected device in a Canadian zone still takes
                        // DriverHistoryChangeReceiver.
                        BroadcastHandlerFactoryCreateHandlerByActionClosure3(intent, session, appComponent, context)
                    } else {
                        // Used whenever any of the three conditions fails. It takes the event
                        // factory from appComponent rather than the factory's own eventFactory
                        // field.
                        DriverHistoryChangeReceiver(
                            context,
                            intent,
                            session,
                            applicationScope,
                            appComponent,
                            appComponent.eventFactory,
                            vbusConnectionChangedEvents,
                            vbusChangedEvents
                        )
                    }

                }
                "com.solnonia.intent.action.HOS_ELD_LOGOUT" -> EldLogoutReceiver(
                    context,
                    intent,
                    session,
                    vbusConnectionChangedEvents
                )
                "com.solnonia.intent.action.HOS_SWITCH_VEHICLE" -> SwitchVehicleReceiver(
                    context, intent, session, appState, equipmentUtil,
                    appComponent.networkUtils
                )
                "com.solnonia.intent.action.HOS_VEHICLE_QUERY" -> VehicleQueryReceiver(
                    context,
                    intent,
                    session,
                    equipmentUtil
                )
                "com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE" -> DriverProfileReceiver(
                    context,
                    intent,
                    session,
                    accountPropUtil,
                    userUtils
                )
                "com.solnonia.intent.action.INTENT_HOS_CREATE_UVA" -> {
                    // Like the lock-screen branch, this receiver also gets the factory instance,
                    // plus appComponent.
                    BroadcastHandlerFactoryCreateHandlerByActionClosure7(intent, session, this, appComponent, context)
                }
                "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED" -> VbusConnectionChangedReceiver(
                    context, intent, session, vbusConnectionChangedEvents
                )
                "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION", "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION" -> {
                    ExemptionsAlertReceiver(
                        context, intent, session, appComponent,
                        applicationScope, vbusChangedEvents
                    )
                }
                "com.solnonia.intent.action.HOS_VEHICLE_UPDATE" -> {
                    VehicleUpdateReceiver(
                        context,
                        intent,
                        session,
                        equipmentUtil,
                        syncHelper,
                        userUtils
                    )
                }
                "com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS" -> AccountSettingsReceiver(
                    context,
                    intent,
                    appState,
                    session,
                    accountPropUtil,
                    gson
                )
                "com.solnonia.intent.action.HOS_GET_CLOCKS" -> {
                    // Gets both vbus StateFlows as well as appComponent and gson.
                    HosClockReceiver(
                        context,
                        intent,
                        session,
                        appComponent,
                        gson,
                        vbusChangedEvents,
                        vbusConnectionChangedEvents
                    )
                }
                "com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS" -> {
                    // Gets the logged-in user database helper and gson.
                    GetLoggedInUsersReceiver(context, intent, session, gson, loggedInUserDbHelper)
                }
                "com.solnonia.intent.action.HOS_SSO_JWT_TOKEN" -> {
                    SSOJwtTokenReceiver(context, intent, session, appComponent)
                }
                "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES" -> {
                    // This action requires DRIVER_ALERT_EXTRAS. If it is absent or blank,
                    // driverAlertData is null and the !! throws NullPointerException.
                    SwitchToIntrastateReceiver(
                        context, intent, session, appComponent, applicationScope,
                        driverAlertData!!,
                        vbusChangedEvents
                    )
                }
                "com.solnonia.intent.action.HOS_GENERAL_DIALOG" -> {
                    // Check if the DH was OK'd, then reintent the DH request
                    if (driverAlertData?.getBoolean("com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY") == true &&
                        this::lastDutyStatusIntentRequest.isInitialized &&
                        lastDutyStatusRequestUser != null &&
                        lastDutyStatusRequestUser == session.username
                    ) {
                        // The user is cleared before the receiver is built, so the stored request
                        // runs at most once. A second confirming dialog, or one from a different
                        // user, takes the else branch.
                        lastDutyStatusRequestUser = null
                        // A "_RESULT" intent carrying all of the dialog intent's extras, passed as
                        // the replayed receiver's extra argument.
                        val extraIntentData =
                            Intent(intent.action + "_RESULT")
                                .putExtras(intent)

                        // Replays the stored history request rather than this dialog intent, but
                        // under the session resolved from the dialog intent's HOS_USER_ID, which
                        // must be the session it was accepted for. It is replayed only once.
                        DriverHistoryChangeReceiver(
                            context,
                            lastDutyStatusIntentRequest,
                            session,
                            applicationScope,
                            appComponent,
                            appComponent.eventFactory,
                            vbusConnectionChangedEvents,
                            vbusChangedEvents,
                            extraIntentData
                        )
                    } else {
                        // Reached when the alert data lacks a true HOS_CHANGE_DRIVER_HISTORY flag,
                        // no history request was ever stored, none is pending acceptance, or the
                        // confirming session differs from the accepted user.
                        BroadcastHandlerFactoryCreateHandlerByActionClosure5(intent, session, context)
                    }
                }
                "com.solnonia.intent.action.HOS_SWITCH_DRIVER" -> SwitchDriverReceiver(
                    context,
                    intent,
                    session,
                    appState,
                    applicationScope,
                    vbusChangedEvents
                )
                else -> throw IllegalArgumentException("Unknown Intent")
            }
        }
    }
}
