package com.solnonia.vtlib.util

import android.content.Context
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import java.lang.reflect.Type

/**
 * Typed access to the settings the server keeps for the whole account. Each value is read from
 * the stored account properties when asked for; a missing or unreadable value gives the default.
 * Durations are stored in seconds and lists as JSON or comma-separated names.
 */
class AccountPropertyUtil(
    private val context: Context,
    private val acctPropertyDbHelper: AccountPropertyDbHelper,
    private val crashlytics: FirebaseCrashlytics,
    private val gson: Gson
) {

    private fun getValue(name: String): String? = acctPropertyDbHelper.getByName(name)?.value

    private fun setValue(name: String, value: String) {
        val property = acctPropertyDbHelper.getByName(name) ?: AccountProperty().also { it.name = name }
        property.value = value
        acctPropertyDbHelper.updateOrInsert(property)
    }

    private fun getBoolean(name: String, default: Boolean): Boolean =
        getValue(name)?.trim()?.let { it.equals("true", true) || it == "1" } ?: default

    private fun getInt(name: String, default: Int): Int = getValue(name)?.let {
        it.trim().toIntOrNull() ?: default.also { _ -> report(name, it) }
    } ?: default

    private fun getDouble(name: String, default: Double): Double = getValue(name)?.let {
        it.trim().toDoubleOrNull() ?: default.also { _ -> report(name, it) }
    } ?: default

    private fun getSeconds(name: String, defaultSeconds: Long): RDuration {
        val seconds = getValue(name)?.let { it.trim().toLongOrNull() ?: defaultSeconds.also { _ -> report(name, it) } }
        return RDuration((seconds ?: defaultSeconds) * 1000)
    }

    private fun <T> getJson(name: String, type: Type, default: T): T = getValue(name)?.let {
        try {
            gson.fromJson<T>(it, type) ?: default
        } catch (e: JsonParseException) {
            crashlytics.recordException(e)
            default
        }
    } ?: default

    private fun report(name: String, value: String) {
        crashlytics.log("Unreadable account property $name=$value")
    }

    val allowCycleChange get() = getBoolean("account_prop_hos_allow_cycle_change", true)
    val allowDutyBackdatedToStopTime get() = getBoolean("account_prop_hos_allow_duty_backdated_to_stop_time", false)
    val allowSpecifyVehicleHosRegulationMode get() = getBoolean("account_prop_hos_allow_specify_vehicle_regulation_mode", false)
    val annotateDrivingFeatureEnabled get() = getBoolean("account_prop_hos_annotate_driving_enabled", false)
    val aobrdPerformAutoOnDuty get() = getBoolean("account_prop_hos_aobrd_perform_auto_on_duty", false)
    val aobrdStartOfDayEventsEnabled get() = getBoolean("account_prop_hos_aobrd_start_of_day_events_enabled", false)
    val appRecommendedVersionMessage: String get() = getValue("account_prop_app_version_android_recommended_message").orEmpty()
    val appType: AppType get() = EnumUtils.getEnum(AppType::class.java, getValue("account_prop_app_type"), AppType.NONE)
    val borderCrossingDebounce get() = getInt("account_prop_hos_border_crossing_debounce", 3)
    val canEditCarrierInformation get() = getBoolean("account_prop_hos_can_edit_carrier_information", false)
    val carrierInformationList: List<CarrierInformation>
        get() = getJson("account_prop_hos_carrier_information", object : TypeToken<List<CarrierInformation>>() {}.type, emptyList())
    val createFuelReceiptRemark get() = getBoolean("account_prop_hos_create_fuel_receipt_remark", false)
    val createVbusConnectionRemark get() = getBoolean("account_prop_hos_create_vbus_connection_remark", false)
    val disableCacheProcessing get() = getBoolean("account_prop_vbus_disable_cache_processing", false)
    val isDvirThreeSigEnabled get() = getBoolean("account_prop_dvir_three_signatures_enabled", false)
    val dvirInspectAllEquipment get() = getBoolean("account_prop_dvir_inspect_all_equipment", true)
    val dvirPreTripReminderRemark get() = getBoolean("account_prop_dvir_pre_trip_reminder_remark", false)
    val eldProvider: String get() = getValue("account_prop_hos_eld_provider").orEmpty()
    val eldSpeedThresholdKm get() = getDouble("account_prop_hos_eld_speed_threshold_km", 8.0)
    val emailServiceProvider: EmailServiceProvider
        get() = EnumUtils.getEnum(EmailServiceProvider::class.java, getValue("account_prop_email_service_provider"), EmailServiceProvider.MOBILE)
    val enableOnDutyNDTimeStampRefund get() = getBoolean("account_prop_hos_enable_on_duty_nd_timestamp_refund", false)
    val engineSyncDiagCanDuration get() = getSeconds("account_prop_hos_engine_sync_diag_can_duration", 5 * 60L)
    val engineSyncDiagDuration get() = getSeconds("account_prop_hos_engine_sync_diag_duration", 5 * 60L)
    val hideBorderCrossingRemarks get() = getBoolean("account_prop_hos_hide_border_crossing_remarks", false)
    val historyEditReasons: List<EditReason>
        get() = getJson("account_prop_hos_history_edit_reasons", object : TypeToken<List<EditReason>>() {}.type, emptyList())
    val historyMaxNumber get() = getInt("account_prop_hos_history_annotation_max_number", 1)
    val isAdditionalHoursEnabled get() = getBoolean("account_prop_hos_additional_hours_enabled", false)
    val isHosBreakCountUpTimer get() = getBoolean("account_prop_hos_break_count_up_timer", false)
    val isShortHaulLoggingDisabled get() = getBoolean("account_prop_hos_short_haul_logging_disabled", false)
    val isTeamDrivingSupported get() = getBoolean("account_prop_hos_team_driving_supported", true)
    val lockscreenDuration get() = getSeconds("account_prop_hos_lockscreen_duration", 30L)
    val partnerAppNavAction: String get() = getValue("account_prop_partner_app_nav_action").orEmpty()
    val partnerAppNavEnabled get() = getBoolean("account_prop_partner_app_nav_enabled", false)
    val sendValdelinHeartbeat get() = getBoolean("account_prop_vbus_send_valdelin_heartbeat", false)
    /** Whether a Valdelin device must be activated for the vehicle (its ESN must match the ELD id). */
    val valdelinActivationEnabled get() = getBoolean("account_prop_vbus_valdelin_activation_enabled", false)
    val shippingInfoDailyReset get() = getBoolean("account_prop_hos_shipping_info_daily_reset", false)
    val showDvirCamera get() = getBoolean("account_prop_dvir_show_camera", true)
    val showDvirInCertifiedLog get() = getBoolean("account_prop_hos_show_dvir_in_certified_log", false)
    val showGpsOdometer get() = getBoolean("account_prop_hos_show_gps_odometer", false)
    val showInspectionCheckAllButton get() = getBoolean("account_prop_dvir_show_inspection_check_all_button", false)
    val showOffRoadOption get() = getBoolean("account_prop_hos_show_off_road_option", false)
    val showPersonalConveyance get() = getBoolean("account_prop_hos_show_personal_conveyance", true)
    val showTollRoadOption get() = getBoolean("account_prop_hos_show_toll_road_option", false)
    val showTrailerReminder get() = getBoolean("account_prop_hos_show_trailer_reminder", false)
    val showYardMoves get() = getBoolean("account_prop_hos_show_yard_moves", true)
    val stopGoDriver get() = getBoolean("account_prop_hos_stop_go_driver", false)
    val supportedVbusDeviceList: Set<VbusDevice>
        get() = getValue("account_prop_vbus_supported_devices")?.split(",")?.filterNot(String::isBlank)
            ?.map { VbusDevice.parseFromString(it.trim()) }?.toSet() ?: VbusDevice.values().toSet()
    val switchVehicleEnabled get() = getBoolean("account_prop_hos_switch_vehicle_enabled", true)
    val terminalYmTransitionEnabled get() = getBoolean("account_prop_hos_terminal_ym_transition_enabled", false)
    val useGpsToVerifyStationary get() = getBoolean("account_prop_vbus_use_gps_to_verify_stationary", false)
    val useHistoryFreeAnnotation get() = getBoolean("account_prop_hos_history_free_annotation", true)
    val useHistoryPredefinedAnnotation get() = getBoolean("account_prop_hos_history_predefined_annotation", false)
    val valdelinCmfVariableMap: Map<String, Int>
        get() = getJson("account_prop_vbus_valdelin_cmf_variable_map", object : TypeToken<Map<String, Int>>() {}.type, emptyMap())
    val yardMovesSpeedThresholdKph get() = getDouble("account_prop_hos_yard_moves_speed_threshold_kph", 32.0)

    // Read both as properties and through their getters.
    @get:JvmName("allowDriverManageEquipmentValue")
    val allowDriverManageEquipment get() = getAllowDriverManageEquipment()
    fun getAllowDriverManageEquipment() = getBoolean("account_prop_hos_allow_driver_manage_equipment", false)

    @get:JvmName("aobrdSpeedThresholdValue")
    val aobrdSpeedThreshold get() = getAobrdSpeedThreshold()
    fun getAobrdSpeedThreshold() = getInt("account_prop_hos_aobrd_speed_threshold", 8)

    /**
     * The driver can change this one on the device; the change is kept with the stored account
     * properties.
     */
    @get:JvmName("displayStreetAddressValue")
    var displayStreetAddress
        get() = getDisplayStreetAddress()
        set(value) = setValue("account_prop_hos_display_street_address", value.toString())
    fun getDisplayStreetAddress() = getBoolean("account_prop_hos_display_street_address", false)

    @get:JvmName("driverEditingEnabledValue")
    val driverEditingEnabled get() = getDriverEditingEnabled()
    fun getDriverEditingEnabled() = getBoolean("account_prop_hos_driver_editing_enabled", true)

    fun getDriverStatusCacheSize() = getInt("account_prop_hos_driverstatus_cache_size", 100)

    @get:JvmName("driverStatusUpdateFrequencyValue")
    val driverStatusUpdateFrequency get() = getDriverStatusUpdateFrequency()
    fun getDriverStatusUpdateFrequency() =
        getSeconds(context.getString(com.solnonia.vtlib.R.string.account_prop_hos_driverstatus_updatefrequency), 60L)

    fun getDvirPreTripReminderDialogWarning() = getBoolean("account_prop_dvir_pre_trip_reminder_dialog_warning", false)

    @get:JvmName("exceptionsToShowForThisAccountValue")
    val exceptionsToShowForThisAccount get() = getExceptionsToShowForThisAccount()
    fun getExceptionsToShowForThisAccount(): Set<RHosException> =
        getValue("account_prop_hos_exceptions_to_show")?.let { RHosExceptionExtensions.parseException(it) }
            ?: RHosException.values().toSet()

    @get:JvmName("forceSwitchVehicleOnLoginValue")
    val forceSwitchVehicleOnLogin get() = getForceSwitchVehicleOnLogin()
    fun getForceSwitchVehicleOnLogin() = getBoolean("account_prop_hos_force_switch_vehicle_on_login", false)

    fun getHistoryListOffDuty(): List<EditReason> =
        getJson("account_prop_hos_history_list_off_duty", object : TypeToken<List<EditReason>>() {}.type, emptyList())

    fun getHistoryListOnDuty(): List<EditReason> =
        getJson("account_prop_hos_history_list_on_duty", object : TypeToken<List<EditReason>>() {}.type, emptyList())

    fun getHistoryListSleeper(): List<EditReason> =
        getJson("account_prop_hos_history_list_sleeper", object : TypeToken<List<EditReason>>() {}.type, emptyList())

    /**
     * The account's button layout: a JSON object with "driverOptionButtons" and
     * "mainDashboardButtons", each mapping a view tag to a button name. Without one the default
     * layout is used.
     */
    @get:JvmName("hosButtonsValue")
    val hosButtons get() = getHosButtons()
    fun getHosButtons(): HosConfiguredButtons {
        val layout: Map<String, Map<String, String?>> = getJson(
            "account_prop_hos_buttons",
            object : TypeToken<Map<String, Map<String, String?>>>() {}.type,
            emptyMap()
        )
        if (layout.isEmpty()) return HosConfiguredButtons.DEFAULT_BUTTONS
        fun container(name: String) = HosConfiguredButtons.ButtonContainer.Builder().apply {
            layout[name]?.forEach { (viewTag, button) ->
                putButton(
                    viewTag,
                    HosConfiguredButtons.HosButtonModel(EnumUtils.getEnum(HosConfiguredButtons.HosButton::class.java, button, null))
                )
            }
        }.build()
        return HosConfiguredButtons(container("driverOptionButtons"), container("mainDashboardButtons"))
    }

    @get:JvmName("hosLogDaysValue")
    val hosLogDays get() = getHosLogDays()
    fun getHosLogDays() = getInt("account_prop_hos_log_days", 0)

    @get:JvmName("hosSyncDaysValue")
    val hosSyncDays get() = getHosSyncDays()
    fun getHosSyncDays() = getInt("account_prop_hos_sync_days", 0)

    @get:JvmName("rpmDebounceCountValue")
    val rpmDebounceCount get() = getRpmDebounceCount()
    fun getRpmDebounceCount() = getInt("account_prop_vbus_rpm_debounce_count", 3)

    @get:JvmName("rpmPowerThresholdValue")
    val rpmPowerThreshold get() = getRpmPowerThreshold()
    fun getRpmPowerThreshold() = getDouble("account_prop_vbus_rpm_power_threshold", 300.0)

    @get:JvmName("showDocumentsValue")
    val showDocuments get() = getShowDocuments()
    fun getShowDocuments() = getBoolean("account_prop_hos_show_documents", true)

    @get:JvmName("ssoEnabledValue")
    val ssoEnabled get() = getSsoEnabled()
    fun getSsoEnabled() = getBoolean("account_prop_sso_enabled", false)

    @get:JvmName("useHighResolutionLocationsValue")
    val useHighResolutionLocations get() = getUseHighResolutionLocations()
    fun getUseHighResolutionLocations() = getBoolean("account_prop_hos_use_high_resolution_locations", false)

    /** Stored in whole seconds, so a set value loses any sub-second part. */
    @get:JvmName("vbusConnectionTimeoutValue")
    var vbusConnectionTimeout: RDuration
        get() = getVbusConnectionTimeout()
        set(value) = setValue("account_prop_vbus_connection_timeout", (value.millis / 1000).toString())
    fun getVbusConnectionTimeout() = getSeconds("account_prop_vbus_connection_timeout", 0L)

    /**
     * The ELD identifier the account registered for the device kind and integration; the account's
     * general identifier when none is set for the device.
     */
    fun getEldIdentifier(vbusDevice: VbusDevice, appType: AppType): String =
        getValue("account_prop_hos_eld_identifier_${vbusDevice.name.lowercase()}_${appType.name.lowercase()}")
            ?: getValue("account_prop_hos_eld_identifier_${vbusDevice.name.lowercase()}")
            ?: getValue("account_prop_hos_eld_identifier").orEmpty()

    /**
     * The FMCSA registration id for the device kind; the account's general one when the device has
     * none. An identifier-specific value, when set, comes first.
     */
    fun getEldRegistrationId(vbusDevice: VbusDevice, eldIdentifier: String): String {
        val deviceKey = vbusDevice.getEldRegistrationIdAcctPropKey(context)
        return getValue("${deviceKey}_$eldIdentifier")
            ?: getValue(deviceKey)
            ?: getValue(context.getString(com.solnonia.vtlib.R.string.account_prop_hos_eld_registration_id)).orEmpty()
    }
}
