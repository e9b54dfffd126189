/*
 * Defines each event type the rules model handles as a singleton object carrying a numeric type, a
 * numeric code and a string name. The objects sit under intermediate subclasses grouped by type
 * number. The Boolean properties on the sealed base forward to extension functions, so callers can
 * classify an event with property syntax. getEventTypeFrom turns a stored name back into its
 * object, and toString returns that same name, so a type survives a round trip through text. Some
 * objects share both numbers, so the name, not the numbers, is what tells them apart.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isAsphaltBeginBreak
import com.solnonia.hosrules.extensions.isCCMTAType
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.extensions.isCanCycle1
import com.solnonia.hosrules.extensions.isCanCycle2
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isClearYM
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isFMCSAType
import com.solnonia.hosrules.extensions.isHazMatBeginBreak
import com.solnonia.hosrules.extensions.isInter
import com.solnonia.hosrules.extensions.isInterRP
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLogin
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isMexZone
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerOff
import com.solnonia.hosrules.extensions.isPowerOffRP
import com.solnonia.hosrules.extensions.isPowerOn
import com.solnonia.hosrules.extensions.isPowerOnRP
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isStartOfDayOdoRemark
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isUSAZone
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isYardMoves

/**
 * Sealed, so every direct subclass must sit in this package and module. type groups related
 * events, code numbers them within the group, and strName is the text used for lookup and
 * printing.
 */
sealed class REventType(val type: Int, val code: Int, val strName: String) {
    /**
     * Each property calls the imported function of the same name from the extensions package. The
     * call resolves to that function because the member here is a Boolean property and cannot be
     * invoked. Nothing is cached: each read calls the function again.
     */
    val isAgriculturalOperations: Boolean get() = isAgriculturalOperations()
    val isAsphaltBeginBreak: Boolean get() = isAsphaltBeginBreak()
    val isCCMTAType: Boolean get() = isCCMTAType()
    val isCanAdlHoursType: Boolean get() = isCanAdlHoursType()
    val isCanCycle1: Boolean get() = isCanCycle1()
    val isCanCycle2: Boolean get() = isCanCycle2()
    val isCanCycleType: Boolean get() = isCanCycleType()
    val isCanNorthZone: Boolean get() = isCanNorthZone()
    val isCanOffDutyDeferDay1: Boolean get() = isCanOffDutyDeferDay1()
    val isCanOffDutyDeferDay2: Boolean get() = isCanOffDutyDeferDay2()
    val isCanOffDutyDeferNone: Boolean get() = isCanOffDutyDeferNone()
    val isCanOffDutyDeferType: Boolean get() = isCanOffDutyDeferType()
    val isCanSouthZone: Boolean get() = isCanSouthZone()
    val isCertificationType: Boolean get() = isCertificationType()
    val isClearPC: Boolean get() = isClearPC()
    val isClearYM: Boolean get() = isClearYM()
    val isCycleChanged: Boolean get() = isCycleChanged()
    val isDiagnostic: Boolean get() = isDiagnostic()
    val isDiagnosticClear: Boolean get() = isDiagnosticClear()
    val isDriving: Boolean get() = isDriving()
    val isDutyStatus: Boolean get() = isDutyStatus()
    val isDutyStatusType: Boolean get() = isDutyStatusType()
    val isExcludeDriveTime: Boolean get() = isExcludeDriveTime()
    val isFMCSAType: Boolean get() = isFMCSAType()
    val isHazMatBeginBreak: Boolean get() = isHazMatBeginBreak()
    val isInter: Boolean get() = isInter()
    val isInterRP: Boolean get() = isInterRP()
    val isInterType: Boolean get() = isInterType()
    val isLogin: Boolean get() = isLogin()
    val isLoginOrLogout: Boolean get() = isLoginOrLogout()
    val isLogout: Boolean get() = isLogout()
    val isMalfunction: Boolean get() = isMalfunction()
    val isMalfunctionClear: Boolean get() = isMalfunctionClear()
    val isMexZone: Boolean get() = isMexZone()
    val isOffDuty: Boolean get() = isOffDuty()
    val isOffDutyType: Boolean get() = isOffDutyType()
    val isOnDuty: Boolean get() = isOnDuty()
    val isOnDutyType: Boolean get() = isOnDutyType()
    val isOperatingZoneType: Boolean get() = isOperatingZoneType()
    val isPcOrYmType: Boolean get() = isPcOrYmType()
    val isPersonalConveyance: Boolean get() = isPersonalConveyance()
    val isPowerOff: Boolean get() = isPowerOff()
    val isPowerOffRP: Boolean get() = isPowerOffRP()
    val isPowerOn: Boolean get() = isPowerOn()
    val isPowerOnRP: Boolean get() = isPowerOnRP()
    val isPowerType: Boolean get() = isPowerType()
    val isRemark: Boolean get() = isRemark()
    val isSleeper: Boolean get() = isSleeper()
    val isStartOfDayOdoRemark: Boolean get() = isStartOfDayOdoRemark()
    val isStateOfEmergency: Boolean get() = isStateOfEmergency()
    val isUSAZone: Boolean get() = isUSAZone()
    val isWaitingAtSite: Boolean get() = isWaitingAtSite()
    /**
     * Adding a function to the extensions package does not add a property here; each property
     * needs its own line and its own import.
     */
    val isYardMoves: Boolean get() = isYardMoves()

