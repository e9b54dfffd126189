/*
 * Maps each hours-of-service event type to Android string resources and turns stored remark text
 * into text for display. The private getDesc table pairs a label id with a description id for each
 * type; getLabel, getDescription and the label and description properties read one side of that
 * pair. getDescription(context, description) picks one of three sources: the stored description,
 * the resource description, or getSpecialTranslation. getSpecialTranslation finds fixed English
 * markers in remark text, pulls out the values that follow them, and formats those values into
 * localized templates. The remaining functions sort types into groups, map special driving types
 * to a base duty status, and give compatible string names for event types and operating zones.
 */
package com.solnonia.hos.util

import android.content.Context
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isParsableString
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanCycle
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanCycle2
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.CanadianExemptionDeclared
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.DataTransferMonitoring
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagMissingClear
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagOtherClear
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagTransferClear
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.DiagUnidentifiedClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.ErodsFileTransfer
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.HOSExemptBegin
import com.solnonia.hosrules.model.HOSExemptEnd
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalOtherClear
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPosClear
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalPowerClear
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalSyncClear
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTimeClear
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.MalTransferClear
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.model.OperatingZoneChanged
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PaperLogMode
import com.solnonia.hosrules.model.PassengerSeatMovingVehicleBegin
import com.solnonia.hosrules.model.PassengerSeatMovingVehicleEnd
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.ShippingDocChanged
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.SleeperBerthPairingDisabled
import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.model.SwitchUnlistedTrailer
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.model.TabletNotCharging
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.UnconfirmedDataTransfer
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusConnectedRemark
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.VbusDisconnectedRemark
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.vtlib.R
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTestTypes.MissingDataElements
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent

/**
 * Returns a string resource id, not text, taken from the first half of the getDesc pair; pass it
 * to Context.getString to display it.
 */
fun REventType.getLabel() = this.getDesc().first

/**
 * Returns the description resource id from the second half of the getDesc pair; the overload below
 * that takes a Context resolves it to text.
 */
fun REventType.getDescription() = this.getDesc().second

/**
 * Exposes the library's strName under the name that callers use; the getName function below
 * returns the same value.
 */
val REventType.name: String
    get() = this.strName

// Property and function forms of the above, as callers use them.
@JvmName("nameOf")
fun REventType.getName(): String = strName

/**
 * The JvmName is needed because this getter would otherwise compile to a static
 * getLabel(REventType) method, which has the same JVM signature as the getLabel function above.
 */
val REventType.label: Int
    @JvmName("labelOf") get() = getLabel()

/**
 * As with label, the JvmName keeps this getter from compiling to the same JVM signature as the
 * no-argument getDescription function.
 */
val REventType.description: Int
    @JvmName("descriptionOf") get() = getDescription()

/**
 * Builds a (label id, description id) pair for each known event type; types with no branch get
 * R.string.empty_string for both halves.
 */
