/*
 * Sorts REventType values into groups through Boolean extension predicates, so callers can ask
 * about an event type without writing their own type checks. Most predicates test a single type.
 * The broader ones (isFMCSAType, isCCMTAType, isParsableString, isDutyStatusType, isOffDutyType,
 * isOnDutyType) join several tests with `||`. Some tests use `is`, which also matches subtypes,
 * and others use `==`, which matches only the named value, so swapping one form for the other can
 * change which values match. None of the predicates keep any state, and they can be called in any
 * order.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanCycle
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanCycle2
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.model.PC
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
import com.solnonia.hosrules.model.RulesetChanged
import com.solnonia.hosrules.model.ShippingDocChanged
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.SpecialEvents
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.model.SwitchUnlistedTrailer
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves

// region TypeExtensions

fun REventType.isFMCSAType(): Boolean {
    // Returns true if the type is an instance of any of the thirteen listed types. Group types
    // such as DutyStatus, Power and MalDiag are tested with `is`, so every subtype of them matches
    // as well.
    return (this is DutyStatus
        || this is Intermediate
        || this is PC
        || this is YM
        || this is Certify
        || this is EldLoginLogout
        || this is Power
        || this is MalDiag
        || this is AssumeRoleAsActiveDriver
        || this is RemoveRoleAsActiveDriver
        || this is AddedException
        || this is RemovedException
        || this is SpecialEvents)
}

/**
 * Accepts everything isFMCSAType accepts and adds Deferral, CanCycle, ROperatingZone and
 * CanAdlHours, so no type can pass isFMCSAType and fail this check.
 */
fun REventType.isCCMTAType(): Boolean {
    // The `||` chain stops at the first true result, so the extra checks below run only when
    // isFMCSAType returns false.
    return (isFMCSAType()
        || this is Deferral
        || this is CanCycle
        || this is ROperatingZone
        || this is AssumeRoleAsActiveDriver
        || this is RemoveRoleAsActiveDriver
        || this is CanAdlHours)
}

/**
 * Returns true only for the values listed here. Any other type, for example Remark or Certify,
 * gets false, so a new event type must be added to this list before it can pass.
 */
fun REventType.isParsableString(): Boolean {
    // The single values are compared with `==`, while Power, EldLoginLogout and DutyStatus at the
    // end of the chain are tested with `is`, so any subtype of those three also matches.
    return (this == AddedException
        || this == RemovedException
        || this == AssumeRoleAsActiveDriver
        || this == RemoveRoleAsActiveDriver
        || this == BorderCrossing
        || this == CycleChanged
        || this == DiagMissing
        || this == DiagSync
        || this == DvirCompleted
        || this == EldAuthentication
        || this == EldUnAuthentication
        || this == PersonalConveyance
        || this == ClearPC
        || this == PreTripDvirNotPerformed
        || this == RulesetChanged
        || this == ShippingDocChanged
        || this == StartOfDayOdo
        || this == StartTimeOfDay
        || this == SwitchTrailer
        || this == SwitchUnlistedTrailer
        || this == SwitchVehicle
        || this == YardMoves
        || this == ClearYM
        || this == VbusConnected
        || this == VbusDisconnected
        || this == AgriculturalOperations
        || this == StateOfEmergency
        || this == CoDriverAdded
        || this == CoDriverRemoved
        || this == TollRoadBegin
        || this == TollRoadEnd
        || this == OffRoad
        || this == OnRoad
        || this is Power
        || this is EldLoginLogout
        || this is DutyStatus)
}

// endregion

// region DutyStatus Type Extensions
fun REventType.isDutyStatus(): Boolean = this is DutyStatus

/**
 * Accepts more than isDutyStatus: DutyStatus plus five special-status kinds. Those five are tested
 * through their own predicates, so a change to any of those predicates also changes this result.
 */