    /** The type's name as getEventTypeFrom reads it back (the text that intents and messages carry). */
    override fun toString(): String = strName
}

/**
 * OffDuty through OnDuty share type 1 and take codes 1 to 4 in the order they are declared.
 */
object OffDuty : DutyStatus(1, 1, "OffDuty")
object Sleeper : DutyStatus(1, 2, "Sleeper")
object Driving : DutyStatus(1, 3, "Driving")
object OnDuty : DutyStatus(1, 4, "OnDuty")
object WaitingAtSite : DutyStatus(1, 1, "WaitingAtSite")

/**
 * Inter and InterRP share type 2 and differ only by code.
 */
object Inter : Intermediate(2, 1, "Inter")
object InterRP : Intermediate(2, 2, "InterRP")

/**
 * PersonalConveyance and PersonalUse carry the same type and code, and so do ClearPC and ClearPU,
 * so only strName separates each pair. The clear objects in this group take code 0.
 */
object PersonalConveyance : PC(3, 1, "PersonalConveyance")
object ClearPC : PC(3, 0, "ClearPC")
object PersonalUse : PC(3, 1, "PersonalUse")
object ClearPU : PC(3, 0, "ClearPU")
/**
 * YardMoves uses code 2 under the same type 3 as conveyance, and ClearYM shares code 0 with the
 * conveyance clears, so type and code alone cannot say which clear an event is.
 */
object YardMoves : YM(3, 2, "YardMoves")
object ClearYM : YM(3, 0, "ClearYM")

/** The code is the highest certification count an event can carry. */
object Certify : REventType(4, 9, "Certify")

/**
 * Login and Logout use type 5 with codes 1 and 2.
 */
object Login : EldLoginLogout(5, 1, "Login")
object Logout : EldLoginLogout(5, 2, "Logout")

/**
 * Power events use type 6; each RP variant takes the code just after its plain counterpart, 2
 * after 1 and 4 after 3.
 */
object PowerOn : Power(6, 1, "PowerOn")
object PowerOnRP : Power(6, 2, "PowerOnRP")
object PowerOff : Power(6, 3, "PowerOff")
object PowerOffRP : Power(6, 4, "PowerOffRP")

/**
 * All seven malfunctions share type 7 and code 1. The character argument is the only value besides
 * strName that differs between them, and each letter appears once in this group. The clear objects
 * below reuse the same letters under code 2.
 */