private fun REventType.getDesc(): Pair<Int, Int> {
    // Branches are checked in order with is-tests and the first match wins, so if a type passed
    // more than one check, the earlier branch would decide its pair.
    return when (this) {
        is OffDuty -> Pair(R.string.OffDuty_label, R.string.empty_string)
        is Sleeper -> Pair(R.string.Sleeper_label, R.string.empty_string)
        is Driving -> Pair(R.string.Driving_label, R.string.empty_string)
        is OnDuty -> Pair(R.string.OnDuty_label, R.string.empty_string)
        is WaitingAtSite -> Pair(R.string.WaitingAtSite_label, R.string.empty_string)
        is Inter -> Pair(R.string.Inter_label, R.string.Inter_desc)
        is InterRP -> Pair(R.string.InterRP_label, R.string.InterRP_desc)
        is PersonalConveyance -> Pair(R.string.PersonalConveyance_label, R.string.empty_string)
        is ClearPC -> Pair(R.string.ClearPC_label, R.string.ClearPC_desc)
        is YardMoves -> Pair(R.string.YardMoves_label, R.string.scd_yard_moves_label)
        is ClearYM -> Pair(R.string.ClearYM_label, R.string.ClearYM_desc)
        is Certify -> Pair(R.string.Certify_label, R.string.Certify_label)
        is Login -> Pair(R.string.Eld_Login_label, R.string.empty_string)
        is Logout -> Pair(R.string.Eld_Logout_label, R.string.empty_string)
        is PowerOn -> Pair(R.string.PowerOn_label, R.string.PowerOn_desc)
        is PowerOnRP -> Pair(R.string.PowerOnRP_label, R.string.PowerOnRP_desc)
        is PowerOff -> Pair(R.string.PowerOff_label, R.string.PowerOff_desc)
        is PowerOffRP -> Pair(R.string.PowerOffRP_label, R.string.PowerOffRP_desc)
        is MalPower -> Pair(R.string.MalPower_label, R.string.MalPower_desc)
        is MalSync -> Pair(R.string.MalSync_label, R.string.MalSync_desc)
        is MalTime -> Pair(R.string.MalTime_label, R.string.MalTime_desc)
        is MalPos -> Pair(R.string.MalPos_label, R.string.MalPos_desc)
        is MalRecord -> Pair(R.string.MalRecord_label, R.string.MalRecord_desc)
        is MalTransfer -> Pair(R.string.MalTransfer_label, R.string.MalTransfer_desc)
        is MalOther -> Pair(R.string.MalOther_label, R.string.MalOther_desc)
        is MalPowerClear -> Pair(R.string.MalPowerClear_label, R.string.MalPowerClear_desc)
        is MalSyncClear -> Pair(R.string.MalSyncClear_label, R.string.MalSyncClear_desc)
        is MalTimeClear -> Pair(R.string.MalTimeClear_label, R.string.MalTimeClear_desc)
        is MalPosClear -> Pair(R.string.MalPosClear_label, R.string.MalPosClear_desc)
        is MalRecordClear -> Pair(R.string.MalRecordClear_label, R.string.MalRecordClear_desc)
        is MalTransferClear -> Pair(R.string.MalTransferClear_label, R.string.MalTransferClear_desc)
        is MalOtherClear -> Pair(R.string.MalOtherClear_label, R.string.MalOtherClear_desc)
        is DiagPower -> Pair(R.string.DiagPower_label, R.string.DiagPower_desc)
        is DiagSync -> Pair(R.string.DiagSync_label, R.string.DiagSync_desc)
        is DiagMissing -> Pair(R.string.DiagMissing_label, R.string.DiagMissing_desc)
        is DiagTransfer -> Pair(R.string.DiagTransfer_label, R.string.DiagTransfer_desc)
        is DiagUnidentified -> Pair(R.string.DiagUnidentified_label, R.string.DiagUnidentified_desc)
        is DiagOther -> Pair(R.string.DiagOther_label, R.string.DiagOther_desc)
        is DiagPowerClear -> Pair(R.string.DiagPowerClear_label, R.string.DiagPowerClear_desc)
        is DiagSyncClear -> Pair(R.string.DiagSyncClear_label, R.string.DiagSyncClear_desc)
        is DiagMissingClear -> Pair(R.string.DiagMissingClear_label, R.string.DiagMissingClear_desc)
        is DiagTransferClear -> Pair(R.string.DiagTransferClear_label, R.string.DiagTransferClear_desc)
        is DiagUnidentifiedClear -> Pair(R.string.DiagUnidentifiedClear_label, R.string.DiagUnidentifiedClear_desc)
        is DiagOtherClear -> Pair(R.string.DiagOtherClear_label, R.string.DiagOtherClear_label)
        is GpsNoFix -> Pair(R.string.GpsNoFix_label, R.string.GpsNoFix_desc)
        is TabletNotCharging -> Pair(R.string.TabletNotCharging_label, R.string.TabletNotCharging_desc)
        is SyncEngine -> Pair(R.string.SyncEngine_label, R.string.SyncEngine_desc)
        is DataTransferMonitoring -> Pair(R.string.DTMonitoring_label, R.string.DTMonitoring_desc)
        is UnconfirmedDataTransfer -> Pair(R.string.UnconfirmedDataTransfer_label, R.string.UnconfirmedDataTransfer_desc)
        is CanOffDutyDeferNone -> Pair(R.string.CanOffDutyDeferNone_label, R.string.CanOffDutyDeferNone)
        is CanOffDutyDeferDay1 -> Pair(R.string.CanOffDutyDeferDay1_label, R.string.CanOffDutyDeferDay1)
        is CanOffDutyDeferDay2 -> Pair(R.string.CanOffDutyDeferDay2_label, R.string.CanOffDutyDeferDay2)
        is CanCycle1 -> Pair(R.string.Cycle1, R.string.CanCycle1)
        is CanCycle2 -> Pair(R.string.Cycle2, R.string.CanCycle2)
        is CanSouthZone -> Pair(R.string.CanS, R.string.CanSouthZone)
        is CanNorthZone -> Pair(R.string.CanN, R.string.CanNorthZone)
        is USAZone -> Pair(R.string.USA, R.string.usa)
        is MexZone -> Pair(R.string.Mex, R.string.mex)
        is CanAdlHoursOption1 -> Pair(R.string.CanAdlHoursOption1_label, R.string.CanAdlHoursOption1_desc)
        is CanAdlHoursOption2 -> Pair(R.string.CanAdlHoursOption2_label, R.string.CanAdlHoursOption2_desc)
        is AgriculturalOperations -> Pair(R.string.AgriculturalOperations_label, R.string.AgriculturalOperations_desc)
        is ExcludeDriveTime -> Pair(R.string.ExcludeDriveTime_label, R.string.ExcludeDriveTime_desc)
        is StateOfEmergency -> Pair(R.string.StateOfEmergency_label, R.string.StateOfEmergency_desc)
        is Remark -> Pair(R.string.Remark_label, R.string.empty_string)
        is AddedException -> Pair(R.string.Exception_label, R.string.added_exception_note)
        is RemovedException -> Pair(R.string.Removed_Exception_label, R.string.removed_exception_note)
        is AsphaltBeginBreak -> Pair(R.string.Asphalt_Break, R.string.beginning_asphalt_remark_note)
        is AsphaltEndBreak -> Pair(R.string.Asphalt_End_Break, R.string.ending_asphalt_remark_note)
        is AssumeRoleAsActiveDriver -> Pair(R.string.assuming_rol_active_driver, R.string.assuming_rol_active_desc)
        is RemoveRoleAsActiveDriver -> Pair(R.string.removing_rol_active_driver, R.string.removing_rol_active_desc)
        is BorderCrossing -> Pair(R.string.Border_Crossing_label, R.string.bordercrossing_remark_note)
        is CanadianExemptionDeclared -> Pair(
            R.string.CanadianExemptionDeclared_label,
            R.string.CanadianExemptionDeclared_desc
        )
        is CargoSecurement -> Pair(R.string.Cargo_label, R.string.cargo_securement_remark_note)
        is CarrierInformationChanged -> Pair(R.string.Carrier_Changed_label, R.string.carrier_info_change_remark_note)
        is CycleChanged -> Pair(R.string.CycleChanged_label, R.string.CycleChanged_desc)
        is CoDriverAdded -> Pair(R.string.CoDriverAdded_label, R.string.empty_string)
        is CoDriverRemoved -> Pair(R.string.CoDriverRemoved_label, R.string.empty_string)
        is DvirCompleted -> Pair(R.string.Dvir_Complete_label, R.string.dvir_completion_note)
        is EldAuthentication -> Pair(R.string.eld_authenticate_note, R.string.empty_string)
        is EldUnAuthentication -> Pair(R.string.eld_unauthenticate_note, R.string.empty_string)
        is EldIdentifier -> Pair(R.string.eld_identifier, R.string.empty_string)
        is ErodsFileTransfer -> Pair(R.string.ErodsFileTransfer_label, R.string.ErodsFileTransfer_desc)
        is HazMatBeginBreak -> Pair(R.string.HazMat_Break_label, R.string.beginning_hazmat_remark_note)
        is HazMatEndBreak -> Pair(R.string.HazMat_End_Break_label, R.string.ending_hazmat_remark_note)
        is HOSExemptBegin -> Pair(R.string.HOSExemptBegin_label, R.string.HOSExemptBegin_desc)
        is HOSExemptEnd -> Pair(R.string.HOSExemptEnd_label, R.string.HOSExemptEnd_desc)
        is OffRoad -> Pair(R.string.OffRoad_label, R.string.off_road_remark_note)
        is OnRoad -> Pair(R.string.OnRoad_label, R.string.on_road_remark_note)
        is OperatingZoneChanged -> Pair(R.string.OperatingZoneChanged_label, R.string.OperatingZoneChanged_desc)
        is PaperLogMode -> Pair(R.string.PaperLogMode_label, R.string.PaperLogMode_desc)
        is PassengerSeatMovingVehicleBegin -> Pair(
            R.string.PassengerSeatMovingVehicleBegin_label,
            R.string.PassengerSeatMovingVehicleBegin_desc
        )
        is PassengerSeatMovingVehicleEnd -> Pair(
            R.string.PassengerSeatMovingVehicleEnd_label,
            R.string.PassengerSeatMovingVehicleEnd_desc
        )
        is PreTripDvirNotPerformed -> Pair(R.string.PreTrip_Missing_label, R.string.pre_trip_dvir_not_perf_remark_note)
        is ShippingDocChanged -> Pair(R.string.Shipping_Docs_Changed_label, R.string.empty_string)
        is SleeperBerthPairingEnabled -> {
            // This type uses one resource for both its label and its description, so getLabel and
            // getDescription return the same id.
            Pair(R.string.SleeperBerthPairingEnabled_label, R.string.SleeperBerthPairingEnabled_label)
        }
        is SleeperBerthPairingDisabled -> {
            // Like the enabled case, the label resource id also serves as the description.
            Pair(R.string.SleeperBerthPairingDisabled_label, R.string.SleeperBerthPairingDisabled_label)
        }
        is StartOfDayOdo -> Pair(R.string.Remark_label, R.string.start_of_day_odometer_remark_note)
        is StartTimeOfDay -> Pair(R.string.StartTimeOfDay_label, R.string.StartTimeOfDay_label)
        is SwitchVehicle -> Pair(R.string.Vehicle_label, R.string.switch_equipment_note_format)
        is SwitchTrailer -> Pair(R.string.Trailer_label, R.string.st_switch_trailer_note)
        is SwitchUnlistedTrailer -> Pair(R.string.Unlisted_Trailer_label, R.string.empty_string)
        is TollRoadBegin -> Pair(R.string.Toll_Road_label, R.string.start_toll_road_remark_note)
        is TollRoadEnd -> Pair(R.string.Toll_Road_End_label, R.string.end_toll_road_remark_note)
        is VbusConnected, is VbusConnectedRemark -> Pair(R.string.Remark_label, R.string.vbus_connected_remark_note)
        is VbusDisconnected, is VbusDisconnectedRemark -> Pair(R.string.Remark_label, R.string.vbus_disconnected_message)
        else -> Pair(R.string.empty_string, R.string.empty_string)
    }
}