fun REventType.isDutyStatusType(): Boolean {
    // Uses the same five kinds as isOffDutyType plus YardMoves, which isOffDutyType leaves out.
    return (
        this is DutyStatus
            || isAgriculturalOperations()
            || isStateOfEmergency()
            || isExcludeDriveTime()
            || isPersonalConveyance()
            || isYardMoves()
        )
}
// endregion

// region Exception Type Extensions

fun REventType.isExceptionType(): Boolean = this is AddedException || this is RemovedException

// endregion

// region State of Emergency Type Extensions

fun REventType.isAgriculturalOperations(): Boolean = this is AgriculturalOperations

/**
 * Also used by isDutyStatusType.
 */
fun REventType.isStateOfEmergency(): Boolean = this is StateOfEmergency

/**
 * Also used by isDutyStatusType.
 */
fun REventType.isExcludeDriveTime(): Boolean = this is ExcludeDriveTime

// endregion

// region Cycle Type Extensions

fun REventType.isCycleChanged(): Boolean = this is CycleChanged

// endregion

// region HazMat BeginBreak Type Extensions

fun REventType.isHazMatBeginBreak(): Boolean = this is HazMatBeginBreak

/**
 * Kept separate from isHazMatBeginBreak, so each begin-break kind is tested on its own.
 */
fun REventType.isAsphaltBeginBreak(): Boolean = this is AsphaltBeginBreak

// endregion

// region OffDuty Type Extensions

fun REventType.isOffDuty(): Boolean = this is OffDuty

// endregion

// region Sleeper Type Extensions

fun REventType.isSleeper(): Boolean = this is Sleeper

// endregion

// region Driving Type Extensions

fun REventType.isDriving(): Boolean = this is Driving

// endregion

// region OnDuty Type Extensions

fun REventType.isOnDuty(): Boolean = this is OnDuty

// endregion

// region WaitingAtSite Type Extensions

fun REventType.isWaitingAtSite(): Boolean = this == WaitingAtSite

// endregion

// region Remark Type Extensions

fun REventType.isRemark(): Boolean = this == Remark

/**
 * Compares against StartOfDayOdo itself, not Remark, and does not call isRemark.
 */
fun REventType.isStartOfDayOdoRemark(): Boolean = this == StartOfDayOdo

// endregion

// region Intermediate Type Extensions

fun REventType.isInter(): Boolean = this is Inter
/**
 * Tests only InterRP. Use isInterType to match any Intermediate.
 */
fun REventType.isInterRP(): Boolean = this is InterRP
/**
 * Tests the broader Intermediate type, while isInter and isInterRP each test one specific type.
 */
fun REventType.isInterType(): Boolean = this is Intermediate

// endregion

// region Personal Conveyance Type Extensions

fun REventType.isPersonalConveyance(): Boolean = this is PersonalConveyance

/**
 * Tests ClearPC with its own `is` check, separate from isPersonalConveyance and isPcOrYmType.
 */
fun REventType.isClearPC(): Boolean = this is ClearPC

// endregion

// region Yard Moves Type Extensions

fun REventType.isYardMoves(): Boolean = this is YardMoves

/**
 * Tests ClearYM with its own `is` check, separate from isYardMoves and isPcOrYmType.
 */
fun REventType.isClearYM(): Boolean = this is ClearYM

// endregion

// region Yard Moves and Personal Conveyance Type Extensions

fun REventType.isPcOrYmType(): Boolean = this is PC || this is YM

// endregion

// region Certify Type Extensions

fun REventType.isCertificationType(): Boolean = this is Certify

// endregion

// region Login, Logout Extensions

fun REventType.isLogin(): Boolean = this is Login

/**
 * Tests Logout, not the EldLoginLogout group used by isFMCSAType and isParsableString.
 */
fun REventType.isLogout(): Boolean = this is Logout

/**
 * Accepts only Login or Logout; any other EldLoginLogout type returns false here.
 */
fun REventType.isLoginOrLogout(): Boolean = isLogin() || isLogout()

// endregion

// region PowerOn, PowerOff, Power Extensions

fun REventType.isPowerOn(): Boolean = this is PowerOn

