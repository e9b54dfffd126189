/*
 * Keeps an in-memory copy of one user's settings, backed by a key-value preference store whose
 * keys come from string resources. The constructor runs initialize, and reinitialize runs it
 * again; it reads every stored value into a private backing field, or uses a default from account
 * properties, resources or a literal when nothing is stored. Public getters return the backing
 * fields. Most setters update the field and persist it only when the value actually changes. The
 * derived country and cycle values depend on the operating zone, so zone, cargo and the per-region
 * cycles must be loaded before anything reads them, while listener registration goes straight to
 * the store.
 */
package com.solnonia.vtlib.model.impl

import android.content.res.Resources
import android.text.TextUtils

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator.PdfGenerationMode
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EnumUtils

/**
 * Holds settings in backing fields ending in Bk, BK or B; writable ones are persisted through the
 * typed helpers near the end. The isUnidentifiedDriver flag is read only by setDefaultTimezone,
 * and res both turns resource ids into store keys and supplies many default values.
 */
class UserPreferenceUtil(
        private val acctPropUtils: AccountPropertyUtil,
        private val isUnidentifiedDriver: Boolean,
        val prefsDataStore: UserPreferenceDataStore,
        private val res: Resources
) : IUserPreferenceUtil {

    //region Booleans

    private var willPairOffSbPeriodsBk: Boolean = false
    /**
     * Pattern shared by most setters: compare with the backing field, and only on a difference
     * update it and write the store, so assigning the current value again writes nothing. The
     * false initializer is replaced by initialize during construction.
     */
    override var willPairOffSbPeriods: Boolean
        get() = willPairOffSbPeriodsBk
        set(value) {
            if (willPairOffSbPeriodsBk != value) {
                willPairOffSbPeriodsBk = value
                setBoolean(R.string.key_prefs_will_pair_off_sb_periods, value)
            }
        }

    private var shouldSetBreakAlarmBk: Boolean = false
    override var shouldSetBreakAlarm: Boolean
        get() = shouldSetBreakAlarmBk
        set(value) {
            if (shouldSetBreakAlarmBk != value) {
                shouldSetBreakAlarmBk = value
                setBoolean(R.string.preferences_should_set_break_alarm_key, value)
            }
        }

    private var showAllEventsBk: Boolean = false
    override var isShowAllEvents: Boolean
        get() = showAllEventsBk
        set(value) {
            if (showAllEventsBk != value) {
                showAllEventsBk = value
                setBoolean(R.string.preference_show_all_events_key, value)
            }
        }

    private var showAllTimeDataBK: Boolean = false
    override var isDisplayTimeWithSeconds: Boolean
        get() = showAllTimeDataBK
        set(value) {
            if (showAllTimeDataBK != value) {
                showAllTimeDataBK = value
                setBoolean(R.string.preference_display_time_with_seconds_key, value)
            }
        }

    private var stayAwakeBk: Boolean = false
    /**
     * Read-only here, so stayAwakeBk changes only when initialize loads it; a value written to the
     * store elsewhere is seen after reinitialize.
     */
    override val isStayAwake get() = stayAwakeBk

    private var showWorkOrderActivityBk: Boolean = false

    private var workOrderDisplayClosedBk: Boolean = false
    override var workOrderDisplayClosed: Boolean
        get() = workOrderDisplayClosedBk
        set(value) {
            if (workOrderDisplayClosedBk != value) {
                workOrderDisplayClosedBk = value
                setBoolean(R.string.preference_workorder_display_closed_key, value)
            }
        }

    private var workOrderDisplayAllUsersBk: Boolean = false
    override var workOrderDisplayAllUsers: Boolean
        get() = workOrderDisplayAllUsersBk
        set(value) {
            if (workOrderDisplayAllUsersBk != value) {
                workOrderDisplayAllUsersBk = value
                setBoolean(R.string.preference_workorder_display_all_users_key, value)
            }
        }

    private var workOrderDisplayAllDaysBk: Boolean = false

    private var lockScreenDisabledBk: Boolean = false
    override var isLockScreenDisabled: Boolean
        get() = lockScreenDisabledBk
        set(value) {
            if (lockScreenDisabledBk != value) {
                lockScreenDisabledBk = value
                setBoolean(R.string.preference_disable_lock_screen_key, value)
            }
        }

    private var debugCommandAlkonBk: Boolean = false
    override var isDebugCommandAlkon: Boolean
        get() = debugCommandAlkonBk
        set(value) {
            if (debugCommandAlkonBk != value) {
                debugCommandAlkonBk = value
                setBoolean(R.string.preference_debug_command_alkon_key, value)
            }
        }

    private var showCommandAlkonActivityBk: Boolean = false

    private var showDebuggingFeaturesBk: Boolean = false
    override val showDebuggingFeatures get() = showDebuggingFeaturesBk

    private var showDriverLogsBk: Boolean = false
    override val showDriverLogs get() = showDriverLogsBk

    private var emailLogsOnCertifyBk: Boolean = false
    override var emailLogsOnCertify: Boolean
        get() = emailLogsOnCertifyBk
        set(value) {
            if (emailLogsOnCertifyBk != value) {
                emailLogsOnCertifyBk = value
                setBoolean(R.string.preference_email_log_after_certify_key, value)
            }
        }

    private var keepScreenOnBk: Boolean = false
    override var keepScreenOn: Boolean
        get() = keepScreenOnBk
        set(value) {
            if (keepScreenOnBk != value) {
                keepScreenOnBk = value
                setBoolean(R.string.preference_keep_screen_on_key, value)
            }
        }

    private var use5thLineForExceptionsBk: Boolean = false

    override var isUse5thLineForException: Boolean
        get() = use5thLineForExceptionsBk
        set(value) {
            if (use5thLineForExceptionsBk != value) {
                use5thLineForExceptionsBk = value
                setBoolean(R.string.key_prefs_settings_use_5th_line_for_exceptions, value)
            }
        }

    private var logUncaughtExceptionsBk: Boolean = false
    override var logUncaughtExceptions: Boolean
        get() = logUncaughtExceptionsBk
        set(value) {
            if (logUncaughtExceptionsBk != value) {
                logUncaughtExceptionsBk = value
                setBoolean(R.string.preference_debug_log_uncaught_exceptions_key, value)
            }
        }

    private var shouldPerformIntrastateCheckBk: Boolean = false
    override var shouldPerformIntrastateCheck: Boolean
        get() = shouldPerformIntrastateCheckBk
        set(value) {
            if (shouldPerformIntrastateCheckBk != value) {
                shouldPerformIntrastateCheckBk = value
                setBoolean(R.string.preference_should_perform_intrastate_check_key, value)
            }
        }

    private var use34HourRestartBk: Boolean = false
    /**
     * Default comes from a boolean resource when the store holds no value, like most display flags
     * loaded in initialize.
     */
    override val use34HourRestart get() = use34HourRestartBk

    private var offRoadBk: Boolean = false
    override var isOffRoad: Boolean
        get() = offRoadBk
        set(value) {
            if (offRoadBk != value) {
                offRoadBk = value
                setBoolean(R.string.key_prefs_off_road, value)
            }
        }

    private var tollRoadBk: Boolean = false
    override var tollRoad: Boolean
        get() = tollRoadBk
        set(value) {
            if (tollRoadBk != value) {
                tollRoadBk = value
                setBoolean(R.string.key_prefs_toll_road, value)
            }
        }

    private var editDrivingTimeEnabledBk: Boolean = false
    override var isEditDrivingTimeEnabled: Boolean
        get() = editDrivingTimeEnabledBk
        set(value) {
            if (editDrivingTimeEnabledBk != value) {
                editDrivingTimeEnabledBk = value
                setBoolean(R.string.preference_enable_edit_driving_time_key, value)
            }
        }

    private var allowCarrierChangeBk: Boolean = false
    override val allowCarrierChange get() = allowCarrierChangeBk

    private var allowCycleChangeBk: Boolean = true
    /**
     * The true initializer matters because initialize assigns this property through its setter,
     * which compares the stored value against the field's current value.
     */
    override var allowCycleChange: Boolean
        get() = allowCycleChangeBk
        set(value) {
            if (allowCycleChangeBk != value) {
                allowCycleChangeBk = value
                setBoolean(R.string.key_prefs_allow_cycle_change, value)
            }
        }

    private var canSetAobrdSpeedThresholdBk: Boolean = false

    override val canSetAobrdSpeedThreshold get() = canSetAobrdSpeedThresholdBk

    private var exemptDriverBk: Boolean = false
    override val isExemptDriver get() = exemptDriverBk

    /**
     * Apart from cdlNumberBk, which its getter loads on demand, each lateinit backing field is
     * assigned in initialize during construction; a new lateinit field needs an assignment there,
     * or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var pdfGenerationModeBk: PdfGenerationMode

    override var pdfGenerationMode: PdfGenerationMode
        get() = pdfGenerationModeBk
        set(value) {
            if (pdfGenerationModeBk != value) {
                pdfGenerationModeBk = value
                // Persisted by enum name; initialize maps the name back with getEnum, with
                // OPTIMIZED as the default.
                setString(R.string.key_prefs_pdf_generation_mode, value.name)
            }
        }

    private var cargoSecurementEnabledBK: Boolean = false
    override var isCargoSecurementEnabled: Boolean
        get() = cargoSecurementEnabledBK
        set(value) {
            if (cargoSecurementEnabledBK != value) {
                cargoSecurementEnabledBK = value
                setBoolean(R.string.key_prefs_enable_cargo_securement, value)
            }
        }

    /**
     * Read-only; loaded in initialize with true as the default when no value is stored.
     */
    override val isDriverEditingEnabled get() = driverEditingEnabledBk

    //endregion Booleans

    //region Strings

    private lateinit var cdlNumberBk: String
    /**
     * Loaded on first access and then cached. initialize never assigns it, so reinitialize keeps a
     * value that is already cached; a null read becomes "".
     */
    override val cdlNumber: String
        get() {
            if (!::cdlNumberBk.isInitialized) {
                cdlNumberBk = getString(R.string.key_prefs_cdl_number, res.getString(R.string.empty_string)) ?: ""
            }
            return cdlNumberBk
        }

    private var cdlIssuingStateBk: RStateCountry? = null
    /**
     * Throws RuntimeException when the stored text is absent or getEnum returns null for it;
     * nothing is cached then, so the next access reads the store again. After a success the value
     * stays cached, including across reinitialize.
     */
    override val cdlIssuingState: RStateCountry
        get() {
            if (cdlIssuingStateBk == null) {
                cdlIssuingStateBk = EnumUtils.getEnum(RStateCountry::class.java,
                                                     getString(R.string.key_prefs_cdl_issuing_state, res.getString(R.string.empty_string)),
                                                     null) ?: throw RuntimeException("cdlIssuingState missing")
            }

            return cdlIssuingStateBk!!
        }

    /**
     * Computed from the zone on each read, with both Canadian zones giving Canada. The when is an
     * expression without else, so it compiles only while it covers every ROperatingZone case;
     * adding a zone needs a branch here and in cycle.
     */
    override val country: RCountry
        get() = when (operatingZone) {
            CanNorthZone -> RCountry.Canada
            CanSouthZone -> RCountry.Canada
            USAZone -> RCountry.USA
            MexZone -> RCountry.Mexico
        }

    private lateinit var cycleCanBk: RCycle
    /**
     * Shared by CanNorthZone and CanSouthZone through cycle; persisted by enum name.
     */
    override var cycleCan: RCycle
        get() = cycleCanBk
        set(value) {
            if (cycleCanBk != value) {
                cycleCanBk = value
                setString(R.string.key_prefs_cycle_can, value.name)
            }
        }

    private lateinit var cycleUsaBk: RCycle
    override var cycleUsa: RCycle
        get() = cycleUsaBk
        set(value) {
            if (cycleUsaBk != value) {
                cycleUsaBk = value
                setString(R.string.key_prefs_cycle_usa, value.name)
            }
        }

    private lateinit var cycleMexBk: RCycle
    override var cycleMex: RCycle
        get() = cycleMexBk
        set(value) {
            if (cycleMexBk != value) {
                cycleMexBk = value
                setString(R.string.key_prefs_cycle_mex, value.name)
            }
        }

    /**
     * Routes to the cycle saved for the current zone. With USAZone active, setting cycle changes
     * only cycleUsa and its key, and a later switch to MexZone makes cycle return cycleMex.
     * Reading it requires operatingZoneBk to be assigned.
     */
    override var cycle: RCycle
        get() = when (operatingZone) {
            USAZone -> cycleUsa
            CanSouthZone -> cycleCan
            CanNorthZone -> cycleCan
            MexZone -> cycleMex
        }
        set(value) {
            when (operatingZone) {
                USAZone -> cycleUsa = value
                CanSouthZone -> cycleCan = value
                CanNorthZone -> cycleCan = value
                MexZone -> cycleMex = value
            }
        }

    private var yardMovesBk: Boolean = false

    private var yardMovesTerminationBk: YardMovesTerminationType = YardMovesTerminationType.NONE
    /**
     * Read-only; initialize loads it with valueOf, which throws IllegalArgumentException for a
     * stored name that is not a YardMovesTerminationType constant.
     */
    override val yardMovesTerminationType get() = yardMovesTerminationBk

    private var driverSignatureBk: String = ""
    /**
     * initialize reads the stored signature with a null default and turns an absent value into "".
     */
    override var driverSignature: String
        get() = driverSignatureBk
        set(value) {
            if (driverSignatureBk != value) {
                driverSignatureBk = value
                setString(R.string.key_prefs_driver_signature, value)
            }
        }

    private lateinit var exceptionRemarksBk: String

    private lateinit var pinBk: String
    /**
     * Persisted as plain text under its key; initialize turns an absent value into "".
     */
    override var pin: String
        get() = pinBk
        set(value) {
            if (pinBk != value) {
                pinBk = value
                setString(R.string.key_prefs_driver_pin, value)
            }
        }

    private lateinit var homeTerminalStreetBk: String
    override var homeTerminalStreet: String
        get() = homeTerminalStreetBk
        set(value) {
            if (homeTerminalStreetBk != value) {
                homeTerminalStreetBk = value
                setString(R.string.key_prefs_home_terminal_street, value)
            }
        }

    private lateinit var homeTerminalCityBk: String
    override var homeTerminalCity: String
        get() = homeTerminalCityBk
        set(value) {
            if (homeTerminalCityBk != value) {
                homeTerminalCityBk = value
                setString(R.string.key_prefs_home_terminal_city, value)
            }
        }

    private lateinit var homeTerminalStateBk: String
    override var homeTerminalState: String
        get() = homeTerminalStateBk
        set(value) {
            if (homeTerminalStateBk != value) {
                homeTerminalStateBk = value
                setString(R.string.key_prefs_home_terminal_state, value)
            }
        }

    /**
     * Joins the four backing fields with single spaces; trim removes only outer blanks. Street
     * "Main St", city "", state "TX" and zip "" give "Main St  TX", with two inner spaces.
     */
    override val homeTerminalFullAddress get() = "$homeTerminalStreetBk $homeTerminalCityBk $homeTerminalStateBk $homeTerminalZipBk".trim()

    private lateinit var homeTerminalZipBk: String
    override var homeTerminalZip: String
        get() = homeTerminalZipBk
        set(value) {
            if (homeTerminalZipBk != value) {
                homeTerminalZipBk = value
                setString(R.string.key_prefs_home_terminal_zipcode, value)
            }
        }

    private lateinit var homeTerminalTimeZoneBk: RTimeZone
    /**
     * Persists the zone's toString and then applies its id as the process default through
     * setDefaultTimezone, which does nothing for an unidentified driver.
     */
    override var homeTerminalTimeZone: RTimeZone
        get() = homeTerminalTimeZoneBk
        set(value) {
            if (homeTerminalTimeZoneBk != value) {
                homeTerminalTimeZoneBk = value
                setString(R.string.key_prefs_home_terminal_timezone, value.toString())
                setDefaultTimezone(value.id)
            }
        }

    private lateinit var pdfReceiverEmailBk: String
    override var pdfReceiverEmail: String
        get() = pdfReceiverEmailBk
        set(value) {
            if (pdfReceiverEmailBk != value) {
                pdfReceiverEmailBk = value
                setString(R.string.key_prefs_pdf_receiver_email, value)
            }
        }

    private lateinit var pdfSenderEmailBk: String
    override var pdfSenderEmail: String
        get() = pdfSenderEmailBk
        set(value) {
            if (pdfSenderEmailBk != value) {
                pdfSenderEmailBk = value
                setString(R.string.key_prefs_pdf_sender_email, value)
            }
        }

    private lateinit var shipmentDocsManifestBk: String
    override var shipmentDocsManifest: String
        get() = shipmentDocsManifestBk
        set(value) {
            if (shipmentDocsManifestBk != value) {
                shipmentDocsManifestBk = value
                setString(R.string.key_prefs_shipping_docs_manifest, value)
            }
        }

    private lateinit var shippingDocsShipperCommodityBk: String
    override var shippingDocsShipperCommodity: String
        get() = shippingDocsShipperCommodityBk
        set(value) {
            if (shippingDocsShipperCommodityBk != value) {
                shippingDocsShipperCommodityBk = value
                setString(R.string.key_prefs_shipping_docs_shipper_commodity, value)
            }
        }

    //endregion Strings

    //region Longs

    override val userServerId: Long = prefsDataStore.userServerId

    /**
     * The 0 initializer lasts only until initialize stores the saved id, or -1 when the key is
     * absent.
     */
    private var trailerAssetIdBk: Long = 0

    private var vehicleAssetIdBk: Long = 0

    /**
     * After construction this is the stored id, or -1 when the key is absent; the 0 initializer
     * applies only before initialize runs.
     */
    override var vehicleAssetId: Long
        get() = vehicleAssetIdBk
        set(value) {
            if (vehicleAssetIdBk != value) {
                vehicleAssetIdBk = value
                setLong(R.string.key_prefs_vehicle_asset_id, value)
            }
        }

    private var vbusDataSyncEnabledBk: Boolean = false
    override val vbusDataSyncEnabled get() = vbusDataSyncEnabledBk

    private var vbusConnectionTimeoutBk: Long = 0

    /**
     * The backing field is declared further down. It is persisted as toString, and initialize
     * parses it back with RLocalTime.parse, using MIDNIGHT's text as the default.
     */
    override var startTimeOfDay: RLocalTime
        get() = startTimeOfDayBk
        set(value) {
            if (startTimeOfDayBk != value) {
                startTimeOfDayBk = value
                setString(R.string.key_prefs_start_time_of_day, value.toString())
            }
        }

    private var exceptionLatitudeBk: Double = 0.0
    /**
     * Persisted as thousandths truncated to a Long: 41.87654 becomes 41876 and reads back as
     * 41.876. For -87.6298, toLong truncates toward zero, giving -87629 and then -87.629. The
     * field keeps full precision until the next initialize.
     */
    override var exceptionLatitude: Double
        get() = exceptionLatitudeBk
        set(value) {
            if (exceptionLatitudeBk != value) {
                exceptionLatitudeBk = value
                setLong(R.string.key_prefs_hos_exception_latitude, (value * 1000).toLong())
            }
        }

    private var exceptionLongitudeBk: Double = 0.0
    /**
     * Same thousandths scaling as exceptionLatitude, under its own key.
     */
    override var exceptionLongitude: Double
        get() = exceptionLongitudeBk
        set(value) {
            if (exceptionLongitudeBk != value) {
                exceptionLongitudeBk = value
                setLong(R.string.key_prefs_hos_exception_longitude, (value * 1000).toLong())
            }
        }

    //endregion Longs

    //region Ints

    private var aobrdSpeedThresholdBk: Int = acctPropUtils.getAobrdSpeedThreshold()

    /**
     * Starts at the account property's threshold; initialize replaces it with the stored int,
     * using that same account value as the default.
     */
    override var aobrdSpeedThreshold: Int
        get() = aobrdSpeedThresholdBk
        set(value) {
            if (aobrdSpeedThresholdBk != value) {
                aobrdSpeedThresholdBk = value
                setInt(R.string.key_prefs_aobrd_speed_threshold, value)
            }
        }

    private var gridViewEditIncrementMinBK: Int = 0

    /**
     * Default comes from an integer resource when no value is stored.
     */
    override var gridViewEditIncrementMin: Int
        get() = gridViewEditIncrementMinBK
        set(value) {
            if (gridViewEditIncrementMinBK != value) {
                gridViewEditIncrementMinBK = value
                setInt(R.string.preference_gridview_edit_increment_min_key, value)
            }
        }

    private var vbusUpdateIntervalBk: Int = 0
    /**
     * Typed Int but persisted as text: 300 is written as "300". initialize parses it with toInt,
     * so stored text that is not a number throws NumberFormatException there, and a null read
     * yields 300.
     */
    override var vbusUpdateInterval: Int
        get() = vbusUpdateIntervalBk
        set(value) {
            if (vbusUpdateIntervalBk != value) {
                vbusUpdateIntervalBk = value
                setString(R.string.preference_vbus_save_interval_key, value.toString())
            }
        }

    //endregion Ints

    //region Lists and Arrays

    private var attachedTrailerAssetIdsBk: List<Long> = emptyList()

    /**
     * Unlike most setters, this one persists on every call without comparing. The list is
     * comma-joined, so [12, 7] becomes "12,7". An empty list becomes "", which initialize reads
     * back as an empty list because "" fails its digits-only filter. A stored number too large for
     * Long makes toLong throw during initialize.
     */
    override var attachedTrailerIds: List<Long>
        get() = attachedTrailerAssetIdsBk
        set(trailerAssetIds) {
            attachedTrailerAssetIdsBk = trailerAssetIds

            setString(R.string.key_prefs_attached_trailer_ids, trailerAssetIds.joinToString(","))
        }

    private lateinit var hosExceptionsBk: Set<RHosException>

    /**
     * Persists on every call. writeException produces the stored text, and initialize reads it
     * back with parseException, using "None" when nothing is stored.
     */
    override var hosExceptions: Set<RHosException>
        get() = hosExceptionsBk
        set(value) {
            hosExceptionsBk = value
            setString(R.string.key_prefs_hos_exceptions, RHosExceptionExtensions.writeException(value))
        }

    /**
     * availableCycles and availableExceptions are read-only, and initialize is the only place that
     * assigns them.
     */
    override val availableCycles get() = availableCyclesBk

    override val availableExceptions get() = availableExceptionsBk

    private var lastSelectedTrailerFromServerIdBk: Long = 0

    private var lastSelectedVehicleFormServerIdB: Long = 0

    private lateinit var cargoBk: RCargo
    /**
     * The setter parameter shadows the property name, so inside the setter cargo means the new
     * value; it is persisted by enum name.
     */
    override var cargo: RCargo
        get() = cargoBk
        set(cargo) {
            if (cargoBk != cargo) {
                cargoBk = cargo
                setString(R.string.key_prefs_cargo, cargo.name)
            }
        }

    private var carrierIdBk: Long = 0
    /**
     * initialize loads it with 0 as the default.
     */
    override var carrierId: Long
        get() = carrierIdBk
        set(value) {
            if (carrierIdBk != value) {
                carrierIdBk = value
                setLong(R.string.key_prefs_carrier_id, value)
            }
        }

    private lateinit var operatingZoneBk: ROperatingZone

    /**
     * Writes two keys: the zone's getName() and the derived country's name, so CanNorthZone also
     * stores "Canada". The country key matters because, when the zone key is absent, initialize
     * derives the fallback zone from the stored country.
     */
    override var operatingZone: ROperatingZone
        get() = operatingZoneBk
        set(value) {
            if (operatingZoneBk != value) {
                operatingZoneBk = value
                setString(R.string.key_prefs_operating_zone, value.getName())
                setString(R.string.key_prefs_country, value.toRCountry().name)
            }
        }

    private var breakDurationBk: RDuration = 30.minutes
    /**
     * The 30-minute initializer is replaced in initialize. It is persisted in milliseconds, so 30
     * minutes is stored as 1800000.
     */
    override var breakDuration: RDuration
        get() = breakDurationBk
        set(value) {
            if (breakDurationBk != value) {
                breakDurationBk = value
                setLong(R.string.key_prefs_break_duration, value.millis)
            }
        }

    private lateinit var lockScreenStyleBk: LockScreenStyle

    /**
     * Persisted by enum name; initialize uses the resource default and then CLOCKS.
     */
    override var lockScreenStyle: LockScreenStyle
        get() = lockScreenStyleBk
        set(value) {
            if (lockScreenStyleBk != value) {
                lockScreenStyleBk = value
                setString(R.string.preference_lock_screen_style_key, value.name)
            }
        }

    private lateinit var odometerUnitsBk: OdometerUnits

    /**
     * Persisted by enum name; initialize uses the resource default and then MILES.
     */
    override var odometerUnits: OdometerUnits
        get() = odometerUnitsBk
        set(value) {
            if (odometerUnitsBk != value) {
                odometerUnitsBk = value
                setString(R.string.preference_unit_of_distance_key, value.name)
            }
        }

    private lateinit var startTimeOfDayBk: RLocalTime

    private lateinit var inspectorTypeBk: InspectorType
    /**
     * Persists on every call. initialize reads it back with valueOf, which throws
     * IllegalArgumentException for a name that is not an InspectorType constant.
     */
    override var inspectorType: InspectorType
        get() = inspectorTypeBk
        set(value) {
            inspectorTypeBk = value
            setString(R.string.preference_inspector_type_key, value.name)
        }

    //endregion Lists and Arrays

    private var serverPasswordChangeBk: Boolean = false

    /**
     * Persists only when the flag actually changes.
     */
    override fun setServerPasswordChange(serverPasswordChange: Boolean) {
        if (serverPasswordChangeBk != serverPasswordChange) {
            serverPasswordChangeBk = serverPasswordChange
            serverPasswordChangeBk = serverPasswordChange

            setBoolean(R.string.preference_server_password_changed_key, serverPasswordChange)
        }
    }

    private var showJobSiteActivityBk: Boolean = false

    private var showPersonalConveyanceBk: Boolean = false
    /**
     * Read-only; loaded from the store with a boolean resource as the default.
     */
    override val showPersonalConveyance get() = showPersonalConveyanceBk

    private var showYardMovesBk: Boolean = false
    override val showYardMoves get() = showYardMovesBk

    /**
     * Assigned only in initialize, from comma-separated stored names or from the fallbacks given
     * there.
     */
    private lateinit var availableCyclesBk: Set<RCycle>
    private lateinit var availableExceptionsBk: Set<RHosException>
    private var showManageEquipmentBk: Boolean = false

    /**
     * Its true initializer is replaced in initialize by the stored value, which also defaults to
     * true.
     */
    private var driverEditingEnabledBk: Boolean = true

    /**
     * Kotlin runs property initializers and init blocks in source order, so every field declared
     * above is ready before initialize reads or overwrites it. A field with an initializer
     * declared below this block would run after initialize and replace the loaded value.
     */
    init {
        initialize()
    }

    /**
     * Reloads every field that initialize assigns, then tells the data store that reloading is
     * done. cdlNumber, cdlIssuingState and userServerId keep their earlier values, and the
     * attached-trailer list is kept when its key is absent.
     */
    override fun reinitialize() {
        initialize()
        prefsDataStore.onUserPreferenceReinitialized()
    }

    /**
     * The order of reads matters. cargoBk and the three cycle fields must be set before
     * defaultZone checks cycleCanBk, and before breakDurationBk calls cycle, which reads
     * operatingZoneBk. Moving these reads around can throw UninitializedPropertyAccessException.
     */
    private fun initialize() {
        allowCarrierChangeBk = getBoolean(R.string.key_prefs_allow_carrier_change, false)

        aobrdSpeedThresholdBk = getInt(R.string.key_prefs_aobrd_speed_threshold, acctPropUtils.getAobrdSpeedThreshold())

        // Without a stored value the current list is kept.
        getString(R.string.key_prefs_attached_trailer_ids)
                ?.split(",")
                ?.filter { it.matches("^[0-9]+$".toRegex()) }
                ?.map { it.toLong() }
                ?.let { attachedTrailerAssetIdsBk = it }

        // Stored names are split on commas, and mapNotNull drops every entry for which getEnum
        // returns null. With no stored value, every RCycle value is available.
        availableCyclesBk = getString(R.string.key_prefs_available_cycles)?.split(",")?.mapNotNull { EnumUtils.getEnum(RCycle::class.java, it, null) }?.toSet() ?: RCycle.values().toSet()

        // With no stored value, the account's exception list from acctPropUtils is used.
        availableExceptionsBk = getString(R.string.key_prefs_available_exceptions)?.split(",")?.mapNotNull { EnumUtils.getEnum(RHosException::class.java, it, null) }?.toSet() ?: acctPropUtils.getExceptionsToShowForThisAccount()

        // PROPERTY is used when the stored cargo name is absent or getEnum cannot match it.
        cargoBk = EnumUtils.getEnum(RCargo::class.java, getString(R.string.key_prefs_cargo), RCargo.PROPERTY)

        cargoSecurementEnabledBK = getBoolean(R.string.key_prefs_enable_cargo_securement, true)

        carrierIdBk = getLong(R.string.key_prefs_carrier_id, 0)

        canSetAobrdSpeedThresholdBk = getBoolean(R.string.key_prefs_can_set_aobrd_speed_threshold, false)

        use5thLineForExceptionsBk = getBoolean(R.string.key_prefs_settings_use_5th_line_for_exceptions, true)

        // Must come before defaultZone, which reads cycleCanBk.isCanNorth.
        cycleCanBk = EnumUtils.getEnum(RCycle::class.java, getString(R.string.key_prefs_cycle_can), RCycle.Can70hr7daysSouth)

        cycleMexBk = EnumUtils.getEnum(RCycle::class.java, getString(R.string.key_prefs_cycle_mex), RCycle.Mexico)

        cycleUsaBk = EnumUtils.getEnum(RCycle::class.java, getString(R.string.key_prefs_cycle_usa), RCycle.US70hr8days)

        // Read only to pick a fallback zone below; USA is both the string default and getEnum's
        // default.
        val country = EnumUtils.getEnum(RCountry::class.java,
                getString(R.string.key_prefs_country, RCountry.USA.name),
                RCountry.USA)

        // Canada with a north Canadian cycle gives CanNorthZone, any other Canada case gives
        // CanSouthZone, Mexico gives MexZone, and everything else gives USAZone.
        val defaultZone =
            when {
                country.isCanada() && cycleCanBk.isCanNorth -> CanNorthZone
                country.isCanada() -> CanSouthZone
                country.isMexico() -> MexZone
                else -> USAZone
            }

        // Uses the stored zone name, or else defaultZone's name. If toROperatingZone returns null,
        // defaultZone itself is used.
        operatingZoneBk = getString(R.string.key_prefs_operating_zone, defaultZone.getName())?.toROperatingZone()
                ?: defaultZone

        // With no stored value, the break length comes from the drive limits for the loaded cargo
        // and the current zone's cycle, read in milliseconds.
        breakDurationBk = RDuration.millis(getLong(
                R.string.key_prefs_break_duration,
                RDriveLimits.getDriveLimits(cargoBk, cycle).breakLength.millis))

        debugCommandAlkonBk = getBoolean(R.string.preference_debug_command_alkon_key,
                res.getBoolean(R.bool.preference_debug_command_alkon))

        driverEditingEnabledBk = getBoolean(R.string.key_prefs_driver_editing_enabled, true)

        // The null default lets an absent signature become "" rather than any resource value.
        driverSignatureBk = getString(R.string.key_prefs_driver_signature, null) ?: ""

        editDrivingTimeEnabledBk = getBoolean(R.string.preference_enable_edit_driving_time_key,
                res.getBoolean(R.bool.preference_enable_edit_driving_time))

        emailLogsOnCertifyBk = getBoolean(R.string.preference_email_log_after_certify_key,
                res.getBoolean(R.bool.preference_email_log_after_certify))

        // Reverses the setter's scaling: a stored 41876 becomes 41.876.
        exceptionLatitudeBk = getLong(R.string.key_prefs_hos_exception_latitude, 0L) / 1000.0

        exceptionLongitudeBk = getLong(R.string.key_prefs_hos_exception_longitude, 0L) / 1000.0

        exceptionRemarksBk = getString(R.string.key_prefs_hos_exception_remarks) ?: ""

        exemptDriverBk = getBoolean(R.string.key_prefs_exempt_driver, false)

        gridViewEditIncrementMinBK = getInt(
                R.string.preference_gridview_edit_increment_min_key,
                res.getInteger(R.integer.preference_gridview_edit_increment_min))

        // The non-null "None" default is what the !! relies on; parseException receives that text
        // when no exceptions are stored.
        hosExceptionsBk = RHosExceptionExtensions.parseException(getString(R.string.key_prefs_hos_exceptions, "None")!!)

        homeTerminalCityBk = getString(R.string.key_prefs_home_terminal_city) ?: ""
        homeTerminalStateBk = getString(R.string.key_prefs_home_terminal_state) ?: ""
        homeTerminalStreetBk = getString(R.string.key_prefs_home_terminal_street) ?: ""
        homeTerminalZipBk = getString(R.string.key_prefs_home_terminal_zipcode) ?: ""

        // Both an absent id and an empty stored string fall back to the same fixed id.
        var homeTerminalTimezoneId: String? = getString(R.string.key_prefs_home_terminal_timezone, "CST6CDT")

        if (TextUtils.isEmpty(homeTerminalTimezoneId)) {
            homeTerminalTimezoneId = "CST6CDT"
        }

        // RTimeZone.of throwing IllegalArgumentException for an unusable id falls back to the
        // fixed id; other exception types propagate out of initialize.
        homeTerminalTimeZoneBk = try {
            RTimeZone.of(homeTerminalTimezoneId!!)
        } catch (e: IllegalArgumentException) {
            RTimeZone.of("CST6CDT")
        }

        // Runs on every initialize, so reinitialize applies the loaded zone as the process default
        // again, except for an unidentified driver.
        setDefaultTimezone(homeTerminalTimeZoneBk.id)

        // An absent key gives DRIVER; a stored name that matches no constant makes valueOf throw.
        inspectorTypeBk = InspectorType.valueOf(getString(R.string.preference_inspector_type_key)
            ?: InspectorType.DRIVER.name)

        keepScreenOnBk = getBoolean(R.string.preference_keep_screen_on_key,
                res.getBoolean(R.bool.preference_keep_screen_on))

        // -1 is the value when the key is absent.
        lastSelectedTrailerFromServerIdBk = getLong(R.string.key_prefs_trailer_form_server_id, -1L)

        lastSelectedVehicleFormServerIdB = getLong(R.string.key_prefs_vehicle_form_server_id, -1L)

        // Three levels: the stored name, then the resource's name, then CLOCKS as getEnum's
        // default.
        lockScreenStyleBk = EnumUtils.getEnum(LockScreenStyle::class.java,
                getString(R.string.preference_lock_screen_style_key,
                        res.getString(R.string.preference_lock_screen_style)),
                LockScreenStyle.CLOCKS)

        logUncaughtExceptionsBk = getBoolean(R.string.preference_debug_log_uncaught_exceptions_key,
                res.getBoolean(R.bool.preference_debug_log_uncaught_exceptions))

        lockScreenDisabledBk = getBoolean(R.string.preference_disable_lock_screen_key,
                res.getBoolean(R.bool.preference_disable_lock_screen))

        // Same layering as the lock screen style, ending at MILES.
        odometerUnitsBk = EnumUtils.getEnum(OdometerUnits::class.java,
                getString(R.string.preference_unit_of_distance_key,
                        res.getString(R.string.preference_unit_of_distance)),
                OdometerUnits.MILES)

        offRoadBk = getBoolean(R.string.key_prefs_off_road, false)

        // OPTIMIZED is both the text default and getEnum's default.
        pdfGenerationModeBk = EnumUtils.getEnum(PdfGenerationMode::class.java,
                getString(R.string.key_prefs_pdf_generation_mode, PdfGenerationMode.OPTIMIZED.name),
                PdfGenerationMode.OPTIMIZED)

        pdfReceiverEmailBk = getString(R.string.key_prefs_pdf_receiver_email,
                res.getString(R.string.empty_string)) ?: ""

        pdfSenderEmailBk = getString(R.string.key_prefs_pdf_sender_email,
                res.getString(R.string.empty_string)) ?: ""

        pinBk = getString(R.string.key_prefs_driver_pin) ?: ""

        shouldSetBreakAlarmBk = getBoolean(R.string.preferences_should_set_break_alarm_key, false)

        shipmentDocsManifestBk = getString(R.string.key_prefs_shipping_docs_manifest)?: ""

        shippingDocsShipperCommodityBk = getString(R.string.key_prefs_shipping_docs_shipper_commodity) ?: ""

        showCommandAlkonActivityBk = getBoolean(R.string.preference_show_command_alkon_key,
                res.getBoolean(R.bool.preference_show_command_alkon_activity))

        showDebuggingFeaturesBk = getBoolean(R.string.preference_show_debugging_features_key,
                res.getBoolean(R.bool.preference_show_debugging_features))

        showDriverLogsBk = getBoolean(R.string.preference_show_driverlogs_key,
                res.getBoolean(R.bool.preference_show_driverlogs_activity))

        showAllEventsBk = getBoolean(R.string.preference_show_all_events_key,
                res.getBoolean(R.bool.preference_show_all_events))

        showAllTimeDataBK = getBoolean(R.string.preference_display_time_with_seconds_key,
                res.getBoolean(R.bool.preference_display_time_with_seconds))

        showJobSiteActivityBk = getBoolean(R.string.preference_show_jobsite_key,
                res.getBoolean(R.bool.preference_show_jobsite_activity))

        showPersonalConveyanceBk = getBoolean(R.string.preference_show_personal_conveyance_key,
                res.getBoolean(R.bool.preference_show_personal_conveyance))

        shouldPerformIntrastateCheckBk = getBoolean(R.string.preference_should_perform_intrastate_check_key,
                res.getBoolean(R.bool.preference_should_perform_intrastate_check))

        showWorkOrderActivityBk = getBoolean(R.string.preference_show_workorder_key,
                res.getBoolean(R.bool.preference_show_workorder_activity))

        showYardMovesBk = getBoolean(R.string.preference_show_yard_moves_key,
                res.getBoolean(R.bool.preference_show_yard_moves))

        // Its default comes from account properties rather than a resource.
        showManageEquipmentBk = getBoolean(R.string.preference_manage_equipment_key,
                acctPropUtils.getAllowDriverManageEquipment())

        stayAwakeBk = getBoolean(R.string.preference_stay_awake_key,
                res.getBoolean(R.bool.preference_stay_awake))

        // The non-null default makes the !! hold; stored text that RLocalTime.parse cannot read
        // makes it throw.
        startTimeOfDayBk = RLocalTime.parse(
                getString(R.string.key_prefs_start_time_of_day, RLocalTime.MIDNIGHT.toString())!!)

        tollRoadBk = getBoolean(R.string.key_prefs_toll_road, false)

        trailerAssetIdBk = getLong(R.string.key_prefs_trailer_asset_id, -1L)

        use34HourRestartBk = getBoolean(R.string.preference_use_34hour_restart_key,
                res.getBoolean(R.bool.preference_use_34hour_restart))

        vbusUpdateIntervalBk = getString(R.string.preference_vbus_save_interval_key,
                res.getString(R.string.preference_vbus_save_interval))?.toInt() ?: 300

        vbusDataSyncEnabledBk = getBoolean(R.string.preference_vbus_data_sync_enabled_key,
                res.getBoolean(R.bool.preference_vbus_data_sync_enabled))

        // With no stored value, the account's timeout in milliseconds is used.
        vbusConnectionTimeoutBk = getLong(R.string.preference_vbus_reconnection_timeout_key, acctPropUtils.getVbusConnectionTimeout().millis)

        vehicleAssetIdBk = getLong(R.string.key_prefs_vehicle_asset_id, -1L)

        willPairOffSbPeriodsBk = getBoolean(R.string.key_prefs_will_pair_off_sb_periods, false)

        workOrderDisplayAllDaysBk = getBoolean(R.string.preference_workorder_display_all_days_key,
                res.getBoolean(R.bool.preference_workorder_display_all_days))

        workOrderDisplayAllUsersBk = getBoolean(R.string.preference_workorder_display_all_users_key,
                res.getBoolean(R.bool.preference_workorder_display_all_users))

        workOrderDisplayClosedBk = getBoolean(R.string.preference_workorder_display_closed_key,
                res.getBoolean(R.bool.preference_workorder_display_closed_workorders))

        // Same valueOf rule as the inspector type: an absent key gives NONE, and an unknown name
        // throws.
        yardMovesTerminationBk = YardMovesTerminationType.valueOf(getString(R.string.key_prefs_yard_moves_termination)
                ?: YardMovesTerminationType.NONE.name)

        yardMovesBk = getBoolean(R.string.key_prefs_yard_moves, false)

        // Goes through the setter, so the store is written only when the loaded value differs from
        // the field. On first construction the field is true, so a stored false is written back as
        // false.
        allowCycleChange = getBoolean(R.string.key_prefs_allow_cycle_change, true)
    }

    /**
     * Writes only the store; vbusConnectionTimeoutBk keeps its old value until the next initialize
     * loads the new one.
     */
    override fun setVbusConnectionTimeout(timeout: Long) {
        setLong(R.string.preference_vbus_reconnection_timeout_key, timeout)
    }

    /**
     * Each helper turns the resource id into key text at call time and passes the default straight
     * to the data store.
     */
    private fun getBoolean(keyId: Int, defaultValue: Boolean): Boolean {
        val key = res.getString(keyId)

        return prefsDataStore.getBoolean(key, defaultValue)
    }

    private fun setBoolean(keyId: Int, value: Boolean) {
        val key = res.getString(keyId)

        prefsDataStore.putBoolean(key, value)
    }

    private fun getInt(keyId: Int, defaultValue: Int): Int {
        val key = res.getString(keyId)

        return prefsDataStore.getInt(key, defaultValue)
    }

    private fun setInt(keyId: Int, value: Int) {
        val key = res.getString(keyId)

        prefsDataStore.putInt(key, value)
    }

    private fun getLong(keyId: Int, defaultValue: Long): Long {
        val key = res.getString(keyId)

        return prefsDataStore.getLong(key, defaultValue)
    }

    private fun setLong(keyId: Int, value: Long) {
        val key = res.getString(keyId)

        prefsDataStore.putLong(key, value)
    }

    /**
     * The null default means an absent key returns null; callers turn that into "" with ?: or pass
     * it to getEnum with a default.
     */
    private fun getString(keyId: Int, defaultValue: String? = null): String? {
        val key = res.getString(keyId)

        return prefsDataStore.getString(key, defaultValue)
    }

    private fun setString(keyId: Int, value: String?) {
        val key = res.getString(keyId)

        prefsDataStore.putString(key, value)
    }

    /**
     * For an unidentified driver, this class never changes the process-wide default time zone.
     */
    private fun setDefaultTimezone(id: String) {
        if (isUnidentifiedDriver) {
            return
        }

        RTimeZone.setDefault(id)
    }

    /**
     * Registration lives in the data store; this class keeps no list of listeners.
     */
    override fun registerUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefsDataStore.registerUserPreferenceChangeListener(userPrefChangeListener)
    }

    override fun unregisterUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefsDataStore.unregisterUserPreferenceChangeListener(userPrefChangeListener)
    }
}