/**
 * Resolves displayable description text for an event. Types for which isParsableString holds pass
 * any non-null text through getSpecialTranslation. A null or blank description falls back to the
 * resource description. Any other text is returned unchanged. For example, a type that is not
 * parsable with description "  " gets the resource text, while the same type with "Late load"
 * returns "Late load".
 */
fun REventType.getDescription(context: Context, description: String? = null): String {
    return when {
        // This branch is tested before the blank check, so for a parsable type a blank but
        // non-null description still goes to getSpecialTranslation rather than to the resource
        // fallback.
        this.isParsableString() && description != null -> {
            getSpecialTranslation(context, description)
        }
        // The no-argument getDescription called here is the Int overload defined above, so this
        // branch reads the description id from the getDesc table.
        description.isNullOrBlank() -> context.getString(this.getDescription())
        else -> description
    }
}

/**
 * A special translation for autogenerated Remarks
 */
fun REventType.getSpecialTranslation(context: Context, remarkString: String): String {
    // Branches compare the receiver by equality with each listed value, unlike the is-tests in
    // getDesc, and any unlisted type reaches the final else. Most branches read values out of the
    // remark using substringAfter and substringBefore. When a marker is absent, those calls return
    // the whole input string, so the whole remark is formatted into the template.
    return when (this) {
        AssumeRoleAsActiveDriver -> {
            // The marker phrase is replaced inside the remark, so any text around it is kept; a
            // remark without the phrase yields an empty string rather than the original text.
            if (remarkString.contains("Assuming Role as Active Driver")) {
                remarkString.replace(
                    "Assuming Role as Active Driver",
                    context.getString(R.string.assuming_role_active_driver)
                )
            } else {
                ""
            }
        }
        // Same pattern as the branch above: the phrase is replaced inside the remark, and a remark
        // without it yields an empty string.
        RemoveRoleAsActiveDriver -> {
            if (remarkString.contains("Removed as Active Driver")) {
                remarkString.replace(
                    "Removed as Active Driver",
                    context.getString(R.string.removed_active_driver)
                )
            } else {
                ""
            }
        }
        // Two values are pulled from the remark and formatted into the localized border-crossing
        // template, in order.
        BorderCrossing -> {
            // For "Crossed into A from B", arg1 becomes " A" (the space after the marker is kept)
            // and arg2 becomes "B"; both go to String.format in that order.
            val oldString = context.getString(R.string.bordercrossing_remark_note)
            val arg1 = remarkString
                .substringAfter("Crossed into")
                .substringBefore(" from ")
            val arg2 = remarkString.substringAfter(" from ")
            String.format(oldString, arg1, arg2)
        }
        // Old and new cycle values are extracted and formatted into the cycle-changed template.
        CycleChanged -> {
            val oldString = context.getString(R.string.cycle_changed_remark_note)
            // For "Cycle changed from X to Y", arg1 is " X" and arg2 is "Y". Both substringBefore
            // and substringAfter split on the first " to " in the string.
            val arg1 = remarkString
                .substringAfter("Cycle changed from")
                .substringBefore(" to ")
            val arg2 = remarkString.substringAfter(" to ")
            String.format(oldString, arg1, arg2)
        }
        // Only remarks that start with the English diagnostic prefix are rewritten; every other
        // remark is returned as stored.
        DiagSync -> {
            if (remarkString.startsWith("Engine Sync Diagnostic")) {
                // The seconds value must parse as an Int. For example, "...within 5 seconds)"
                // gives 5, and that number is formatted into the template. If the text between the
                // markers is not an integer, the value is null and the original remark is kept.
                val timeVar = remarkString.substringAfter(" within ").substringBefore(" seconds)").toIntOrNull()
                if (timeVar != null) {
                    val oldString = context.getString(R.string.engine_sync_diagnostic_note)
                    String.format(oldString, timeVar)
                } else {
                    remarkString
                }
            } else {
                remarkString
            }
        }
        // Each comma-separated element name after "Missing: " is mapped to a localized word, then
        // the words are joined back with ", " and formatted into the missing-data template.
        DiagMissing -> {
            // Names are compared with MissingDataElements enum names, case-sensitively. An unknown
            // name becomes an empty string but keeps its place in the join, so "Missing: Vin, Foo"
            // gives the VIN text followed by ", ".
            val missing = remarkString.substringAfter("Missing: ").split(", ").joinToString(separator = ", ") {
                when (it) {
                    MissingDataElements.DateTime.name -> context.getString(R.string.ri_date_and_time)
                    MissingDataElements.EngineHours.name -> context.getString(R.string.eld_engine_hours)
                    MissingDataElements.Location.name -> context.getString(R.string.dl_location)
                    MissingDataElements.Odometer.name -> context.getString(R.string.dl_odometer)
                    MissingDataElements.UserName.name -> context.getString(R.string.username)
                    MissingDataElements.Vin.name -> context.getString(R.string.st_vin)
                    else -> ""
                }
            }

            // The already-joined list goes in as the template's single argument.
            val oldString = context.getString(R.string.diagnostic_missing_data_note)
            String.format(oldString, missing)
        }
        // Everything after "Completion of" is passed as the single argument, keeping any leading
        // space.
        DvirCompleted -> {
            val oldString = context.getString(R.string.completion_of_dvir_remark_note)
            val arg1 = remarkString.substringAfter("Completion of")
            String.format(oldString, arg1)
        }
        // The checks run in order, so a remark that contains both co-driver markers uses the
        // "Co-driver Added: " template. Because contains is used, any text before the marker is
        // dropped. A remark that matches none of the three cases translates to an empty string.
        EldAuthentication -> {
            when {
                // The marker is spelled "Co-driver", while the next check uses "Co-Driver(s)"; the
                // comparison is case-sensitive, so each spelling reaches only its own branch.
                remarkString.contains("Co-driver Added: ") -> {
                    val oldString = context.getString(R.string.eld_auth_co_drivers_logged_in_remark_note)
                    val arg1 = remarkString.substringAfter("Co-driver Added: ")
                    String.format(oldString, arg1)
                }
                remarkString.contains("Co-Driver(s): ") -> {
                    val oldString = context.getString(R.string.eld_auth_co_drivers_remark_note)
                    val arg1 = remarkString.substringAfter("Co-Driver(s): ")
                    String.format(oldString, arg1)
                }
                // Matching the enum's note text returns a fixed localized sentence and discards
                // the rest of the remark.
                remarkString.contains(EldAuthenticationRemarkEvent.ActionType.DRIVER_AUTHENTICATE.note) -> {
                    context.getString(R.string.eld_authenticate_note)
                }
                else -> {
                    ""
                }
            }
        }
        // Same order-dependent matching as authentication: the co-driver removal marker is tried
        // first, then the unauthenticate note, and any other remark becomes an empty string.
        EldUnAuthentication -> {
            when {
                remarkString.contains("Co-driver Removed: ") -> {
                    val oldString = context.getString(R.string.eld_auth_co_drivers_logged_out_remark_note)
                    val arg1 = remarkString.substringAfter("Co-driver Removed: ")
                    String.format(oldString, arg1)
                }
                remarkString.contains(EldAuthenticationRemarkEvent.ActionType.DRIVER_UNAUTHENTICATE.note) -> {
                    context.getString(R.string.eld_unauthenticate_note)
                }
                else -> {
                    ""
                }
            }
        }
        // Whatever follows the English prefix, such as the vehicle or trailer it names, becomes
        // the template's argument.
        PreTripDvirNotPerformed -> {
            val oldString = context.getString(R.string.pre_trip_dvir_not_perf_remark_note)
            val arg1 = remarkString.substringAfter("Pre-trip DVIR not performed for ")
            String.format(oldString, arg1)
        }
        // Everything after the colon, including the leading space, is passed as the odometer
        // value.
        StartOfDayOdo -> {
            val oldString = context.getString(R.string.start_of_day_odometer_remark_note)
            val arg1 = remarkString.substringAfter("Start of day odometer:")
            String.format(oldString, arg1)
        }
        // Two English spellings of the same phrase are accepted and replaced in place; any other
        // remark is returned unchanged.
        StartTimeOfDay -> {
            when {
                remarkString.contains("Start Time Of Day changed to:") -> {
                    remarkString.replace(
                        "Start Time Of Day changed to:",
                        context.getString(R.string.start_time_of_day_changed)
                    )
                }
                remarkString.contains("StartTimeOfDay changed to:") -> {
                    remarkString.replace(
                        "StartTimeOfDay changed to:",
                        context.getString(R.string.start_time_of_day_changed)
                    )
                }
                else -> remarkString
            }
        }
        // English "Attached" and "Detached" markers are translated first. Next the remark is
        // checked against the localized templates with their "%s" placeholders removed. A remark
        // that already contains localized text is returned as it is, so it is not formatted a
        // second time. Anything else becomes an empty string.
        SwitchTrailer -> {
            when {
                remarkString.contains("Attached Trailer(s) ") -> {
                    val oldString = context.getString(R.string.st_attached_trailer_note)
                    val arg1 = remarkString.substringAfter("Attached Trailer(s) ")
                    String.format(oldString, arg1)
                }
                remarkString.contains("Detached Trailer(s) ") -> {
                    val oldString = context.getString(R.string.st_detached_trailer_note)
                    val arg1 = remarkString.substringAfter("Detached Trailer(s) ")
                    String.format(oldString, arg1)
                }
                // Removing "%s" leaves the fixed part of each template, so a remark produced
                // earlier from the same template will contain that fixed part.
                remarkString.contains(context.getString(R.string.st_attached_trailer_note).replace("%s", "")) ||
                    remarkString.contains(context.getString(R.string.st_detached_trailer_note).replace("%s", "")) -> {
                    remarkString
                }
                else -> {
                    ""
                }
            }
        }
        // Uses exactly the same three-step matching as SwitchTrailer; only the event type differs.
        SwitchUnlistedTrailer -> {
            when {
                remarkString.contains("Attached Trailer(s) ") -> {
                    val oldString = context.getString(R.string.st_attached_trailer_note)
                    val arg1 = remarkString.substringAfter("Attached Trailer(s) ")
                    String.format(oldString, arg1)
                }
                remarkString.contains("Detached Trailer(s) ") -> {
                    val oldString = context.getString(R.string.st_detached_trailer_note)
                    val arg1 = remarkString.substringAfter("Detached Trailer(s) ")
                    String.format(oldString, arg1)
                }
                remarkString.contains(context.getString(R.string.st_attached_trailer_note).replace("%s", "")) ||
                    remarkString.contains(context.getString(R.string.st_detached_trailer_note).replace("%s", "")) -> {
                    remarkString
                }
                else -> {
                    ""
                }
            }
        }
        // Formats the old and new vehicle into the switch-vehicle template.
        SwitchVehicle -> {
            val oldString = context.getString(R.string.st_switch_vehicle_note)
            // For "Switched vehicle A to B", arg1 is "A" and arg2 is "B"; the "to" split uses the
            // first " to " in the remark.
            val arg1 = remarkString.substringAfter("Switched vehicle ").substringBefore(" to ")
            val arg2 = remarkString.substringAfter(" to ")
            String.format(oldString, arg1, arg2)
        }
        // The stored remark is ignored, and a fixed localized login sentence is returned.
        Login -> {
            context.getString(R.string.eld_login_remark_note)
        }
        Logout -> {
            context.getString(R.string.eld_logout_remark_note)
        }
        // Equality matching means only VbusConnected reaches this branch; VbusConnectedRemark goes
        // to the final else and keeps its stored text unless that text matches the exact phrase
        // checked there.
        VbusConnected -> {
            context.getString(R.string.vbus_connected_remark_note)
        }
        // As above, VbusDisconnectedRemark is not matched here and goes to the final else.
        VbusDisconnected -> {
            context.getString(R.string.vbus_disconnected_remark_note)
        }
        // Three types share the added-exception template; for "Added X", the argument becomes "
        // X", with its leading space.
        AddedException, AgriculturalOperations, StateOfEmergency -> {
            val oldString = context.getString(R.string.added_exception_note)
            val arg1 = remarkString.substringAfter("Added")
            String.format(oldString, arg1)
        }
        // Mirrors the added case, splitting on the first "Removed" in the remark.
        RemovedException -> {
            val oldString = context.getString(R.string.removed_exception_note)
            val arg1 = remarkString.substringAfter("Removed")
            String.format(oldString, arg1)
        }
        // Fixed localized text; the remark's own wording is discarded.
        TollRoadBegin -> {
            context.getString(R.string.start_toll_road_remark_note)
        }
        TollRoadEnd -> {
            context.getString(R.string.end_toll_road_remark_note)
        }
        // Off-road and on-road remarks likewise return fixed localized sentences.
        OffRoad -> {
            context.getString(R.string.off_road_remark_note)
        }
        OnRoad -> {
            context.getString(R.string.on_road_remark_note)
        }
        // Uses startsWith, so a marker has to begin the remark. "Co-Driver(s): " is tried before
        // "Co-driver Added: ". Unlike the authentication branch, a remark with neither marker is
        // returned unchanged.
        CoDriverAdded -> {
            when {
                remarkString.startsWith("Co-Driver(s): ") -> {
                    val oldString = context.getString(R.string.eld_auth_co_drivers_remark_note)
                    val arg1 = remarkString.substringAfter("Co-Driver(s): ")
                    String.format(oldString, arg1)
                }
                remarkString.startsWith("Co-driver Added: ") -> {
                    val oldString = context.getString(R.string.eld_auth_co_drivers_logged_in_remark_note)
                    val arg1 = remarkString.substringAfter("Co-driver Added: ")
                    String.format(oldString, arg1)
                }
                else -> remarkString
            }
        }
        // There is no guard, so a remark without the marker is passed whole as the template
        // argument.
        CoDriverRemoved -> {
            val oldString = context.getString(R.string.eld_auth_co_drivers_logged_out_remark_note)
            val arg1 = remarkString.substringAfter("Co-driver Removed: ")
            String.format(oldString, arg1)
        }
        else -> {
            // Only an exact, whole-string match is translated; because the phrase is the entire
            // remark, the result is just the localized resource text.
            if (remarkString == "Automatic Transition") {
                remarkString.replace(
                    "Automatic Transition",
                    context.getString(R.string.automatic_transition_remark_note)
                )
            } else {
                remarkString
            }
        }
    }
}