object MalPower : Malfunction(7, 1, 'P', "MalPower")
object MalSync : Malfunction(7, 1, 'E', "MalSync")
object MalTime : Malfunction(7, 1, 'T', "MalTime")
object MalPos : Malfunction(7, 1, 'L', "MalPos")
object MalRecord : Malfunction(7, 1, 'R', "MalRecord")
object MalTransfer : Malfunction(7, 1, 'S', "MalTransfer")
object MalOther : Malfunction(7, 1, 'O', "MalOther")
object MalPowerClear : MalfunctionClear(7, 2, 'P', "MalPowerClear")
object MalSyncClear : MalfunctionClear(7, 2, 'E', "MalSyncClear")
object MalTimeClear : MalfunctionClear(7, 2, 'T', "MalTimeClear")
object MalPosClear : MalfunctionClear(7, 2, 'L', "MalPosClear")
object MalRecordClear : MalfunctionClear(7, 2, 'R', "MalRecordClear")
object MalTransferClear : MalfunctionClear(7, 2, 'S', "MalTransferClear")
object MalOtherClear : MalfunctionClear(7, 2, 'O', "MalOtherClear")
/**
 * Diagnostics also use type 7, with code 3 for events and 4 for their clears. Both lists use the
 * digits 1 to 6 as the character, in the same order.
 */
object DiagPower : Diagnostic(7, 3, '1', "DiagPower")
object DiagSync : Diagnostic(7, 3, '2', "DiagSync")
object DiagMissing : Diagnostic(7, 3, '3', "DiagMissing")
object DiagTransfer : Diagnostic(7, 3, '4', "DiagTransfer")
object DiagUnidentified : Diagnostic(7, 3, '5', "DiagUnidentified")
object DiagOther : Diagnostic(7, 3, '6', "DiagOther")
object DiagPowerClear : DiagnosticClear(7, 4, '1', "DiagPowerClear")
object DiagSyncClear : DiagnosticClear(7, 4, '2', "DiagSyncClear")
object DiagMissingClear : DiagnosticClear(7, 4, '3', "DiagMissingClear")
object DiagTransferClear : DiagnosticClear(7, 4, '4', "DiagTransferClear")
object DiagUnidentifiedClear : DiagnosticClear(7, 4, '5', "DiagUnidentifiedClear")
object DiagOtherClear : DiagnosticClear(7, 4, '6', "DiagOtherClear")

/**
 * Audit objects use type 9 with codes 1 to 7, one for each object.
 */
object GpsNoFix : Audit(9, 1, "GpsNoFix")
object VbusConnected : Audit(9, 2, "VbusConnected")
object TabletNotCharging : Audit(9, 3, "TabletNotCharging")
object SyncEngine : Audit(9, 4, "SyncEngine")
object DataTransferMonitoring : Audit(9, 5, "DataTransferMonitoring")
object UnconfirmedDataTransfer : Audit(9, 6, "UnconfirmedDataTransfer")
object VbusDisconnected : Audit(9, 7, "VbusDisconnected")

object ExcludeDriveTime : SpecialEvents(10, 1, "ExcludeDriveTime")
/**
 * AgriculturalOperations and StateOfEmergency are the two types that
 * RDriverHistory.exceptionsAdded maps straight to an exception without reading the note.
 * ExcludeDriveTime yields an empty list there.
 */
object AgriculturalOperations : SpecialEvents(10, 2, "AgriculturalOperations")
object StateOfEmergency : SpecialEvents(10, 3, "StateOfEmergency")

/**
 * Internal remarks use type 11 with codes mostly spaced by ten per subject. Begin/end and on/off
 * pairs take consecutive codes, such as 20 and 21 or 110 and 111.
 */
object Remark : Internal(11, 1, "Remark")
/**
 * These two are the only internal types whose note RDriverHistory parses into exception lists:
 * added for the first, removed for the second.
 */
object AddedException : Internal(11, 10, "AddedExceptionRemark")
object RemovedException : Internal(11, 11, "RemovedExceptionRemark")
object AsphaltBeginBreak : Internal(11, 20, "AsphaltBeginBreakRemark")
object AsphaltEndBreak : Internal(11, 21, "AsphaltEndBreakRemark")
/**
 * Several strName values here are phrases with spaces, hyphens or a trailing colon, as in
 * "StartTimeOfDay changed to:". getEventTypeFrom compares them exactly, including case and
 * punctuation.
 */
