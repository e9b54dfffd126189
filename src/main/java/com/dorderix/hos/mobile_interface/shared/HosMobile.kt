/*
 * Turns each typed hours-of-service call into an Intent that carries an action string, a
 * REQUEST_CODE and named extras, and sends it in one of two ways. Request/response calls go
 * through broadcastRequest or broadcastRequestSuspend: the wait runs on the IO dispatcher, and
 * callback variants are then resumed on the Main dispatcher. Dialog-style calls go through
 * startActivityForRequest, which launches an activity for result from the given context or from
 * activityContext. Long-lived update receivers live in the subscriptions map, one per action,
 * until unregisterBroadcastUpdates or disposeAllSubscriptions removes them. Building an instance
 * stores it in the companion's instance and replaces the logging tree, so construction should
 * happen before any request is made.
 */
package com.dorderix.hos.mobile_interface.shared

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosLanguage
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.InspectionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.InspectorType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ShipmentAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.TrailerAction
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.MobileInterfaceFileLogger
import logging.MobileInterfaceTree
import timber.log.Timber

/**
 * Provides methods to broadcast messages to a mobile Android device
 *
 * @param context application [Context]
 */
class HosMobile(
	internal val context: Context
) : HosShared() {
	/**
	 * Fallback Activity for startActivityForRequest when the constructor's context is not an
	 * Activity. It must be set before any dialog call made from a non-Activity context; otherwise
	 * that call only logs an error and launches nothing.
	 */
	var activityContext: Activity? = null
	/**
	 * Holds one receiver per action string for registerBroadcastUpdates. Because it is a
	 * ConcurrentHashMap, disposeAllSubscriptions can iterate it while unregisterBroadcastUpdates
	 * removes entries, without a ConcurrentModificationException.
	 */
	private val subscriptions = ConcurrentHashMap<String, BroadcastReceiver>()
	private val TAG = HosMobile::class.java.simpleName

	companion object {
		/**
		 * Points at the most recently constructed HosMobile, because every init overwrites it.
		 * Code that reads it sees only the latest instance, not earlier ones.
		 */
		var instance: HosMobile? = null
		/**
		 * Lives in the companion, so all instances share one counter starting at 0. Being atomic,
		 * concurrent increments never hand out the same value twice.
		 */
		internal val requestNumber = AtomicLong(0)
	}

	init {
		// Assigned first, before the logging setup, so instance is already set even if the tree
		// setup below throws.
		instance = this
		// Replace only previously planted mobile interface trees
		Timber.forest().filterIsInstance<MobileInterfaceTree>().forEach { Timber.uproot(it) }
		// Removing earlier MobileInterfaceTree instances before planting this one leaves exactly
		// one such tree in Timber's forest. As a result, each log line is written once to the file
		// logger bound to this context, however many HosMobile objects have been created.
		Timber.plant(MobileInterfaceTree(MobileInterfaceFileLogger(context)))
	}

	/**
	 * Callback form of a request. It returns at once and, on GlobalScope, awaits
	 * broadcastRequestSuspend and then hands the result to callback. The coroutine is not tied to
	 * any lifecycle, so the callback still fires after the caller's screen has gone away.
	 */
	private fun <T : ResponseModel> broadcastRequest(
		intent: Intent,
		callback: (Response<T>) -> Unit
	) {
		GlobalScope.launch(Dispatchers.Main) {
			val response = broadcastRequestSuspend<T>(intent)
			// Runs on the Main dispatcher, because the launch above chose it. Callbacks may
			// therefore touch views directly, but should not do long work.
			callback(response)
		}
	}

	/**
	 * Sends the request broadcast on the IO dispatcher and returns its response
	 *
	 * @param intent - Intent containing the specific HOS action to request
	 * @return Response with a model of type T
	 */
	internal suspend fun <T : ResponseModel> broadcastRequestSuspend(intent: Intent): Response<T> {
		// Moves the wait for the reply onto the IO dispatcher so that a caller on the main thread
		// is never blocked. withContext then returns the result to the caller's own dispatcher.
		return withContext(Dispatchers.IO) {
			broadcastRequestSuspendBlock<T>(intent)
		}
	}

	// The request's body, lifted into HosMobileBroadcastRequestSuspendClosure2
	private suspend fun <T : ResponseModel> CoroutineScope.broadcastRequestSuspendBlock(intent: Intent): Response<T> =
		HosMobileBroadcastRequestSuspendClosure2<T>(this@HosMobile, intent).invoke(this)

	// Register the broadcast receiver and send the request broadcast
	internal fun registerReceiverAndSendBroadcast(receiver: BroadcastReceiver, intent: Intent, currentRequestUUID: Long) {
		// The reply is expected on the request action with "_RESULT" appended; for example, an
		// action ending in HOS_GET_CLOCKS is answered on one ending in HOS_GET_CLOCKS_RESULT.
		// Registering before sending means a fast reply cannot arrive before anyone listens. This
		// method never unregisters the receiver, so whoever passes it in owns that step.
		val receipt = IntentFilter(intent.action + "_RESULT")
		context.registerReceiver(receiver, receipt)

		// to see where our broadcast is getting sent to us
		val globalIntent = intent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", currentRequestUUID)
		// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps in the stopped state.
		// Without it, a receiving app that was never launched, or was force-stopped, would not get
		// the request.
		globalIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

		// The identity hash tells instances apart in the log, since instance in the companion can
		// change between requests.
		Timber.i("Broadcast Sent: ${intent.action}, Current Instance of HosMobile ${System.identityHashCode(this)} $currentRequestUUID")
		IntentUtil.sendImplicitBroadcast(context, globalIntent)
	}

	/**
	 * Chooses the Activity that launches the request: the constructor context if it is an
	 * Activity, otherwise activityContext, otherwise it only logs an error. There is no callback
	 * here, so the outcome arrives in that Activity's onActivityResult under requestCode.
	 */
	private fun startActivityForRequest(intent: Intent, requestCode: Int) {
		(context as? Activity)?.let {
			it.startActivityForResult(intent, requestCode)
		} ?: run {
			activityContext?.startActivityForResult(intent, requestCode) ?: run {
				Timber.e("Unable to start new activity for $intent: Provided context is not an activity")
			}
		}
	}

	/**
	 * Registration is once per action. A second call with the same action returns early, and its
	 * callback is never used. To change the callback, call unregisterBroadcastUpdates for that
	 * action first.
	 */
	override fun <T : ResponseModel> registerBroadcastUpdates(action: String, callback: (T) -> Unit) {
		if (subscriptions.containsKey(action)) {
			return
		}

		val receiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context?, intent: Intent?) {
				Timber.i("Broadcast Received: action=$action Current Instance of HosMobile${System.identityHashCode(this@HosMobile)}")
				// Drops a null intent and any intent whose action differs from the subscribed one.
				// Only exact matches are parsed.
				if (action != intent?.action) return
				@Suppress("UNCHECKED_CAST")
				val response: T = getSubscriptionResponse(intent) as T? ?: throw NullPointerException("null received when expecting result $action")
				callback(response)
			}
		}
		// The receiver is registered before it is stored. Two concurrent first calls for one
		// action can both pass the containsKey check; putIfAbsent then keeps only the first
		// receiver in the map.
		context.registerReceiver(receiver, IntentFilter(action))
		subscriptions.putIfAbsent(action, receiver)
	}

	/**
	 * An action that is not in the map makes the lookup null, so nothing is unregistered. If
	 * unregisterReceiver throws IllegalArgumentException because the receiver is no longer
	 * registered, the error is logged. In every case the entry is removed, so a later
	 * registerBroadcastUpdates for that action registers afresh.
	 */
	override fun unregisterBroadcastUpdates(action: String) {
		try {
			subscriptions[action]?.let { context.unregisterReceiver(it) }
		} catch (e: IllegalArgumentException) {
			Timber.w("Attempting to unregister receiver that is not registered $action")
		}
		subscriptions.remove(action)
	}

	override fun disposeAllSubscriptions() {
		// Each unregister call removes its own entry while the loop is still running; the
		// concurrent map allows this. The map ends empty unless another thread registers during
		// the loop.
		subscriptions.forEach { unregisterBroadcastUpdates(it.key) }
	}

	override fun getDriverStatusUpdate(
		requestCode: Int,
		userIdentifier: String?,
		callback: (Response<DriverStatusUpdate>) -> Unit
	) {
		// The callback and suspend variants below build the same action and extras. A key or
		// action changed in one must be changed in its twin, or the two paths will send different
		// requests.
		val intent = Intent("com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// T is inferred from the callback's type, here DriverStatusUpdate, and that fixes which
		// model the reply is parsed into.
		broadcastRequest(intent, callback)
	}

	override suspend fun getDriverStatusUpdateSuspend(requestCode: Int, userIdentifier: String?): Response<DriverStatusUpdate> {
		val intent = Intent("com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)

		// Here T is inferred from the declared return type instead of from a callback.
		return broadcastRequestSuspend(intent)
	}

	override fun getViolationUpdate(
		requestCode: Int,
		userIdentifier: String?,
		callback: (Response<ViolationUpdateMessage>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// Uses the same broadcast round trip as the status request; only the action string and the
		// reply model differ.
		broadcastRequest(intent, callback)
	}

	override suspend fun getViolationUpdateSuspend(requestCode: Int, userIdentifier: String?): Response<ViolationUpdateMessage> {
		val intent = Intent("com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun getShipmentInfo(
		requestCode: Int,
		userIdentifier: String?,
		callback: (Response<GetShipmentInfoResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// The reply to a shipping-manifest request is delivered as GetShipmentInfoResponse through
		// the same callback path.
		broadcastRequest(intent, callback)
	}

	override suspend fun getShipmentInfoSuspend(requestCode: Int, userIdentifier: String?): Response<GetShipmentInfoResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun changeShipmentRequest(
		requestCode: Int,
		userIdentifier: String?,
		shipmentAction: ShipmentAction,
		shipmentID: Array<String>,
		shippmentDesc: Array<String>,
		callback: (Response<ChangeShipmentResponse>) -> Unit
	) {
		// The action type is sent as the enum's toString() text, and the IDs and descriptions are
		// sent as String[] extras. The two arrays are passed as given, with no check that their
		// lengths match.
		val intent = Intent("com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("HOS_ACTION_TYPE", shipmentAction.toString())
			.putExtra("HOS_SHIPMENT_ID", shipmentID)
			.putExtra("HOS_SHIPMENT_DESCRIPTION", shippmentDesc)
		broadcastRequest(intent, callback)
	}

	override suspend fun changeShipmentRequestSuspend(
		requestCode: Int,
		userIdentifier: String?,
		shipmentAction: ShipmentAction,
		shipmentID: Array<String>?,
		shippmentDesc: Array<String>?
	): Response<ChangeShipmentResponse> {
		// This variant takes nullable arrays and sends them with putExtra unchanged, so a null
		// array becomes an extra whose value is null.
		val intent = Intent("com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("HOS_ACTION_TYPE", shipmentAction.toString())
			.putExtra("HOS_SHIPMENT_ID", shipmentID)
			.putExtra("HOS_SHIPMENT_DESCRIPTION", shippmentDesc)

		return broadcastRequestSuspend(intent)
	}

	override fun getDriverProfile(
		requestCode: Int,
		userIdentifier: String?,
		callback: (Response<DriverProfileResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		broadcastRequest(intent, callback)
	}

	override suspend fun getDriverProfileSuspend(requestCode: Int, userIdentifier: String?): Response<DriverProfileResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun getVbusConnectionStatus(
		requestCode: Int,
		callback: (Response<VbusConnectionStatusUpdate>) -> Unit
	) {
		// This request takes no user identifier: only the request code rides along.
		val intent = Intent("com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED")
			.putExtra("REQUEST_CODE", requestCode)
		broadcastRequest(intent, callback)
	}

	override suspend fun getVbusConnectionStatusSuspend(requestCode: Int): Response<VbusConnectionStatusUpdate> {
		val intent = Intent("com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED")
			.putExtra("REQUEST_CODE", requestCode)

		return broadcastRequestSuspend(intent)
	}

	override fun hosAddRemarkDialog(requestCode: Int, predefinedMsg: String, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_ADD_REMARK_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_EXTRA_REMARK_MSG", predefinedMsg)
			.putExtra("HOS_USER_ID", userIdentifier)
		// Opens a remark dialog instead of broadcasting, so no Response is produced. requestCode
		// is used both as the REQUEST_CODE extra and as the startActivityForResult code.
		startActivityForRequest(intent, requestCode)
	}

	override fun hosAccountSettings(requestCode: Int, userIdentifier: String?, callback: (Response<HosAccountSettingsResponse>) -> Unit) {
		val intent: Intent = Intent("com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// Account settings are fetched by broadcast round trip, not by opening a screen, even
		// though a dialog-like action name is used.
		broadcastRequest(intent, callback)
	}

	override suspend fun hosAccountSettingsSuspend(requestCode: Int, userIdentifier: String?): Response<HosAccountSettingsResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun hosChangeDistanceUnits(
		requestCode: Int,
		userIdentifier: String?,
		distanceUnits: OdometerUnits,
		callback: (Response<HosChangeDistanceUnitsResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_CHANGE_DISTANCE_UNITS")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("HOS_DISTANCE_UNITS", distanceUnits.toString())
		// The odometer unit is sent as its toString() text, so the receiving side has to parse
		// that exact text.
		broadcastRequest(intent, callback)
	}

	override fun hosChangeCycleDialog(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_OP_ZONE_AND_CYCLE_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// Launches the operating-zone and cycle dialog through the Activity chosen by
		// startActivityForRequest.
		startActivityForRequest(intent, requestCode)
	}

	override fun hosChangeHistoryRequest(
		requestCode: Int,
		userIdentifier: String?,
		eventTime: String,
		eventType: String,
		eventNote: String?,
		eventLocation: String?,
		eventReasonCode: String?,
		callback: (Response<HosChangeHistoryResponse>) -> Unit
	) {
		// Null values for the nullable note, location and reason code are stored as null extras
		// rather than left out, so the receiver finds the keys present with null values.
		val intent = Intent("com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("HOS_EVENT_TYPE", eventType)
			.putExtra("HOS_EVENT_NOTE", eventNote)
			.putExtra("HOS_EVENT_TIME", eventTime)
			.putExtra("HOS_EVENT_REASON_CODE", eventReasonCode)
			.putExtra("HOS_EVENT_LOCATION", eventLocation)
		broadcastRequest(intent, callback)
	}

	override suspend fun hosChangeHistoryRequestSuspend(
		requestCode: Int,
		userIdentifier: String?,
		eventTime: String?,
		eventType: String?,
		eventNote: String?,
		eventLocation: String?,
		eventReasonCode: String?
	): Response<HosChangeHistoryResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("HOS_EVENT_TYPE", eventType)
			.putExtra("HOS_EVENT_NOTE", eventNote)
			.putExtra("HOS_EVENT_TIME", eventTime)
			.putExtra("HOS_EVENT_REASON_CODE", eventReasonCode)
			.putExtra("HOS_EVENT_LOCATION", eventLocation)

		return broadcastRequestSuspend(intent)
	}

	override fun hosShowDriverUi(requestCode: Int, action: String, extras: String) {
		// The caller's action string becomes the Intent action as given, and the alert extras are
		// passed as one string.
		val intent = Intent(action)
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("DRIVER_ALERT_EXTRAS", extras)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosDriverActionRequest(
		requestCode: Int,
		action: String,
		extras: String,
		buttonAction: String,
		callback: (Response<DriverAlertActionResponse>) -> Unit
	) {
		// An action that is empty or only whitespace falls back to the general dialog action; for
		// example, "  " becomes the HOS_GENERAL_DIALOG action, while any other text is used
		// unchanged.
		val intentAction = if (action.isBlank()) {
			"com.solnonia.intent.action.HOS_GENERAL_DIALOG"
		} else {
			action
		}

		val intent = Intent(intentAction)
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("DRIVER_ALERT_EXTRAS", extras)
			.putExtra("DRIVER_ALERT_BUTTON_ACTION", buttonAction)
		// Unlike hosShowDriverUi, this sends a broadcast and waits for a
		// DriverAlertActionResponse, and it adds the chosen button action.
		broadcastRequest(intent, callback)
	}

	override fun hosEldDialogs(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_SHOW_ELD_DIALOGS")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	/**
	 * showVbusProgressDialog is passed as a boolean extra, so the receiver reads it as a boolean
	 * rather than as text.
	 */
	override fun hosEldLogin(requestCode: Int, vehicleName: String, showVbusProgressDialog: Boolean, callback: (Response<HosEldLogInResponse>) -> Unit) {
		val intent = Intent("com.solnonia.intent.action.HOS_ELD_LOGIN")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("ELD_VEHICLE_NAME", vehicleName)
			.putExtra("ELD_SHOW_VBUS_PROGRESS_DIALOG", showVbusProgressDialog)
		broadcastRequest(intent, callback)
	}

	override suspend fun hosEldLoginSuspend(requestCode: Int, vehicleName: String?, showVbusProgressDialog: Boolean): Response<HosEldLogInResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_ELD_LOGIN")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("ELD_VEHICLE_NAME", vehicleName)
			.putExtra("ELD_SHOW_VBUS_PROGRESS_DIALOG", showVbusProgressDialog)

		return broadcastRequestSuspend(intent)
	}

	override fun hosEldLogout(requestCode: Int, callback: (Response<HosEldLogoutResponse>) -> Unit) {
		val intent = Intent("com.solnonia.intent.action.HOS_ELD_LOGOUT")
			.putExtra("REQUEST_CODE", requestCode)
		// Logout carries only the request code; no user identifier is sent.
		broadcastRequest(intent, callback)
	}

	override suspend fun hosEldLogoutSuspend(requestCode: Int): Response<HosEldLogoutResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_ELD_LOGOUT")
			.putExtra("REQUEST_CODE", requestCode)

		return broadcastRequestSuspend(intent)
	}

	override fun hosGetAllowedStatuses(requestCode: Int, userIdentifier: String?, callback: (Response<HosAllowedStatusesResponse>) -> Unit) {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		broadcastRequest(intent, callback)
	}

	override suspend fun hosGetAllowedStatusesSuspend(requestCode: Int, userIdentifier: String?): Response<HosAllowedStatusesResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun hosGetClocks(requestCode: Int, callback: (Response<HosClockResponse>) -> Unit) {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_CLOCKS")
			.putExtra("REQUEST_CODE", requestCode)
		// Clock values come back in HosClockResponse through the same Main-thread callback path.
		broadcastRequest(intent, callback)
	}

	override suspend fun hosGetClocksSuspend(requestCode: Int): Response<HosClockResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_CLOCKS")
			.putExtra("REQUEST_CODE", requestCode)

		return broadcastRequestSuspend(intent)
	}

	override fun hosGetEquipmentList(
		requestCode: Int,
		userIdentifier: String?,
		equipmentType: String?,
		callback: (Response<HosGetEquipmentListResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_EQUIPMENT_ATTACHED_LIST")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_EQUIPMENT_TYPE", equipmentType ?: "All")
			.putExtra("HOS_USER_ID" , userIdentifier)
		broadcastRequest(intent, callback)
	}

	override suspend fun hosGetEquipmentListSuspend(requestCode: Int, userIdentifier: String?, equipmentType: String?): Response<HosGetEquipmentListResponse> {
		// The null-to-"All" default matches the callback variant, and the action string is set
		// here independently of it.
		val intent = Intent("com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_EQUIPMENT_TYPE", equipmentType ?: "All")
			.putExtra("HOS_USER_ID" , userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun hosGetLoggedInUsers(requestCode: Int, callback: (Response<HosLoggedInUsersResponse>) -> Unit) {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS")
			.putExtra("REQUEST_CODE", requestCode)
		// The logged-in users request carries no user identifier, only the request code.
		broadcastRequest(intent, callback)
	}

	override suspend fun hosGetLoggedInUsersSuspend(requestCode: Int): Response<HosLoggedInUsersResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS")
			.putExtra("REQUEST_CODE", requestCode)

		return broadcastRequestSuspend(intent)
	}

	override fun hosHistoryChangeDialog(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_HISTORY_CHANGE_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosLogin(
		requestCode: Int,
		userIdentifier: String,
		domain: String,
		password: String,
		appType: AppType,
		showEula: Boolean,
		allowLoginWithoutSyncing: Boolean,
		showLoginFailedDialog: Boolean,
		showStartOfDayDialogs: Boolean,
		language: HosLanguage?,
		vehicleName: String?,
		vehicleId: Long?
	) {
		// The required login fields are always added. The app type is sent as its toString() text.
		val intent = Intent("com.solnonia.intent.action.HOS_LOGIN")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("HOS_DOMAIN", domain)
			.putExtra("HOS_PASSWORD", password)
			.putExtra("HOS_SHOW_EULA", showEula)
			.putExtra("HOS_ALLOW_LOGIN_WITHOUT_SYNCING", allowLoginWithoutSyncing)
			.putExtra("HOS_SHOW_LOGIN_FAILED_DIALOG", showLoginFailedDialog)
			.putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", showStartOfDayDialogs)
			.putExtra("HOS_APP_TYPE", appType.toString())

		// The optional language, vehicle name and vehicle id are added only when non-null, so the
		// receiver sees them missing rather than null. The language travels as the enum constant's
		// name.
		language?.let { intent.putExtra("HOS_LANGUAGE", language.name) }
		vehicleName?.let { intent.putExtra("HOS_SV_VEHICLE_NAME", vehicleName) }
		vehicleId?.let { intent.putExtra("HOS_SV_VEHICLE_ID", vehicleId) }
		// Login opens an activity for result instead of broadcasting, so its outcome arrives in
		// onActivityResult under requestCode.
		startActivityForRequest(intent, requestCode)
	}

	override fun hosLoginSSO(
		requestCode: Int,
		userIdentifier: String,
		jwtToken: String,
		userPin: String,
		appType: AppType,
		showEula: Boolean,
		allowLoginWithoutSyncing: Boolean,
		showLoginFailedDialog: Boolean,
		showStartOfDayDialogs: Boolean,
		language: HosLanguage?,
		vehicleName: String?,
		vehicleId: Long?
	) {
		// Same extra layout as hosLogin, except that the token and the PIN take the place of
		// domain and password.
		val intent = Intent("com.solnonia.intent.action.HOS_LOGIN_SSO")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("HOS_EXTRA_SSO_JWT_TOKEN", jwtToken)
			.putExtra("HOS_EXTRA_USER_PIN", userPin)
			.putExtra("HOS_SHOW_EULA", showEula)
			.putExtra("HOS_ALLOW_LOGIN_WITHOUT_SYNCING", allowLoginWithoutSyncing)
			.putExtra("HOS_SHOW_LOGIN_FAILED_DIALOG", showLoginFailedDialog)
			.putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", showStartOfDayDialogs)
			.putExtra("HOS_APP_TYPE", appType.toString())

		language?.let { intent.putExtra("HOS_LANGUAGE", language.name) }
		vehicleName?.let { intent.putExtra("HOS_SV_VEHICLE_NAME", vehicleName) }
		vehicleId?.let { intent.putExtra("HOS_SV_VEHICLE_ID", vehicleId) }
		startActivityForRequest(intent, requestCode)
	}

	override fun hosLogout(
		requestCode: Int,
		userIdentifier: String,
		allowLoginWithoutSyncing: Boolean,
		showLogoutDialog: Boolean,
		goOffDuty: Boolean
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_LOGOUT")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("HOS_ALLOW_LOGIN_WITHOUT_SYNCING", allowLoginWithoutSyncing)
			.putExtra("HOS_SHOW_LOGOUT_DIALOG", showLogoutDialog)
			.putExtra("HOS_GO_OFFDUTY", goOffDuty)
		// Logout of a user also runs as an activity, so any dialog it shows needs an Activity from
		// the constructor context or from activityContext.
		startActivityForRequest(intent, requestCode)
	}

	override fun hosManualVbusConnection(requestCode: Int) {
		val intent = Intent("com.solnonia.intent.action.HOS_MANUAL_VBUS_CONNECTION_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosPinValidation(
		requestCode: Int,
		userPin: String,
		userIdentifier: String,
		callback: (Response<HosPinValidationResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_PIN_VALIDATION")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_EXTRA_USER_PIN", userPin)
			.putExtra("HOS_USER_ID", userIdentifier)
		// The PIN and the user identifier are both sent, and the validation result returns as
		// HosPinValidationResponse.
		broadcastRequest(intent, callback)
	}

	override suspend fun hosPinValidationSuspend(requestCode: Int, userPin: String?, userIdentifier: String?): Response<HosPinValidationResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_PIN_VALIDATION")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_EXTRA_USER_PIN", userPin)
			.putExtra("HOS_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun hosSetPin(
		requestCode: Int,
		userPin: String,
		userIdentifier: String,
		callback: (Response<HosSetPinResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_SET_PIN")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_EXTRA_USER_PIN", userPin)
			.putExtra("HOS_USER_ID", userIdentifier)
		// Same extra keys as PIN validation; only the action differs, so mixing up the two actions
		// changes what the receiver does.
		broadcastRequest(intent, callback)
	}

	override suspend fun hosSetPinSuspend(requestCode: Int, userPin: String?, userIdentifier: String?): Response<HosSetPinResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_SET_PIN")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_EXTRA_USER_PIN", userPin)
			.putExtra("HOS_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun hosShippingDocsDialog(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_SHIPPING_DOC_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosSwitchDriversRequest(
		requestCode: Int,
		driverId: String,
		driverClientId: Long,
		makeDriver: Boolean,
		callback: (Response<SwitchDriverResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_SWITCH_DRIVER")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_SD_DRIVER_EMAIL", driverId)
			.putExtra("HOS_SD_DRIVER_CLIENT_ID", driverClientId)
			.putExtra("HOS_SD_MAKE_DRIVER", makeDriver)
		broadcastRequest(intent, callback)
	}

	override suspend fun hosSwitchDriversRequestSuspend(requestCode: Int, driverId: String?, driverClientId: Long, makeDriver: Boolean): Response<SwitchDriverResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_SWITCH_DRIVER")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_SD_DRIVER_EMAIL", driverId)
			.putExtra("HOS_SD_DRIVER_CLIENT_ID", driverClientId)
			.putExtra("HOS_SD_MAKE_DRIVER", makeDriver)

		return broadcastRequestSuspend(intent)
	}

	override fun hosCreateUVA(
		requestCode: Int,
		userIdentifier: String,
		callback: (Response<HosCreateUVAResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.INTENT_HOS_CREATE_UVA")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// The action string here starts with INTENT_ before HOS_, unlike its neighbours, and it
		// must be kept exactly as written.
		broadcastRequest(intent, callback)
	}

	override fun hosVehicleQuery(
		requestCode: Int,
		vehicleName: String?,
		callback: (Response<HosVehicleQueryResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_VEHICLE_QUERY")
			.putExtra("REQUEST_CODE", requestCode)
		// The vehicle name extra is added only when non-null, so a null name means the key is
		// absent rather than present with a null value.
		vehicleName?.let { intent.putExtra("HOS_VQ_VEHICLE_NAME", it) }
		broadcastRequest(intent, callback)
	}

	override suspend fun hosVehicleQuerySuspend(requestCode: Int, vehicleName: String?): Response<HosVehicleQueryResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_VEHICLE_QUERY")
			.putExtra("REQUEST_CODE", requestCode)
		vehicleName?.let { intent.putExtra("HOS_VQ_VEHICLE_NAME", it) }

		return broadcastRequestSuspend(intent)
	}

	override fun updateHosVehicle(
		requestCode: Int,
		vuVehicleName: String,
		vuLicencePlate: String,
		vuLicencePlateState: String,
		vuVin: String,
		vuVBusDevice: String,
		vuDeviceConnectionType: String,
		vuDeviceDescription: String,
		vuDeviceMacAddress: String,
		vuDeviceManufacturer: String,
		vuDeviceName: String,
		vuDeviceWifiApSsid: String,
		vuDeviceWifiSsid: String,
		callback: (Response<HosVehicleUpdateResponse>) -> Unit
	) {
		// All twelve vehicle fields are required strings here and are each sent under a matching
		// HOS_VU_ key.
		val intent = Intent("com.solnonia.intent.action.HOS_VEHICLE_UPDATE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_VU_VEHICLE_NAME", vuVehicleName)
			.putExtra("HOS_VU_LICENSE_PLATE", vuLicencePlate)
			.putExtra("HOS_VU_LICENSE_PLATE_STATE", vuLicencePlateState)
			.putExtra("HOS_VU_VIN", vuVin)
			.putExtra("HOS_VU_VBUS_DEVICE", vuVBusDevice)
			.putExtra("HOS_VU_DEVICE_CONNECTION_TYPE", vuDeviceConnectionType)
			.putExtra("HOS_VU_DEVICE_DESCRIPTION", vuDeviceDescription)
			.putExtra("HOS_VU_DEVICE_MAC_ADDRESS", vuDeviceMacAddress)
			.putExtra("HOS_VU_DEVICE_MANUFACTURER", vuDeviceManufacturer)
			.putExtra("HOS_VU_DEVICE_NAME", vuDeviceName)
			.putExtra("HOS_VU_DEVICE_WIFI_AP_SSID", vuDeviceWifiApSsid)
			.putExtra("HOS_VU_DEVICE_WIFI_SSID", vuDeviceWifiSsid)
		broadcastRequest(intent, callback)
	}

	override suspend fun hosVehicleUpdateSuspend(
		requestCode: Int,
		vuVehicleName: String?,
		vuLicencePlate: String?,
		vuLicencePlateState: String?,
		vuVin: String?,
		vuVBusDevice: String?,
		vuDeviceConnectionType: String?,
		vuDeviceDescription: String?,
		vuDeviceMacAddress: String?,
		vuDeviceManufacturer: String?,
		vuDeviceName: String?,
		vuDeviceWifiApSsid: String?,
		vuDeviceWifiSsid: String?
	): Response<HosVehicleUpdateResponse> {
		// This variant accepts nulls for every field and sends them as null extras, and it uses
		// the same action as updateHosVehicle.
		val intent = Intent("com.solnonia.intent.action.HOS_VEHICLE_UPDATE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_VU_VEHICLE_NAME", vuVehicleName)
			.putExtra("HOS_VU_LICENSE_PLATE", vuLicencePlate)
			.putExtra("HOS_VU_LICENSE_PLATE_STATE", vuLicencePlateState)
			.putExtra("HOS_VU_VIN", vuVin)
			.putExtra("HOS_VU_VBUS_DEVICE", vuVBusDevice)
			.putExtra("HOS_VU_DEVICE_CONNECTION_TYPE", vuDeviceConnectionType)
			.putExtra("HOS_VU_DEVICE_DESCRIPTION", vuDeviceDescription)
			.putExtra("HOS_VU_DEVICE_MAC_ADDRESS", vuDeviceMacAddress)
			.putExtra("HOS_VU_DEVICE_MANUFACTURER", vuDeviceManufacturer)
			.putExtra("HOS_VU_DEVICE_NAME", vuDeviceName)
			.putExtra("HOS_VU_DEVICE_WIFI_AP_SSID", vuDeviceWifiApSsid)
			.putExtra("HOS_VU_DEVICE_WIFI_SSID", vuDeviceWifiSsid)

		return broadcastRequestSuspend(intent)
	}

	override fun changeTrailerRequest(
		requestCode: Int,
		action: TrailerAction,
		trailerName: String,
		trailerLicensePlate: String,
		callback: (Response<ChangeTrailerResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_CHANGE_TRAILER")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_ACTION_TYPE", action.name)
			.putExtra("HOS_TRAILER_NAME", trailerName)
			.putExtra("HOS_TRAILER_LICENSE", trailerLicensePlate)
		broadcastRequest(intent, callback)
	}

	override suspend fun changeTrailerRequestSuspend(
		requestCode: Int,
		action: TrailerAction,
		trailerName: String?,
		trailerLicensePlate: String?
	): Response<ChangeTrailerResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_CHANGE_TRAILER")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_ACTION_TYPE", action.name)
			.putExtra("HOS_TRAILER_NAME", trailerName)
			.putExtra("HOS_TRAILER_LICENSE", trailerLicensePlate)

		return broadcastRequestSuspend(intent)
	}

	override fun changeVehicleRequest(
		requestCode: Int,
		vehicleId: Long?,
		vehicleName: String,
		callback: (Response<ChangeVehicleResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_SWITCH_VEHICLE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_SV_VEHICLE_ID", vehicleId)
			.putExtra("HOS_SV_VEHICLE_NAME", vehicleName)
		broadcastRequest(intent, callback)
	}

	override suspend fun changeVehicleRequestSuspend(requestCode: Int, vehicleId: Long?, vehicleName: String?): Response<ChangeVehicleResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_SWITCH_VEHICLE")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_SV_VEHICLE_ID", vehicleId)
			.putExtra("HOS_SV_VEHICLE_NAME", vehicleName)

		return broadcastRequestSuspend(intent)
	}

	override fun disableLockScreenRequest(
		requestCode: Int,
		userIdentifier: String?,
		disableLockScreen: Boolean,
		callback: (Response<DisableLockScreenResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("DISABLE_LOCKSCREEN", disableLockScreen)
		broadcastRequest(intent, callback)
	}

	override suspend fun disableLockScreenRequestSuspend(
		requestCode: Int,
		userIdentifier: String?,
		disableLockScreen: Boolean
	): Response<DisableLockScreenResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("DISABLE_LOCKSCREEN", disableLockScreen)

		return broadcastRequestSuspend(intent)
	}

	override suspend fun checkForMalfDiagSuspend(requestCode: Int, userIdentifier: String?): Response<MalfunctionDiagCheckResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)

		// The malfunction and diagnostics check uses the same action for both the suspend variant
		// and the callback variant below.
		return broadcastRequestSuspend(intent)
	}

	override fun checkForMalfDiag(
		requestCode: Int,
		userIdentifier: String?,
		callback: (Response<MalfunctionDiagCheckResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		broadcastRequest(intent, callback)
	}

	override fun getCertifiedLogPdfRequest(
		requestCode: Int,
		userIdentifier: String?,
		clDate: String,
		callback: (Response<GetCertifiedLogPdfResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("CL_DATE", clDate)
		broadcastRequest(intent, callback)
	}

	override suspend fun getCertifiedLogPdfRequestSuspend(
		requestCode: Int,
		userIdentifier: String?,
		clDate: String?
	): Response<GetCertifiedLogPdfResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("CL_DATE", clDate)

		return broadcastRequestSuspend(intent)
	}

	override fun hosMalfunctionDialog(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_MALFUNCTION_EVENTS_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// The malfunction events dialog and the diagnostics dialog below differ only in their
		// action strings.
		startActivityForRequest(intent, requestCode)
	}

	override fun hosDiagnosticsDialog(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_DIAGNOSTIC_LIST_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosAddExceptionDialog(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_EXCEPTION")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun pendingEditsDialog(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_PENDING_HISTORY_CHANGES_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// Opens the pending-changes dialog, while getPendingEditRequests below fetches the same
		// kind of data as a Response instead.
		startActivityForRequest(intent, requestCode)
	}

	override fun getPendingEditRequests(
		requestCode: Int,
		userIdentifier: String?,
		callback: (Response<PendingEditRequestsResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		broadcastRequest(intent, callback)
	}

	override suspend fun getPendingEditRequestsSuspend(requestCode: Int, userIdentifier: String?): Response<PendingEditRequestsResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun hosViewLogs(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_VIEW_LOGS_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// Each dialog launcher from here on sends only the request code and the user identifier to
		// its own action.
		startActivityForRequest(intent, requestCode)
	}

	override fun hosUncertifiedLogsDialog(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_UNCERTIFIED_LOGS_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosSwitchEquipmentDialog(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_SWITCH_EQUIPMENT_DIALOG")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosRoadSideInspection(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_LOG_REVIEW")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// The roadside inspection call opens the screen registered for the HOS_LOG_REVIEW action.
		startActivityForRequest(intent, requestCode)
	}

	override fun hosDashboard(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_DASHBOARD")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosGainTime(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_GAIN_TIME")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosRecap(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_RECAP")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosTimeRemaining(requestCode: Int, userIdentifier: String?) {
		val intent = Intent("com.solnonia.intent.action.HOS_TIME_REMAINING")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		startActivityForRequest(intent, requestCode)
	}

	override fun hosNumberOfUncertifiedLogs(
		requestCode: Int,
		userIdentifier: String?,
		callback: (Response<HosNumberOfUncertifiedLogsResponse>) -> Unit
	) {
		val intent = Intent("com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)
		// The count of uncertified logs comes back by broadcast, unlike hosUncertifiedLogsDialog,
		// which opens a screen.
		broadcastRequest(intent, callback)
	}

	override suspend fun hosNumberOfUncertifiedLogsSuspend(
		requestCode: Int,
		userIdentifier: String?
	): Response<HosNumberOfUncertifiedLogsResponse> {
		val intent = Intent("com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}

	override fun hosDvir(
		requestCode: Int,
		userIdentifier: String?,
		vehicleName: String,
		trailerName: String,
		inspectorType: InspectorType,
		tripType: InspectionType
	) {
		// The inspector type and trip type are sent as their toString() text. Extra order does not
		// matter to an Intent, so REQUEST_CODE can be added last.
		val intent = Intent("com.solnonia.intent.action.HOS_DVIR")
			.putExtra("HOS_DVIR_VEHICLE_NAME", vehicleName)
			.putExtra("HOS_USER_ID", userIdentifier)
			.putExtra("HOS_DVIR_TRAILER_NAME", trailerName)
			.putExtra("HOS_DVIR_INSPECTOR_TYPE", inspectorType.toString())
			.putExtra("HOS_DVIR_TRIP_TYPE", tripType.toString())
			.putExtra("REQUEST_CODE", requestCode)
		startActivityForRequest(intent, requestCode)
	}

	override fun updateSSOToken(
		requestCode: Int,
		jwtToken: String,
		userIdentifier: String?,
		callback: (Response<JwtTokenSSOResponse>) -> Unit
	) {
		// The user identifier goes under HOS_EXTRA_SSO_USER_ID rather than HOS_USER_ID, so a
		// receiver reading the usual key would not find it.
		val intent = Intent("com.solnonia.intent.action.HOS_SSO_JWT_TOKEN")
			.putExtra("HOS_EXTRA_SSO_JWT_TOKEN", jwtToken)
			.putExtra("HOS_EXTRA_SSO_USER_ID", userIdentifier)
			.putExtra("REQUEST_CODE", requestCode)
		broadcastRequest(intent, callback)
	}

	override suspend fun updateSSOTokenSuspend(
		requestCode: Int,
		jwtToken: String?,
		userIdentifier: String?
	): Response<JwtTokenSSOResponse> {
		// Same keys and action as updateSSOToken, so both variants deliver an identical token
		// update.
		val intent = Intent("com.solnonia.intent.action.HOS_SSO_JWT_TOKEN")
			.putExtra("REQUEST_CODE", requestCode)
			.putExtra("HOS_EXTRA_SSO_JWT_TOKEN", jwtToken)
			.putExtra("HOS_EXTRA_SSO_USER_ID", userIdentifier)

		return broadcastRequestSuspend(intent)
	}
}
