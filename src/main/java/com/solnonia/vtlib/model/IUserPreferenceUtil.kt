/*
 * Declares one user's settings as typed properties. They cover hours-of-service rules (cycles,
 * cargo, exceptions, operating zone, break length), home terminal and carrier details, vehicle bus
 * options, PDF and email output, and display switches. The interface holds no values and no code,
 * so storage, defaults and how a setter reaches the listeners are all left to the implementation.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.model.impl.LockScreenStyle


/**
 * Access to per-user settings. Setters change the stored preference, and registered listeners are
 * told about the change. A listener that is registered should later be unregistered so it is not
 * kept alive. Some settings have a getter only, so they are read-only through this interface.
 * Examples include the CDL fields, the country, the Mexico cycle, the display flags and the VBus
 * data sync flag.
 */
interface IUserPreferenceUtil {
    val userServerId: Long
    /**
     * The selectable sets sit beside the chosen ones. Nothing here checks that hosExceptions stays
     * within availableExceptions, or that a cycle set below comes from availableCycles.
     */
    val availableExceptions: Set<RHosException>
    val availableCycles: Set<RCycle>
    val isExemptDriver: Boolean
    /**
     * Latitude and longitude are two separate properties, and no call here sets the pair at once.
     */
    var exceptionLatitude: Double
    var exceptionLongitude: Double
    var hosExceptions: Set<RHosException>
    var gridViewEditIncrementMin: Int
    var startTimeOfDay: RLocalTime
    var willPairOffSbPeriods: Boolean
    var driverSignature: String
    val cdlIssuingState: RStateCountry
    val cdlNumber: String
    var pin: String
    var operatingZone: ROperatingZone
    var homeTerminalStreet: String
    var homeTerminalCity: String
    var homeTerminalState: String
    var homeTerminalZip: String
    /**
     * This property is read-only although the four parts above it are settable; whether it is
     * built from them is up to the implementation.
     */
    val homeTerminalFullAddress: String
    /**
     * A general cycle is kept alongside the per-country cycles for the USA, Canada and Mexico.
     * Only the Mexico cycle has no setter.
     */
    var cycle: RCycle
    var cycleUsa: RCycle
    var cycleCan: RCycle
    val cycleMex: RCycle
    var cargo: RCargo
    val country: RCountry
    var shouldPerformIntrastateCheck: Boolean
    var keepScreenOn: Boolean
    var logUncaughtExceptions: Boolean
    var shippingDocsShipperCommodity: String
    var shipmentDocsManifest: String
    /**
     * Nothing in this interface ties these flags to the cycle and carrierId setters, so any check
     * against them happens in the implementation or in the caller.
     */
    val allowCycleChange: Boolean
    val allowCarrierChange: Boolean
    var emailLogsOnCertify: Boolean
    var odometerUnits: OdometerUnits
    var shouldSetBreakAlarm: Boolean
    var homeTerminalTimeZone: RTimeZone
    var pdfSenderEmail: String
    var pdfReceiverEmail: String
    val showPersonalConveyance: Boolean
    val showYardMoves: Boolean
    val yardMovesTerminationType: YardMovesTerminationType
    val showDriverLogs: Boolean
    var breakDuration: RDuration
    val showDebuggingFeatures: Boolean
    val use34HourRestart: Boolean
    var pdfGenerationMode: AbstractPdfCreator.PdfGenerationMode
    var isDisplayTimeWithSeconds: Boolean
    var isShowAllEvents: Boolean
    val isDriverEditingEnabled: Boolean
    var isEditDrivingTimeEnabled: Boolean
    var isCargoSecurementEnabled: Boolean
    var isDebugCommandAlkon: Boolean
    var aobrdSpeedThreshold: Int
    /**
     * This flag is only reported; the setter above it is declared with no such condition.
     */
    val canSetAobrdSpeedThreshold: Boolean
    var inspectorType: InspectorType
    /**
     * carrierId and vehicleAssetId are plain Long values. DriverHistory.Builder turns a vehicle id
     * of 0 or less into no vehicle.
     */
    var carrierId: Long
    var vehicleAssetId: Long
    /**
     * The ids in this list are trailer asset ids, not list positions.
     */
    var attachedTrailerIds: List<Long>
    var lockScreenStyle: LockScreenStyle
    var tollRoad: Boolean
    var isOffRoad: Boolean
    var workOrderDisplayAllUsers: Boolean
    var workOrderDisplayClosed: Boolean
    /**
     * The update interval is an int. The connection timeout below is a long, and it has only a
     * setter.
     */
    var vbusUpdateInterval: Int
    val vbusDataSyncEnabled: Boolean
    val isStayAwake: Boolean
    var isLockScreenDisabled: Boolean
    var isUse5thLineForException: Boolean
    /**
     * Only a setter is declared here for this flag.
     */
    fun setServerPasswordChange(serverPasswordChange: Boolean)
    /**
     * Reloads the values from their source. Values read before this call may be out of date.
     */
    fun reinitialize()
    /**
     * Listeners registered here are called when preferences change.
     */
    fun registerUserPreferenceChangeListener(onUserPreferenceChangeListener: OnUserPreferenceChangeListener)
    fun unregisterUserPreferenceChangeListener(onUserPreferenceChangeListener: OnUserPreferenceChangeListener)
    fun setVbusConnectionTimeout(vbusConnectionTimeout: Long)
}
