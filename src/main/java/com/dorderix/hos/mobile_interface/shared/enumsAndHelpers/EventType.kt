package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
sealed class EventType {
    /**
     * Type is the event category and code the event within it; each sealed subclass pins one
     * category number.
     */
    @Serializable
    /* Below Types are the "Duty Status" of ELD Event category*/
    sealed class DutyStatus(val type: Int, val code: Int): EventType() {
        object OffDuty: DutyStatus(1,1)
        object Sleeper: DutyStatus(1,2)
        object Driving: DutyStatus(1,3)
        object OnDuty: DutyStatus(1,4)
        /**
         * Shares type 1 and code 1 with OffDuty, so a lookup by (type, code) alone cannot tell the
         * two apart; the object itself must be kept to recover WaitingAtSite.
         */
        object WaitingAtSite: DutyStatus(1,1)
    }

    @Serializable
    /* Below Types are the "Intermediate" of ELD Event category*/
    sealed class Intermediate(val type: Int,val code: Int):EventType(){
         object Inter:Intermediate(2,1)
         object InterRP:Intermediate(2,2)
    }

    @Serializable
    /* Below Types are the "PC(Personal Conveyance)" of ELD Event category*/

    sealed class PC(val type:Int,val code: Int):EventType(){
        object PersonalConveyance:PC(3,1)
        /**
         * Code 0 clears the mode, matching ClearYM below.
         */
        object ClearPC:PC(3,0)
    }
    /* Below Types are the "YM (Yard Moves)" of ELD Event category*/

    @Serializable
    sealed class YM(val type: Int,val code: Int):EventType(){
        /**
         * Type 3 is shared with PC; a code of 2 marks yard moves and 1 marks personal conveyance,
         * so the pair must be read together with the sealed subclass.
         */
        object YardMoves:YM(3,2)
        /**
         * ClearYM and ClearPC are both (3, 0), so a clear read back from numbers alone cannot tell
         * which mode was cleared.
         */
        object ClearYM:YM(3,0)
    }

    @Serializable
     /* Below Types are the "Certify" of ELD Event category*/
    object Certify:EventType()

    @Serializable
    /* Below Types are the "Eld Login Logout(ELD Authentication)" of ELD Event category*/
    sealed class EldLoginLogout(val type: Int, val code: Int): EventType() {
        object Login: EldLoginLogout(5,1)
        object Logout: EldLoginLogout(5,2)

    }

    @Serializable
    /* Below Types are the "power(Power Data Events)" of ELD Event category*/
    sealed class Power(val type: Int,val code: Int):EventType(){
       object PowerOn:Power(6,1)
       object PowerOnRP:Power(6,2)
       object PowerOff:Power(6,3)
       object PowerOffRP:Power(6,4)
    }

    @Serializable
    sealed class MalDiag():EventType() {
        @Serializable
        /* Below Types are the "Malfunction" of ELD Event category*/
        sealed class Malfunction(val type: Int,val code: Int,val malDiagCode: Char):MalDiag(){
            object MalPower:Malfunction(7,1,'P')
            object MalSync:Malfunction(7,1,'E')
            object MalTime:Malfunction(7,1,'T')
            object MalPos:Malfunction(7,1,'L')
            object MalRecord:Malfunction(7,1,'R')
            object MalTransfer:Malfunction(7,1,'S')
            object MalOther:Malfunction(7,1,'O')
        }

        @Serializable
        /* Below Types are the "MalfunctionClear" of ELD Event category*/
        sealed class MalfunctionClear(val type: Int,val code: Int,val malDiagCode: Char):MalDiag(){
            object MalPowerClear:MalfunctionClear(7,2,'P')
            object MalSyncClear:MalfunctionClear(7,2,'E')
            object MalTimeClear:MalfunctionClear(7,2,'T')
            object MalPosClear:MalfunctionClear(7,2,'L')
            object MalRecordClear:MalfunctionClear(7,2,'R')
            object MalTransferClear:MalfunctionClear(7,2,'S')
            object MalOtherClear:MalfunctionClear(7,2,'O')

        }

        @Serializable
        /* Below Types are the "Diagnostic" of ELD Event category*/
        sealed class Diagnostic(val type: Int,val code: Int,val malDiagCode: Char):MalDiag(){
            object DiagPower:Diagnostic(7,3,'1')
            object DiagSync:Diagnostic(7,3,'2')
            object DiagMissing:Diagnostic(7,3,'3')
            object DiagTransfer:Diagnostic(7,3,'4')
            object DiagUnidentified:Diagnostic(7,3,'5')
            object DiagOther:Diagnostic(7,3,'6')
        }

        @Serializable
        /* Below Types are the "DiagnosticClear" of ELD Event category*/
        sealed class DiagnosticClear(val type: Int,val code: Int,val malDiagCode: Char):MalDiag(){
            object DiagPowerClear:DiagnosticClear(7,4,'1')
            object DiagSyncClear:DiagnosticClear(7,4,'2')
            object DiagMissingClear:DiagnosticClear(7,4,'3')
            object DiagTransferClear:DiagnosticClear(7,4,'4')
            object DiagUnidentifiedClear:DiagnosticClear(7,4,'5')
            object DiagOtherClear:DiagnosticClear(7,4,'6')
        }


    }