object AssumeRoleAsActiveDriver : Internal(11, 30, "Assuming Role as Active Driver")
object RemoveRoleAsActiveDriver : Internal(11, 31, "Removed as Active Driver")
object BorderCrossing : Internal(11, 40, "BorderCrossingRemark")
object CargoSecurement : Internal(11, 50, "CargoSecurementRemark")
object CarrierInformationChanged : Internal(11, 60, "CarrierInformationChangedRemark")
/**
 * Code 69 starts a run of consecutive codes that goes up to 77, instead of the usual steps of ten.
 */
object CanadianExemptionDeclared : Internal(11, 69, "Canadian exemption remark")
object CoDriverAdded : Internal(11, 70, "Co-driver Added")
object CoDriverRemoved : Internal(11, 71, "Co-driver Removed")
object ErodsFileTransfer : Internal(11, 72, "eRODS file transfer")
/**
 * The Begin and End names differ only in their last word, so a lookup has to use the full text; a
 * prefix test would match both.
 */
object HOSExemptBegin : Internal(11, 73, "HOS Exemp Remark Begin")
object HOSExemptEnd : Internal(11, 74, "HOS Exemp Remark End")
object PaperLogMode : Internal(11, 75, "Paper Log Mode")
object PassengerSeatMovingVehicleBegin : Internal(11, 76, "Begin of In Passenger Seat of Moving Vehicle")
object PassengerSeatMovingVehicleEnd : Internal(11, 77, "End of In Passenger Seat of Moving Vehicle")
/**
 * CycleChanged is an internal remark of type 11 and is separate from the type 21 CanCycle objects
 * further down.
 */
object CycleChanged : Internal(11, 80, "Cycle Changed")
object DvirCompleted : Internal(11, 90, "DvirCompletedRemark")
object EldAuthentication : Internal(11, 100, "EldAuthenticationRemark")
object EldUnAuthentication : Internal(11, 101, "EldUnauthenticationRemark")
object SleeperBerthPairingEnabled : Internal(11, 110, "SB/Off Duty Pairing Enabled")
object SleeperBerthPairingDisabled : Internal(11, 111, "SB/Off Duty Pairing Disabled")
object HazMatBeginBreak : Internal(11, 120, "HazMatBeginBreakRemark")
object HazMatEndBreak : Internal(11, 121, "HazMatEndBreakRemark")
object OffRoad : Internal(11, 130, "OffRoadRemark")
object OnRoad : Internal(11, 131, "OnRoadRemark")
object OperatingZoneChanged : Internal(11, 140, "Operating Zone Changed")
object PreTripDvirNotPerformed : Internal(11, 150, "PreTripDvirNotPerformedRemark")
object RulesetChanged : Internal(11, 160, "RulesetChangedRemark")
object ShippingDocChanged : Internal(11, 170, "ShippingDocChanged")
object StartOfDayOdo : Internal(11, 180, "StartOfDayOdoRemark")
object StartTimeOfDay : Internal(11, 190, "StartTimeOfDay changed to:")
object SwitchVehicle : Internal(11, 200, "SwitchVehicleRemark")
object SwitchTrailer : Internal(11, 201, "SwitchTrailerRemark")
object SwitchUnlistedTrailer : Internal(11, 202, "SwitchUnlistedTrailer")
object TollRoadBegin : Internal(11, 210, "TollRoadBeginRemark")
object TollRoadEnd : Internal(11, 211, "TollRoadEndRemark")
object EldIdentifier : Internal(11, 212, "Eld Identifier")
/**
 * These remark forms sit in type 11 beside the type 9 VbusConnected and VbusDisconnected audit
 * objects. Each has its own strName, so a lookup returns whichever one's exact text was stored.
 */
object VbusConnectedRemark : Internal(11, 220, "VbusConnectedRemark")
object VbusDisconnectedRemark : Internal(11, 221, "VbusDisconnectedRemark")

/**
 * Deferral choices use type 20 with codes 0, 1 and 2 in the order they are declared.
 */