/**
 * Returns true if any one of the library predicates or the type checks holds; the checks are
 * independent, so their order does not change the result.
 */
fun REventType.isAnnotateEditOnly(): Boolean {
    return this.isCertificationType() ||
        this.isInterType() ||
        this.isPowerType() ||
        this.isLoginOrLogout() ||
        this is EldAuthentication || this is EldUnAuthentication ||
        this is MalDiag
}

/**
 * Uses is-tests against the library's category types, so a type is counted when it is, or extends,
 * any of the listed groups.
 */
fun REventType.isEldEventType(): Boolean {
    return this is DutyStatus ||
        this is Intermediate ||
        this is PC ||
        this is YM ||
        this is Certify ||
        this is EldLoginLogout ||
        this is Power ||
        this is MalDiag ||
        this is Deferral ||
        this is CanCycle ||
        this is ROperatingZone ||
        this is CanAdlHours
}

/**
 * Returns true only for types that are instances of Internal.
 */
fun REventType.isInternalRemark(): Boolean = this is Internal

/**
 * Maps special driving types onto the base duty status that they count as. The first group is
 * checked first, so a type meeting both that group and the yard-moves check becomes OffDuty. Any
 * other type is returned unchanged.
 */
fun REventType.adjustForSpecialEvents(): REventType {
    return when {
        isPersonalConveyance() ||
            isAgriculturalOperations() ||
            isStateOfEmergency() ||
            isExcludeDriveTime() -> OffDuty
        isYardMoves() -> OnDuty
        else -> this
    }
}