    @Serializable
    /* Below Types are the "Deferral" of ELD Event category*/
    sealed class Deferral(val type: Int,val code: Int):EventType(){
        /**
         * Code 0 means no deferral; codes 1 and 2 name the deferral day.
         */
        object CanOffDutyDeferNone:Deferral(20,0)
        object CanOffDutyDeferDay1:Deferral(20,1)
        object CanOffDutyDeferDay2:Deferral(20,2)
    }

    @Serializable
    /* Below Types are the "CanCycle" of ELD Event category*/
    sealed class CanCycle(val type: Int,val code: Int):EventType(){
        object CanCycle1:CanCycle(21,1)
        object CanCycle2:CanCycle(21,2)
    }

    @Serializable
    /* Below Types are the "OperatingZone" of ELD Event category*/
    sealed class OperatingZone(val type: Int,val code: Int):EventType(){
        object CanSouthZone:OperatingZone(22,1)
        object CanNorthZone:OperatingZone(22,2)
        object USAZone:OperatingZone(22,3)
        object MexZone:OperatingZone(22,4)
    }

    @Serializable
    /* Below Types are the "CanAdlHours" of ELD Event category*/
    sealed class AdlHours(val type: Int,val code: Int):EventType(){
        object CanAdlHoursOption1:AdlHours(23,1)
        /**
         * Same (23, 1) pair as CanAdlHoursOption1, so the two options are not distinguishable by
         * their numbers alone.
         */
        object CanAdlHoursOption2:AdlHours(23,1)
    }

    @Serializable
    /* Below Types are the "Annotation" of ELD Event category*/
    sealed class Annotation(val type: Int,val code: Int):EventType(){
        object ExcludeDriveTime:Annotation(10,1)
    }

    @Serializable
    /* Below Types are the "Internal" of ELD Event category*/
    sealed class Internal(val type: Int,val code: Int):EventType(){
        /**
         * Codes here are not in declared order, so any ordering must come from the code value
         * rather than from the order of the objects.
         */
        object Remark:Internal(11,1)
        object AddedException:Internal(11,10)
        object RemovedException:Internal(11,11)
        object AsphaltBeginBreak:Internal(11,20)
        object AsphaltEndBreak:Internal(11,21)
        object AssumeRoleAsActiveDriver:Internal(11,30)
        object RemoveRoleAsActiveDriver:Internal(11,31)
        object BigResetRemarkDecline:Internal(11,68)
        object BorderCrossing:Internal(11,40)
        object CanadianExemptionDeclared:Internal(11,69)
        object CargoSecurement:Internal(11,50)
        object CarrierInformationChanged:Internal(11,60)
        object CoDriverAdded:Internal(11,70)
        object CoDriverRemoved:Internal(11,71)
        object CycleChanged:Internal(11,80)
        object DvirCompleted:Internal(11,90)
        object EldAuthentication:Internal(11,100)
        object EldUnAuthentication:Internal(11,101)
        object EldIdentifier:Internal(11,212)
        object ErodsFileTransfer:Internal(11,72)
        object HazMatBeginBreak:Internal(11,120)
        object HazMatEndBreak:Internal(11,121)
        object HOSExemptBegin:Internal(11,73)
        object HOSExemptEnd:Internal(11,74)
        object OffRoad:Internal(11,130)
        object OnRoad:Internal(11,131)
        object OperatingZoneChanged:Internal(11,140)
        object PaperLogMode:Internal(11,75)
        object PassengerSeatMovingVehicleBegin:Internal(11,76)
        object PassengerSeatMovingVehicleEnd:Internal(11,77)
        object SleeperBerthPairingEnabled:Internal(11,110)
        object SleeperBerthPairingDisabled:Internal(11,111)
        object PreTripDvirNotPerformed:Internal(11,150)
        object XrsCoDriverVehicleAdded:Internal(11,78)
        object RulesetChanged:Internal(11,160)
        object ShippingDocChanged:Internal(11,170)
        object StartOfDayOdo:Internal(11,180)
        object StartTimeOfDay:Internal(11,190)
        object SwitchVehicle:Internal(11,200)
        object SwitchTrailer:Internal(11,201)
        object SwitchUnlistedTrailer:Internal(11,202)
        object TollRoadBegin:Internal(11,210)
        object TollRoadEnd:Internal(11,211)
        /**
         * Has the same name as Audit.VbusConnected but a different type and code; the enclosing
         * class must be named to pick one.
         */
        object VbusConnected:Internal(11,220)
        object VbusDisconnected:Internal(11,221)

    }

    @Serializable
    /* Below Types are the "Audit" of ELD Event category*/
    sealed class Audit(val type: Int,val code: Int):EventType(){
       object GpsNoFix:Audit(9,1)
       /**
        * Same name as Internal.VbusConnected; the two stay apart only by their enclosing class and
        * type 9 versus 11.
        */
       object VbusConnected:Audit(9,2)
       object TabletNotCharging:Audit(9,3)
       object SyncEngine:Audit(9,4)
       object DataTransferMonitoring:Audit(9,5)
       object UnconfirmedDataTransfer:Audit(9,6)

    }

}