object CanOffDutyDeferNone : Deferral(20, 0, "CanOffDutyDeferNone")
object CanOffDutyDeferDay1 : Deferral(20, 1, "CanOffDutyDeferDay1")
object CanOffDutyDeferDay2 : Deferral(20, 2, "CanOffDutyDeferDay2")

/**
 * CanCycle1 and CanCycle2 use type 21 with codes 1 and 2.
 */
object CanCycle1 : CanCycle(21, 1, "CanCycle1")
object CanCycle2 : CanCycle(21, 2, "CanCycle2")

/**
 * Operating zones use type 22 with codes 1 to 4. getEventTypeFrom also accepts a shorter country
 * alias for each, such as "USA" for USAZone.
 */
object CanSouthZone : ROperatingZone(22, 1, "CanSouthZone")
object CanNorthZone : ROperatingZone(22, 2, "CanNorthZone")
object USAZone : ROperatingZone(22, 3, "USAZone")
object MexZone : ROperatingZone(22, 4, "MexZone")

object CanAdlHoursOption1 : CanAdlHours(23, 1, "CanAdlHoursOption1")
object CanAdlHoursOption2 : CanAdlHours(23, 1, "CanAdlHoursOption2")

/**
 * Finds the event object for a stored name by exact, case-sensitive match, checking branches from
 * top to bottom. Null or unknown text gives null, so the result type is REventType?. Every object
 * declared above maps back to itself except PersonalUse and ClearPU. Example: "Driving" gives
 * Driving, while "driving" gives null.
 */