/**
 * Uses equality, so only these two exact values count as DVIR types.
 */
fun REventType.isDvirType(): Boolean {
    return this == DvirCompleted || this == PreTripDvirNotPerformed
}

/**
 * Returns a "compatible" version of event string names,
 * using the remark names in place of Vbus Connected and Vbus Disconnected.
 */
val REventType.compatStrName: String
    /**
     * The JvmName keeps this getter from compiling to the same JVM signature as the
     * getCompatStrName function below.
     */
    @JvmName("compatStrNameOf") get() = getCompatStrName()

/**
 * Swaps the two Vbus event types for the strName of their remark counterparts; all other types
 * return their own strName.
 */
fun REventType.getCompatStrName() = when (this) {
    VbusConnected -> VbusConnectedRemark.strName
    VbusDisconnected -> VbusDisconnectedRemark.strName
    else -> {
        this.strName
    }
}

/**
 * Returns a "compatible" name for the operating zone.
 */
fun ROperatingZone.getCompatStrName() = when (this) {
    // Only the two Canadian zones and Mexico get distinct names; USAZone and any other zone fall
    // through to "USA".
    CanSouthZone -> "CanadaSouth"
    CanNorthZone -> "CanadaNorth"
    MexZone -> "Mexico"
    else -> {
        "USA"
    }
}
