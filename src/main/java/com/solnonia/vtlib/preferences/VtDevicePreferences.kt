package com.solnonia.vtlib.preferences

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars

import java.util.EnumSet
import java.util.HashSet
import java.util.Locale

/**
 * Preferences stored in shared prefs.
 */
@Suppress("unused")
class VtDevicePreferences internal constructor(context: Context, private val packageName: String, private val sharedPrefs: SharedPreferences) {

    private val res: Resources
    private val appContext: Context

    init {
        this.appContext = context.applicationContext
        this.res = appContext.resources
    }

    /**
     * Returns `true` if the build is an internal build.
     *
     * @return `true` if the build is an internal build; `false` if not.
     */
    fun isInternalBuild(): Boolean {
        // Either a package name ending in ".debug" or a version name containing "internal" in any
        // letter case counts as internal.
        return packageName.endsWith(".debug") || VtGlobals.getAppVersionName(appContext).contains("internal", true)
    }

    var appAlternativeIdentifier: String
        get() = getString(res.getString(R.string.preference_application_alternative_id), "")
        set(uuid) = setString(res.getString(R.string.preference_application_alternative_id), uuid)

    var appVtLanguage: VtLanguage
        get() {
            // The device locale picks the default, so an unset or unrecognised stored name follows
            // the current system language.
            val defaultLanguage = VtLanguage.fromLocale(appContext, Locale.getDefault())
            val languageStr =
                getString(res.getString(R.string.preference_application_language), defaultLanguage.name)

            // Falls back to the locale default when the stored name matches no VtLanguage
            // constant.
            return EnumUtils.getEnum(
                VtLanguage::class.java, languageStr, defaultLanguage
            )
        }
        set(vtLanguage) = setString(res.getString(R.string.preference_application_language), vtLanguage.name)

    /**
     * Unlike the other enums, valueOf throws if the stored name matches no AppType constant; the
     * default comes from the account properties only when nothing is stored.
     */
    var appTypeIntegration: AppType
        get() = AppType.valueOf(
            getString(
                res.getString(R.string.preference_app_type),
                VtApplication.getInstance().appComponent.accountPropertyUtil.appType.name
            )
        )
        set(appType) = setString(res.getString(R.string.preference_app_type), appType.name)

    /**
     * Zero or negative ids read as null, and null is saved as 0, so 0 is the marker for no
     * selected vehicle.
     */
    var assetIdFromSelectedVehicle: Long?
        get() = getLong(res.getString(R.string.key_prefs_vehicle_asset_id), 0L).takeIf { it > 0 }
        set(value) = setLong(res.getString(R.string.key_prefs_vehicle_asset_id), value ?: 0L)

    var currentCountry: RCountry
        get() {
            // Unknown or unset country names fall back to USA.
            return EnumUtils.getEnum(
                RCountry::class.java,
                getString(res.getString(R.string.key_prefs_current_country), RCountry.USA.name),
                RCountry.USA
            )
        }
        set(value) {
            setString(res.getString(R.string.key_prefs_current_country), value.name)
        }

    val defaultSelectedTheme: Int
        /**
         * Get resource id to load custom theme
         *
         * @return resource id to load custom theme
         */
        get() {
            val styleName = res.getString(R.string.defaultSelectedColorScheme)
            // The colour scheme name comes from a resource string and must name a style in this
            // package; a zero id means no such style, so the built-in default scheme is used.
            val styleId = res.getIdentifier(styleName, "style", packageName)

            return if (styleId != 0) {
                styleId
            } else {
                R.style.DefaultColorScheme
            }
        }

    @JvmName("checkVbusPreviouslyStarted")
    fun isVbusPreviouslyStarted(): Boolean = isVbusPreviouslyStarted