fun getEventTypeFrom(s: String?) = when (s) {
        // The branch values are property reads, not constants, so the first match wins. Two
        // objects or aliases with the same text would leave the later branch unreachable, so every
        // name and alias must stay unique.
        OffDuty.strName -> OffDuty
        Sleeper.strName -> Sleeper
        Driving.strName -> Driving
        OnDuty.strName -> OnDuty
        WaitingAtSite.strName -> WaitingAtSite
        Inter.strName -> Inter
        InterRP.strName -> InterRP
        // PersonalUse and ClearPU resolve to their personal conveyance counterparts
        PersonalUse.strName -> PersonalConveyance
        ClearPU.strName -> ClearPC
        PersonalConveyance.strName -> PersonalConveyance
        ClearPC.strName -> ClearPC
        YardMoves.strName -> YardMoves
        ClearYM.strName -> ClearYM
        Certify.strName -> Certify
        Login.strName -> Login
        Logout.strName -> Logout
        PowerOn.strName -> PowerOn
        PowerOnRP.strName -> PowerOnRP
        PowerOff.strName -> PowerOff
        PowerOffRP.strName -> PowerOffRP
        MalPower.strName -> MalPower
        MalSync.strName -> MalSync
        MalTime.strName -> MalTime
        MalPos.strName -> MalPos
        MalRecord.strName -> MalRecord
        MalTransfer.strName -> MalTransfer
        MalOther.strName -> MalOther
        MalPowerClear.strName -> MalPowerClear
        MalSyncClear.strName -> MalSyncClear
        MalTimeClear.strName -> MalTimeClear
        MalPosClear.strName -> MalPosClear
        MalRecordClear.strName -> MalRecordClear
        MalTransferClear.strName -> MalTransferClear
        MalOtherClear.strName -> MalOtherClear
        DiagPower.strName -> DiagPower
        DiagSync.strName -> DiagSync
        DiagMissing.strName -> DiagMissing
        DiagTransfer.strName -> DiagTransfer
        DiagUnidentified.strName -> DiagUnidentified
        DiagOther.strName -> DiagOther
        DiagPowerClear.strName -> DiagPowerClear
        DiagSyncClear.strName -> DiagSyncClear
        DiagMissingClear.strName -> DiagMissingClear
        DiagTransferClear.strName -> DiagTransferClear
        DiagUnidentifiedClear.strName -> DiagUnidentifiedClear
        DiagOtherClear.strName -> DiagOtherClear
        DataTransferMonitoring.strName -> DataTransferMonitoring
        GpsNoFix.strName -> GpsNoFix
        SyncEngine.strName -> SyncEngine
        TabletNotCharging.strName -> TabletNotCharging
        UnconfirmedDataTransfer.strName -> UnconfirmedDataTransfer
        VbusConnected.strName -> VbusConnected
        VbusDisconnected.strName -> VbusDisconnected
        CanOffDutyDeferNone.strName -> CanOffDutyDeferNone
        CanOffDutyDeferDay1.strName -> CanOffDutyDeferDay1
        CanOffDutyDeferDay2.strName -> CanOffDutyDeferDay2
        CanCycle1.strName -> CanCycle1
        CanCycle2.strName -> CanCycle2
        "CanadaSouth", CanSouthZone.strName -> CanSouthZone
        "CanadaNorth", CanNorthZone.strName -> CanNorthZone
        "USA", USAZone.strName -> USAZone
        "Mexico", MexZone.strName -> MexZone
        CanAdlHoursOption1.strName -> CanAdlHoursOption1
        CanAdlHoursOption2.strName -> CanAdlHoursOption2
        AgriculturalOperations.strName -> AgriculturalOperations
        ExcludeDriveTime.strName -> ExcludeDriveTime
        StateOfEmergency.strName -> StateOfEmergency
        Remark.strName -> Remark
        AddedException.strName -> AddedException
        RemovedException.strName -> RemovedException
        AsphaltBeginBreak.strName -> AsphaltBeginBreak
        AsphaltEndBreak.strName -> AsphaltEndBreak
        AssumeRoleAsActiveDriver.strName -> AssumeRoleAsActiveDriver
        RemoveRoleAsActiveDriver.strName -> RemoveRoleAsActiveDriver
        BorderCrossing.strName -> BorderCrossing
        CanadianExemptionDeclared.strName -> CanadianExemptionDeclared
        CargoSecurement.strName -> CargoSecurement
        CarrierInformationChanged.strName -> CarrierInformationChanged
        CoDriverAdded.strName -> CoDriverAdded
        CoDriverRemoved.strName -> CoDriverRemoved
        CycleChanged.strName -> CycleChanged
        DvirCompleted.strName -> DvirCompleted
        EldAuthentication.strName -> EldAuthentication
        EldUnAuthentication.strName -> EldUnAuthentication
        EldIdentifier.strName -> EldIdentifier
        ErodsFileTransfer.strName -> ErodsFileTransfer
        HazMatBeginBreak.strName -> HazMatBeginBreak
        HazMatEndBreak.strName -> HazMatEndBreak
        HOSExemptBegin.strName -> HOSExemptBegin
        HOSExemptEnd.strName -> HOSExemptEnd
        OffRoad.strName -> OffRoad
        OnRoad.strName -> OnRoad
        OperatingZoneChanged.strName -> OperatingZoneChanged
        PaperLogMode.strName -> PaperLogMode
        PassengerSeatMovingVehicleBegin.strName -> PassengerSeatMovingVehicleBegin
        PassengerSeatMovingVehicleEnd.strName -> PassengerSeatMovingVehicleEnd
        PreTripDvirNotPerformed.strName -> PreTripDvirNotPerformed
        RulesetChanged.strName -> RulesetChanged
        ShippingDocChanged.strName -> ShippingDocChanged
        SleeperBerthPairingEnabled.strName -> SleeperBerthPairingEnabled
        SleeperBerthPairingDisabled.strName -> SleeperBerthPairingDisabled
        StartOfDayOdo.strName -> StartOfDayOdo
        StartTimeOfDay.strName -> StartTimeOfDay
        SwitchVehicle.strName -> SwitchVehicle
        SwitchTrailer.strName -> SwitchTrailer
        SwitchUnlistedTrailer.strName -> SwitchUnlistedTrailer
        TollRoadBegin.strName -> TollRoadBegin
        TollRoadEnd.strName -> TollRoadEnd
        VbusConnectedRemark.strName -> VbusConnectedRemark
        // Text that matches none of these names falls to the null branch. That includes a stored
        // name with different casing or extra whitespace, so callers must handle null.
        VbusDisconnectedRemark.strName -> VbusDisconnectedRemark
        else -> null
    }