/**
 * The RP variants have their own predicates, separate from isPowerOn and isPowerOff.
 */
fun REventType.isPowerOnRP(): Boolean = this is PowerOnRP

/**
 * Has its own predicate, separate from the RP variant.
 */
fun REventType.isPowerOff(): Boolean = this is PowerOff

/**
 * Has its own predicate, separate from isPowerOff.
 */
fun REventType.isPowerOffRP(): Boolean = this is PowerOffRP

/**
 * Tests the whole Power type, while the four predicates above each test one specific type.
 */
fun REventType.isPowerType(): Boolean = this is Power

// endregion

// region Malfunction Type Extensions

fun REventType.isMalfunction(): Boolean = this is Malfunction

/**
 * Has its own predicate, separate from isMalfunction.
 */
fun REventType.isMalfunctionClear(): Boolean = this is MalfunctionClear

// endregion

// region Diagnostic Type Extensions

fun REventType.isDiagnostic(): Boolean = this is Diagnostic

/**
 * Has its own predicate, separate from isDiagnostic.
 */
fun REventType.isDiagnosticClear(): Boolean = this is DiagnosticClear

// endregion

// region ADL Hours Type Extensions

fun REventType.isCanAdlHoursType(): Boolean = this is CanAdlHours

// endregion

// region Off Duty Deferral Type Extensions
fun REventType.isCanOffDutyDeferNone(): Boolean = this is CanOffDutyDeferNone

/**
 * Has its own predicate, separate from the other deferral values.
 */
fun REventType.isCanOffDutyDeferDay1(): Boolean = this is CanOffDutyDeferDay1

/**
 * Has its own predicate, separate from the other deferral values.
 */
fun REventType.isCanOffDutyDeferDay2(): Boolean = this is CanOffDutyDeferDay2

/**
 * Tests the Deferral type directly instead of combining the three predicates above, so any
 * Deferral type matches even if no predicate above covers it.
 */
fun REventType.isCanOffDutyDeferType(): Boolean = this is Deferral
// endregion

// region CanCycle Extensions
fun REventType.isCanCycle1(): Boolean = this is CanCycle1

/**
 * Has its own predicate, separate from isCanCycle1.
 */
fun REventType.isCanCycle2(): Boolean = this is CanCycle2

/**
 * Accepts only CanCycle1 and CanCycle2 through their predicates, while isCCMTAType tests the
 * broader `is CanCycle`.
 */
fun REventType.isCanCycleType(): Boolean = this.isCanCycle1() || this.isCanCycle2()
// endregion

// region Operating Zones Type Extensions

fun REventType.isCanNorthZone(): Boolean = this is CanNorthZone

/**
 * Has its own predicate, separate from the other zones.
 */
fun REventType.isCanSouthZone(): Boolean = this is CanSouthZone

/**
 * Has its own predicate, separate from the other zones.
 */
fun REventType.isUSAZone(): Boolean = this is USAZone

/**
 * Has its own predicate, separate from the other zones.
 */
fun REventType.isMexZone(): Boolean = this is MexZone

/**
 * Combines exactly the four zone predicates above, while isCCMTAType tests `is ROperatingZone`; a
 * zone type without its own predicate here would fail this check.
 */
fun REventType.isOperatingZoneType(): Boolean = (
    isCanSouthZone() || isCanNorthZone()
        || isUSAZone() || isMexZone()
    )

// endregion

fun REventType.isOffDutyType(): Boolean {
    // Compares single values with `==`. For example, PersonalConveyance returns true here and
    // false from isOnDutyType, and Sleeper returns false here.
    return (
        this == OffDuty
            || this == AgriculturalOperations
            || this == StateOfEmergency
            || this == ExcludeDriveTime
            || this == PersonalConveyance
        )
}

/**
 * Accepts only OnDuty and YardMoves; Driving, WaitingAtSite and Sleeper all return false.
 */
fun REventType.isOnDutyType(): Boolean = this == OnDuty || this == YardMoves