    var eulaAccepted: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_eula_accepted_key),
            res.getBoolean(R.bool.preference_eula_accepted)
        )
        set(accepted) = setBoolean(res.getString(R.string.preference_eula_accepted_key), accepted)

    /**
     * Defaults to 1 when nothing has been stored yet.
     */
    var eventSequenceIdentifier: Long
        get() = getLong(res.getString(R.string.preference_event_sequence_identifier_key), 1)
        set(value) = setLong(res.getString(R.string.preference_event_sequence_identifier_key), value)

    val fontStyleResId: Int
        get() {
            val defaultFontStyleId = R.style.FontStyleNormal
            val fontStyleName = getString(
                res.getString(R.string.preference_font_style_key),
                res.getResourceEntryName(defaultFontStyleId)
            )
            // A stored font style name that names no style in this package resolves to 0 and falls
            // back to FontStyleNormal.
            val styleId = res.getIdentifier(fontStyleName, "style", packageName)

            return if (styleId != 0) {
                styleId
            } else {
                defaultFontStyleId
            }
        }

    var gcmRegistrationId: String
        get() = getString(res.getString(R.string.preference_gcm_registration_id_key), "")
        set(registrationId) = setString(res.getString(R.string.preference_gcm_registration_id_key), registrationId)

    var lastCargoSecurementDisplayedTimestamp: RDateTime
        get() = RDateTime(getLong(res.getString(R.string.preference_last_cargo_securment_displayed_key), 0L))
        set(time) = setLong(res.getString(R.string.preference_last_cargo_securment_displayed_key), time.millis)

    var hideLogoutButtons: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_hide_logout_buttons_key),
            res.getBoolean(R.bool.hide_hosDash_logout)
        )
        set(value) = setBoolean(res.getString(R.string.preference_hide_logout_buttons_key), value)

    /**
     * The value is read through getInt, so it is kept as a string; a non-numeric stored value
     * yields 1200000.
     */
    var imageCompressionQuality: Int
        get() = getInt(res.getString(R.string.preference_image_compression_quality_key), 1200_000)
        set(value) = setInt(res.getString(R.string.preference_image_compression_quality_key), value)

    var intermediateEventFrequency: RDuration
        get() = RDuration.standardMinutes(
            getInt(
                res.getString(R.string.preference_debug_intermediate_event_frequency_min_key),
                Integer.parseInt(res.getString(R.string.preference_debug_intermediate_event_frequency_min))
            ).toLong()
        )
        /**
         * Stored as whole minutes in the string-backed int slot; a duration of 90 seconds is saved
         * as 1 and reads back as one minute.
         */
        internal set(vehicleStationaryTimeout) = setInt(
            res.getString(R.string.preference_debug_intermediate_event_frequency_min_key),
            vehicleStationaryTimeout.standardMinutes.toInt()
        )

    var isDayNightModeAutoEnabled: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_day_night_mode_auto_key),
            res.getBoolean(R.bool.preference_day_night_mode_auto_default)
        )
        set(isAutoEnabled) = setBoolean(res.getString(R.string.preference_day_night_mode_auto_key), isAutoEnabled)

    var isNightMode: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_night_mode_key),
            res.getBoolean(R.bool.preference_night_mode_default)
        )
        set(isNight) = setBoolean(res.getString(R.string.preference_night_mode_key), isNight)

    var isDebugMode: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_is_debug_mode_key),
            res.getBoolean(R.bool.preference_is_debug_mode)
        )
        internal set(debugActive) = setBoolean(res.getString(R.string.preference_is_debug_mode_key), debugActive)

    /**
     * Debug mode only counts as internal when the stored flag is on and the build is internal; the
     * flag alone is not enough.
     */
    val isDebugModeInternal: Boolean
        get() = isDebugMode && isInternalBuild()

    val isDisableNotificationSound: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_disable_notification_sound_key),
            res.getBoolean(R.bool.preference_disable_notification_sound)
        )

    var isLogDataUsage: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_debug_log_data_usage_key),
            res.getBoolean(R.bool.preference_debug_log_data_usage)
        )
        set(value) = setBoolean(res.getString(R.string.preference_debug_log_data_usage_key), value)

    var isRoadsideInspectionMode: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_is_roadside_inspection_mode_key),
            res.getBoolean(R.bool.preference_is_roadside_inspection_mode)
        )
        set(value) = setBoolean(res.getString(R.string.preference_is_roadside_inspection_mode_key), value)

    /**
     * Whether or not the debug preferences should be visible.
     */
    var isShowDebuggingPreference: Boolean
        get() = if (isInternalBuild()) {
            // show debug menu for internal builds
            true
        } else {
            // Only non-internal builds read the stored flag; the setter still writes it for
            // internal builds, but the getter ignores it there.
            getBoolean(
                res.getString(R.string.preference_show_debugging_preference_key),
                res.getBoolean(R.bool.preference_show_debugging_preference)
            )
        }
        set(show) = setBoolean(res.getString(R.string.preference_show_debugging_preference_key), show)

    var hasUserLoggedIn: Boolean
        get() = getBoolean(res.getString(R.string.preference_has_user_logged_in_key), false)
        set(hasLoggedIn) = setBoolean(res.getString(R.string.preference_has_user_logged_in_key), hasLoggedIn)

    var isUseHttpsProtocol: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_use_https_protocol_key),
            res.getBoolean(R.bool.preference_use_https_protocol)
        )
        set(enable) = setBoolean(res.getString(R.string.preference_use_https_protocol_key), enable)

    var isVbusPreviouslyStarted: Boolean
        get() = getBoolean(res.getString(R.string.preference_vbus_previously_started_key), false)
        set(enable) = setBoolean(res.getString(R.string.preference_vbus_previously_started_key), enable)

    val lytxSv2ServerIp: String
        get() = getString(
            res.getString(R.string.preference_lytx_sv2_server_ip_key),
            res.getString(R.string.preference_lytx_sv2_server_ip)
        )

    val port: Int
        get() {
            // The port depends on the stored protocol flag, so changing isUseHttpsProtocol changes
            // this value on the next read.
            return if (isUseHttpsProtocol) {
                res.getInteger(R.integer.preference_server_https_port)
            } else {
                res.getInteger(R.integer.preference_server_http_port)
            }
        }
    var roadsideScreenVtLanguage: VtLanguage
        get() = EnumUtils.getEnum(
            VtLanguage::class.java,
            getString(res.getString(R.string.preference_roadside_screen_language), VtLanguage.ENGLISH.name),
            VtLanguage.ENGLISH
        )
        set(vtLanguage) = setString(res.getString(R.string.preference_roadside_screen_language), vtLanguage.name)

    val server: String
        get() = res.getString(R.string.preference_server)

    var supportFreeRegistration: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_support_free_registration_key),
            res.getBoolean(R.bool.preference_support_free_registration)
        )
        set(supportFreeRegistration) =
            setBoolean(res.getString(R.string.preference_support_free_registration_key), supportFreeRegistration)

    val themeResId: Int
        get() {
            // The default theme is resolved first so its entry name can serve as the stored
            // default, and so an unknown stored theme name falls back to it.
            val defaultThemeId = defaultSelectedTheme
            val themeName = getString(
                res.getString(R.string.preference_theme_key),
                res.getResourceEntryName(defaultThemeId)
            )
            val themeId = res.getIdentifier(themeName, "style", packageName)

            return if (themeId != 0) {
                themeId
            } else {
                defaultThemeId
            }
        }

    var vehicleStationaryTimeoutSeconds: RDuration
        get() = RDuration.standardSeconds(
            getInt(
                res.getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key),
                Integer.parseInt(res.getString(R.string.preference_debug_vehicle_stationary_timeout_secs))
            ).toLong()
        )
        /**
         * Stored as whole seconds; sub-second parts are dropped, and durations beyond Int range
         * are truncated by toInt.
         */
        internal set(vehicleStationaryTimeout) = setInt(
            res.getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key),
            vehicleStationaryTimeout.standardSeconds.toInt()
        )

    /**
     * An unset timestamp reads as the maximum date-time, so it compares later than any real time.
     */
    var vehicleStationaryTimestamp: RDateTime
        get() = RDateTime(
            getLong(res.getString(R.string.preference_debug_vehicle_stationary_timestamp), RDateTime.MAX_DATE_TIME.millis)
        )
        internal set(vehicleStationaryTimestamp) =
            setLong(res.getString(R.string.preference_debug_vehicle_stationary_timestamp), vehicleStationaryTimestamp.millis)

    /**
     * -1 means no account id has been stored.
     */
    var solnoniaAccountId: Long
        get() = getLong(res.getString(R.string.preference_solnonia_account_id_key), -1L)
        set(value) = setLong(res.getString(R.string.preference_solnonia_account_id_key), value)

    val vbusRequiredVars: EnumSet<VbusRequiredVars>
        get() {
            val defaultCheckboxIds =
                res.getStringArray(R.array.vbus_required_vars_default).toMutableList()
            // The saved set replaces the defaults wholesale; an empty saved set yields an empty
            // result, not the default array.
            val checkboxIds = sharedPrefs.getStringSet(
                res.getString(R.string.preference_required_vars_key),
                HashSet(defaultCheckboxIds)
            ) ?: HashSet(defaultCheckboxIds)

            // Entries that do not match a VbusRequiredVars name are skipped rather than failing,
            // so unknown or renamed ids are ignored.
            return EnumSet.noneOf(VbusRequiredVars::class.java).apply {
                addAll(checkboxIds.mapNotNull { state ->
                    EnumUtils.getEnum(
                        VbusRequiredVars::class.java,
                        state,
                        null
                    )
                }.toSet())
            }
        }

    var dvirEnabled: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_dvir_enabled_key),
            res.getBoolean(R.bool.preference_dvir_enabled_default)
        )
        set(value) = setBoolean(res.getString(R.string.preference_dvir_enabled_key), value)

    var eldEnabled: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_eld_enabled_key),
            res.getBoolean(R.bool.preference_eld_enabled_default)
        )
        set(value) = setBoolean(res.getString(R.string.preference_eld_enabled_key), value)

    var iftaEnabled: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_ifta_enabled_key),
            res.getBoolean(R.bool.preference_ifta_enabled_default)
        )
        set(value) = setBoolean(res.getString(R.string.preference_ifta_enabled_key), value)

    var logbookEnabled: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_logbook_enabled_key),
            res.getBoolean(R.bool.preference_logbook_enabled_default)
        )
        set(value) = setBoolean(res.getString(R.string.preference_logbook_enabled_key), value)

    var workOrderEnabled: Boolean
        get() = getBoolean(
            res.getString(R.string.preference_work_order_enabled_key),
            res.getBoolean(R.bool.preference_work_order_enabled_default)
        )
        set(value) = setBoolean(res.getString(R.string.preference_work_order_enabled_key), value)

    /**
     * -1 is the marker for no transfer; a real timestamp of exactly -1 ms would read back as null.
     */
    var lastDataTransfer: RDateTime?
        get() = getLong(res.getString(R.string.preference_last_data_transfer), -1L).takeIf { it != -1L }
            ?.let {
                RDateTime(it)
            }
        set(value) = setLong(res.getString(R.string.preference_last_data_transfer), value?.millis ?: -1L)

    private fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPrefs.getBoolean(key, defaultValue)
    }

    private fun setBoolean(key: String, value: Boolean) {
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        val editor = sharedPrefs.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     * Ints are stored as strings, so a stored value that is not numeric text, or a key holding a
     * non-string value, makes the read fail; any such failure falls back to the default instead of
     * throwing.
     */
    private fun getInt(key: String, defaultValue: Int): Int {
        return try {
            val intStringFromSharedPrefs = sharedPrefs.getString(key, defaultValue.toString())

            Integer.parseInt(intStringFromSharedPrefs)
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * Written as a string so that getInt can parse it back; storing with putInt would make
     * getString fail on read and always yield the default.
     */
    private fun setInt(key: String, value: Int) {
        val editor = sharedPrefs.edit()

        editor.putString(key, value.toString())
        editor.commit()
    }

    private fun getLong(key: String, defaultValue: Long): Long {
        return sharedPrefs.getLong(key, defaultValue)
    }

    private fun setLong(key: String, value: Long) {
        val editor = sharedPrefs.edit()

        editor.putLong(key, value)
        editor.commit()
    }

    private fun getString(key: String, defaultValue: String): String {
        // A null from the store becomes an empty string, so callers never see null.
        return sharedPrefs.getString(key, defaultValue).orEmpty()
    }

    private fun setString(key: String, value: String) {
        sharedPrefs.edit().putString(key, value).commit()
    }

    /**
     * Set a font style to be selected
     *
     * @param fontStyleName to be selected such as FontStyleLowerFontSize, FontStyleNormal, FontStyleLargerFontSize, etc.
     */
    internal fun setFontStyleName(fontStyleName: String) {
        setString(res.getString(R.string.preference_font_style_key), fontStyleName)
    }

    /**
     * Set a theme to be selected
     *
     * @param themeName: the new theme to be selected such as ColorSchemeBurgundyBlue, ColorSchemeCobaltYellow, etc.
     */
    internal fun setThemeName(themeName: String) {
        setString(res.getString(R.string.preference_theme_key), themeName)
    }

    /**
     * Sets whether or not the given user has an unread malfunction alert.
     *
     * @param userSession The user session.
     * @param isUnread    `true` if the user has an unread malfunction alert; `false` if not.
     */
    fun setHasUnreadMalfunctionAlert(userSession: UserSession, isUnread: Boolean) {
        // The key is suffixed with the username, so each user keeps a separate flag; the same
        // applies to the other per-user values below.
        setBoolean(res.getString(R.string.preference_has_unread_malfunctions_alert) + userSession.username, isUnread)
    }

    /**
     * Determines whether or not the given user has an unread malfunction alert.
     *
     * @param userSession The user session.
     * @return `true` if the user has an unread malfunction alert; `false` if not.
     */
    fun hasUnreadMalfunctionAlert(userSession: UserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_has_unread_malfunctions_alert) + userSession.username, false)
    }

    /**
     * Sets whether or not the given user has an unread diagnostics alert.
     *
     * @param userSession The user session.
     * @param isUnread    `true` if the user has an unread diagnostics alert; `false` if not.
     */
    fun setHasUnreadDiagnosticsAlert(userSession: UserSession, isUnread: Boolean) {
        setBoolean(res.getString(R.string.preference_has_unread_diagnostics_alert) + userSession.username, isUnread)
    }

    /**
     * Determines whether or not the given user has an unread diagnostics alert.
     *
     * @param userSession The user session.
     * @return `true` if the user has an unread diagnostics alert; `false` if not.
     */
    fun hasUnreadDiagnosticsAlert(userSession: UserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_has_unread_diagnostics_alert) + userSession.username, false)
    }

    /**
     * @param userSession      The user session.
     * @param escapeCancelFlag Whether or not the Personal Use Core should be restarted.
     */
    fun setRestartPersonalConveyanceCore(userSession: UserSession, escapeCancelFlag: Boolean) {
        setBoolean(res.getString(R.string.preference_restart_personal_conveyance_core) + userSession.username, escapeCancelFlag)
    }

    /**
     * @param userSession The user session.
     * @return Whether or not the Personal Use Core should be restarted.
     */
    fun restartPersonalConveyanceCore(userSession: UserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_restart_personal_conveyance_core) + userSession.username, false)
    }

    /**
     * @param userSession                         The user session.
     * @param showPersonalConveyanceWarningDialog The flag whether or not to show the personal use warning dialog.
     */
    fun setShowPersonalConveyanceWarningDialog(userSession: UserSession, showPersonalConveyanceWarningDialog: Boolean) {
        setBoolean(res.getString(R.string.preference_show_personal_use_warning_dialog) + userSession.username, showPersonalConveyanceWarningDialog)
    }

    /**
     * @param userSession The user session.
     * @return Whether or not the personal use warning dialog should be displayed.
     */
    fun showPersonalConveyanceWarningDialog(userSession: UserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_show_personal_use_warning_dialog) + userSession.username, false)
    }

    /**
     * @param userSession           The user session.
     * @param showYardMovesWarningDialog The flag whether or not to show the Yard Moves warning dialog.
     */
    fun setShowYardMovesWarningDialog(userSession: UserSession, showYardMovesWarningDialog: Boolean) {
        setBoolean(res.getString(R.string.preference_show_yard_moves_warning_dialog) + userSession.username, showYardMovesWarningDialog)
    }

    /**
     * @param userSession           The user session.
     * @return Whether or not the yard moves warning dialog should be displayed.
     */
    fun showYardMovesWarningDialog(userSession: UserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_show_yard_moves_warning_dialog) + userSession.username, false)
    }

    /**
     * Specifies the last start of day remark for the given user.
     *
     * @param userSession              The user session.
     * @param userLastStartOfDayRemark The date to set.
     */
    fun setLastStartOfDayRemark(userSession: UserSession, userLastStartOfDayRemark: RDateTime) {
        setLong(res.getString(R.string.preference_last_start_of_day_remark) + userSession.username, userLastStartOfDayRemark.millis)
    }

    /**
     * Get last start of day remark present in shared preferences.
     *
     * @param userSession           The user session.
     * @return The saved date.
     */
    fun getLastStartOfDayRemark(userSession: UserSession): RDateTime {
        // If unset (default value), return the start of the first day in 1970.
        return RDateTime(
            getLong(
                res.getString(R.string.preference_last_start_of_day_remark) + userSession.username,
                RHosAlgHelper.START_OF_FIRST_DAY_IN_1970.millis
            )
        )
    }

    /**
     * The last history location for the given user.
     *
     * @param userSession               The user session.
     * @param lastHistoryStartLocation  A location text.
     */
    fun setLastHistoryLocation(userSession: UserSession, lastHistoryStartLocation: String) {
        setString(res.getString(R.string.preference_last_history_location) + userSession.username, lastHistoryStartLocation)
    }

    /**
     * The last history location for the given user.
     *
     * @param userSession   The user session.
     * @return The location value if it's set, otherwise an empty string.
     */
    fun getLastHistoryLocation(userSession: UserSession): String {
        // An empty string means no location has been stored for this user.
        return getString(res.getString(R.string.preference_last_history_location) + userSession.username, "")
    }

    /**
     * The last miss location test time for the given user.
     *
     * @param userSession   The user session.
     * @param dateTime      The date to set.
     */
    fun setLastMissLocationTest(userSession: UserSession, dateTime: RDateTime) {
        setLong(res.getString(R.string.preference_last_miss_location_test) + userSession.username, dateTime.millis)
    }

    /**
     * The last miss location test time for the given user.
     *
     * @param userSession   The user session.
     * @return The saved date.
     */
    fun getLastMissLocationTest(userSession: UserSession): RDateTime {
        // If unset (default value), return the start of the first day in 1970.
        return RDateTime(
            getLong(res.getString(R.string.preference_last_miss_location_test) + userSession.username, RHosAlgHelper.START_OF_FIRST_DAY_IN_1970.millis)
        )
    }

    /**
     * The last date in which the "Unable to establish link" dialog was shown.
     *
     * @param userSession   The user session.
     * @param dateTime      The date to set.
     */
    fun setLastUnableToEstablishLinkAlertDate(userSession: UserSession, dateTime: RDateTime) {
        setLong(res.getString(R.string.preference_last_unable_to_establish_link_dialog_date) + userSession.username, dateTime.millis)
    }

    /**
     * The last date in which the "Unable to establish link" dialog was shown.
     *
     * @param userSession   The user session.
     * @return The saved date.
     */
    fun getLastUnableToEstablishLinkAlertDateTime(userSession: UserSession): RDateTime {
        // An unset value returns the start of the first day in 1970, so a never-shown dialog reads
        // as long ago.
        return RDateTime(
            getLong(res.getString(R.string.preference_last_unable_to_establish_link_dialog_date) + userSession.username, RHosAlgHelper.START_OF_FIRST_DAY_IN_1970.millis)
        )
    }

    /**
     * Returns true if user selects a "None" as vehicle type
     *
     * @param userId user id
     * @return true if the user has "None" vehicle selected
     */
    fun isVehicleNoneSelected(userId: Long): Boolean {
        // Keyed by the numeric user id rather than the username, unlike the other per-user values.
        return getBoolean(res.getString(R.string.preference_vehicle_none_selected) + userId, false)
    }

    /**
     * Sets whether or not the current user has chosen the None vehicle type
     *
     * @param userId The current user id
     * @param isNoneSelected `true` if the current user has selected None as vehicle type; false If not
     */
    fun setVehicleNoneSelected(userId: Long, isNoneSelected: Boolean) {
        setBoolean(res.getString(R.string.preference_vehicle_none_selected) + userId, isNoneSelected)
    }
}
