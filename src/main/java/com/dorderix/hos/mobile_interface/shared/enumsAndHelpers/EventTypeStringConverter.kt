/*
 * Converts between EventType values and the plain text they are written as and read from, in both
 * directions. fromString matches incoming text exactly against the private constants and returns
 * the matching EventType, or null when nothing matches. toString maps every EventType case to one
 * of the same constants. The two directions are not mirror images. Two extra spellings read into
 * types that are written under another text, and Remark plus every text declared after it can be
 * written but not read back. The object keeps no mutable state, so its two functions may be called
 * in any order.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * A Kotlin object, so there is a single instance and callers use the type name directly, as in
 * EventTypeStringConverter.fromString(text).
 */
object EventTypeStringConverter {

    /**
     * Each constant is a compile-time string, and both when blocks compare against its literal
     * text with equals. Changing a text here therefore changes both what fromString accepts and
     * what toString writes. Any string already written with the old text would then come back from
     * fromString as null.
     */
    private const val OffDuty = "OffDuty"
    private const val Sleeper = "Sleeper"
    private const val Driving = "Driving"
    private const val OnDuty = "OnDuty"
    private const val WaitingAtSite = "WaitingAtSite"
    /**
     * From here through DvirCompletedRemark the texts carry a Remark suffix, but the
     * EventType.Internal cases they map to drop it. For example, "AddedExceptionRemark" maps to
     * EventType.Internal.AddedException.
     */
    private const val AddedExceptionRemark = "AddedExceptionRemark"
    private const val RemovedExceptionRemark = "RemovedExceptionRemark"
    private const val AsphaltBeginBreakRemark = "AsphaltBeginBreakRemark"
    private const val AsphaltEndBreakRemark = "AsphaltEndBreakRemark"
    private const val BorderCrossingRemark = "BorderCrossingRemark"
    private const val CargoSecurementRemark = "CargoSecurementRemark"
    private const val CarrierInformationChangedRemark = "CarrierInformationChangedRemark"
    private const val RulesetChangedRemark = "RulesetChangedRemark"
    private const val EldAuthenticationRemark = "EldAuthenticationRemark"
    private const val EldUnauthenticationRemark = "EldUnauthenticationRemark"
    private const val HazMatBeginBreakRemark = "HazMatBeginBreakRemark"
    private const val HazMatEndBreakRemark = "HazMatEndBreakRemark"
    private const val OffRoadRemark = "OffRoadRemark"
    private const val OnRoadRemark = "OnRoadRemark"
    private const val PreTripDvirNotPerformedRemark = "PreTripDvirNotPerformedRemark"
    private const val StartOfDayOdoRemark = "StartOfDayOdoRemark"
    private const val TollRoadBeginRemark = "TollRoadBeginRemark"
    private const val TollRoadEndRemark = "TollRoadEndRemark"
    /**
     * This is kept apart from the VbusConnected text further down. "VbusConnectedRemark" maps to
     * EventType.Internal.VbusConnected, while "VbusConnected" maps to
     * EventType.Audit.VbusConnected, so the suffix alone decides which of the two types is meant.
     */
    private const val VbusConnectedRemark = "VbusConnectedRemark"
    private const val VbusDisconnectedRemark = "VbusDisconnectedRemark"
    private const val SwitchVehicleRemark = "SwitchVehicleRemark"
    private const val SwitchTrailerRemark = "SwitchTrailerRemark"
    private const val DvirCompletedRemark = "DvirCompletedRemark"
    /**
     * Inter and InterRP map to EventType.Intermediate. Here, and for the Power texts below, each
     * RP text has its own RP-named case and is never folded into the plain one.
     */
    private const val Inter = "Inter"
    private const val InterRP = "InterRP"
    private const val PersonalConveyance = "PersonalConveyance"
    /**
     * This is a read-only alias. fromString turns "PersonalUse" into
     * EventType.PC.PersonalConveyance, and toString never produces it, so a read followed by a
     * write turns "PersonalUse" into "PersonalConveyance".
     */
    private const val PersonalUse = "PersonalUse"
    private const val ClearPC = "ClearPC"
    /**
     * This is a read-only alias in the same way. "ClearPU" reads as EventType.PC.ClearPC, which
     * writes back as "ClearPC".
     */
    private const val ClearPU = "ClearPU"
    private const val YardMoves = "YardMoves"
    private const val ClearYM = "ClearYM"
    private const val Certify = "Certify"
    private const val Login = "Login"
    private const val Logout = "Logout"
    private const val PowerOn = "PowerOn"
    private const val PowerOnRP = "PowerOnRP"
    private const val PowerOff = "PowerOff"
    private const val PowerOffRP = "PowerOffRP"
    /**
     * Malfunction texts map to EventType.MalDiag.Malfunction and their Clear counterparts to
     * MalfunctionClear, seven of each. The Diag texts below follow the same split into Diagnostic
     * and DiagnosticClear, six of each.
     */
    private const val MalSync = "MalSync"
    private const val MalTime = "MalTime"
    private const val MalPos = "MalPos"
    private const val MalRecord = "MalRecord"
    private const val MalTransfer = "MalTransfer"
    private const val MalOther = "MalOther"
    private const val MalPower = "MalPower"
    private const val MalPowerClear = "MalPowerClear"
    private const val MalSyncClear = "MalSyncClear"
    private const val MalTimeClear = "MalTimeClear"
    private const val MalPosClear = "MalPosClear"
    private const val MalRecordClear = "MalRecordClear"
    private const val MalTransferClear = "MalTransferClear"
    private const val MalOtherClear = "MalOtherClear"
    private const val DiagPower = "DiagPower"
    private const val DiagSync = "DiagSync"
    private const val DiagMissing = "DiagMissing"
    private const val DiagTransfer = "DiagTransfer"
    private const val DiagUnidentified = "DiagUnidentified"
    private const val DiagOther = "DiagOther"
    private const val DiagPowerClear = "DiagPowerClear"
    private const val DiagSyncClear = "DiagSyncClear"
    private const val DiagMissingClear = "DiagMissingClear"
    private const val DiagTransferClear = "DiagTransferClear"
    private const val DiagUnidentifiedClear = "DiagUnidentifiedClear"
    private const val DiagOtherClear = "DiagOtherClear"
    private const val GpsNoFix = "GpsNoFix"
    private const val VbusConnected = "VbusConnected"
    private const val TabletNotCharging = "TabletNotCharging"
    private const val SyncEngine = "SyncEngine"
    private const val DataTransferMonitoring = "DataTransferMonitoring"
    private const val UnconfirmedDataTransfer = "UnconfirmedDataTransfer"
    /**
     * The CanOffDutyDefer texts map to EventType.Deferral, and the CanCycle texts to
     * EventType.CanCycle. The four Zone texts map to EventType.OperatingZone and the CanAdlHours
     * texts to EventType.AdlHours. Each pair is handled identically in both directions.
     */
    private const val CanOffDutyDeferNone = "CanOffDutyDeferNone"
    private const val CanOffDutyDeferDay1 = "CanOffDutyDeferDay1"
    private const val CanOffDutyDeferDay2 = "CanOffDutyDeferDay2"
    private const val CanCycle1 = "CanCycle1"
    private const val CanCycle2 = "CanCycle2"
    private const val CanSouthZone = "CanSouthZone"
    private const val CanNorthZone = "CanNorthZone"
    private const val USAZone = "USAZone"
    private const val MexZone = "MexZone"
    private const val CanAdlHoursOption1 = "CanAdlHoursOption1"
    private const val CanAdlHoursOption2 = "CanAdlHoursOption2"
    private const val ExcludeDriveTime = "ExcludeDriveTime"
    /**
     * This text is write-only. toString emits it for EventType.Internal.Remark, but fromString has
     * no branch for it, so fromString("Remark") returns null.
     */
    private const val Remark = "Remark"
    /**
     * Unlike the single-word names above, most names from here down contain spaces and mixed
     * wording. None of them has a branch in fromString, so they only ever go out through toString.
     */
    private const val AssumingRoleAsActiveDriver = "Assuming Role as Active Driver"
    private const val RemoveRoleAsActiveDriver = "Removed as Active Driver"
    private const val BigResetRemarkDecline = "Decline Big Reset Remark"
    private const val CanadianExemptionDeclared = "Canadian exemption remark"
    private const val CoDriverAdded = "Co-driver Added"
    private const val CoDriverRemoved = "Co-driver Removed"
    private const val CycleChanged = "Cycle Changed"
    private const val EldIdentifier = "Eld Identifier"
    private const val ErodsFileTransfer = "eRODS file transfer"
    private const val HOSExemptBegin = "HOS Exemp Remark Begin"
    private const val HOSExemptEnd = "HOS Exemp Remark End"
    private const val OperatingZoneChanged = "Operating Zone Changed"
    private const val PaperLogMode = "Paper Log Mode"
    private const val PassengerSeatMovingVehicleBegin = "Begin of In Passenger Seat of Moving Vehicle"
    private const val PassengerSeatMovingVehicleEnd = "End of In Passenger Seat of Moving Vehicle"
    private const val SleeperBerthPairingEnabled = "SB/Off Duty Pairing Enabled"
    private const val SleeperBerthPairingDisabled = "SB/Off Duty Pairing Disabled"
    private const val XrsCoDriverVehicleAdded = "XRS Co-driver Vehicle Added"
    private const val ShippingDocChanged = "ShippingDocChanged"
    /**
     * The text ends in a colon. toString returns exactly this fixed text for
     * EventType.Internal.StartTimeOfDay and appends no value after it.
     */
    private const val StartTimeOfDay = "StartTimeOfDay changed to:"
    private const val SwitchUnlistedTrailer = "SwitchUnlistedTrailer"

    /**
     * Looks the text up by exact, case-sensitive equality, and the first matching branch wins.
     * Null, padded input such as " Driving", lower-cased input such as "driving", and any text
     * that only toString writes all fall through to else and yield null. Callers therefore need a
     * null check. The else also stops the compiler from flagging a missing case, so a new
     * EventType must be given a branch here by hand.
     */
    fun fromString(value: String?): EventType? {
        // when on a String? subject compares with equals, so a null value simply matches none of
        // the constant branches rather than throwing.
        return when (value) {
            OffDuty -> EventType.DutyStatus.OffDuty
            Sleeper -> EventType.DutyStatus.Sleeper
            Driving -> EventType.DutyStatus.Driving
            OnDuty -> EventType.DutyStatus.OnDuty
            WaitingAtSite -> EventType.DutyStatus.WaitingAtSite
            AddedExceptionRemark -> EventType.Internal.AddedException
            RemovedExceptionRemark -> EventType.Internal.RemovedException
            AsphaltBeginBreakRemark -> EventType.Internal.AsphaltBeginBreak
            AsphaltEndBreakRemark -> EventType.Internal.AsphaltEndBreak
            BorderCrossingRemark -> EventType.Internal.BorderCrossing
            CargoSecurementRemark -> EventType.Internal.CargoSecurement
            CarrierInformationChangedRemark -> EventType.Internal.CarrierInformationChanged
            RulesetChangedRemark -> EventType.Internal.RulesetChanged
            EldAuthenticationRemark -> EventType.Internal.EldAuthentication
            EldUnauthenticationRemark -> EventType.Internal.EldUnAuthentication
            HazMatBeginBreakRemark -> EventType.Internal.HazMatBeginBreak
            HazMatEndBreakRemark -> EventType.Internal.HazMatEndBreak
            OffRoadRemark -> EventType.Internal.OffRoad
            OnRoadRemark -> EventType.Internal.OnRoad
            PreTripDvirNotPerformedRemark -> EventType.Internal.PreTripDvirNotPerformed
            StartOfDayOdoRemark -> EventType.Internal.StartOfDayOdo
            TollRoadBeginRemark -> EventType.Internal.TollRoadBegin
            TollRoadEndRemark -> EventType.Internal.TollRoadEnd
            VbusConnectedRemark -> EventType.Internal.VbusConnected
            VbusDisconnectedRemark -> EventType.Internal.VbusDisconnected
            SwitchVehicleRemark -> EventType.Internal.SwitchVehicle
            SwitchTrailerRemark -> EventType.Internal.SwitchTrailer
            DvirCompletedRemark -> EventType.Internal.DvirCompleted
            Inter -> EventType.Intermediate.Inter
            InterRP -> EventType.Intermediate.InterRP
            PersonalConveyance -> EventType.PC.PersonalConveyance
            // Both PersonalConveyance and PersonalUse land on one case, so code reading the result
            // cannot tell which text came in.
            PersonalUse -> EventType.PC.PersonalConveyance
            ClearPC -> EventType.PC.ClearPC
            ClearPU -> EventType.PC.ClearPC
            YardMoves -> EventType.YM.YardMoves
            ClearYM -> EventType.YM.ClearYM
            // EventType.Certify is matched directly rather than through a nested group, so it is
            // itself a single case of EventType.
            Certify -> EventType.Certify
            Login -> EventType.EldLoginLogout.Login
            Logout -> EventType.EldLoginLogout.Logout
            PowerOn -> EventType.Power.PowerOn
            PowerOnRP -> EventType.Power.PowerOnRP
            PowerOff -> EventType.Power.PowerOff
            PowerOffRP -> EventType.Power.PowerOffRP
            MalSync -> EventType.MalDiag.Malfunction.MalSync
            MalTime -> EventType.MalDiag.Malfunction.MalTime
            MalPos -> EventType.MalDiag.Malfunction.MalPos
            MalRecord -> EventType.MalDiag.Malfunction.MalRecord
            MalTransfer -> EventType.MalDiag.Malfunction.MalTransfer
            MalOther -> EventType.MalDiag.Malfunction.MalOther
            MalPower -> EventType.MalDiag.Malfunction.MalPower
            MalPowerClear -> EventType.MalDiag.MalfunctionClear.MalPowerClear
            MalSyncClear -> EventType.MalDiag.MalfunctionClear.MalSyncClear
            MalTimeClear -> EventType.MalDiag.MalfunctionClear.MalTimeClear
            MalPosClear -> EventType.MalDiag.MalfunctionClear.MalPosClear
            MalRecordClear -> EventType.MalDiag.MalfunctionClear.MalRecordClear
            MalTransferClear -> EventType.MalDiag.MalfunctionClear.MalTransferClear
            MalOtherClear -> EventType.MalDiag.MalfunctionClear.MalOtherClear
            DiagPower -> EventType.MalDiag.Diagnostic.DiagPower
            DiagSync -> EventType.MalDiag.Diagnostic.DiagSync
            DiagMissing -> EventType.MalDiag.Diagnostic.DiagMissing
            DiagTransfer -> EventType.MalDiag.Diagnostic.DiagTransfer
            DiagUnidentified -> EventType.MalDiag.Diagnostic.DiagUnidentified
            DiagOther -> EventType.MalDiag.Diagnostic.DiagOther
            DiagPowerClear -> EventType.MalDiag.DiagnosticClear.DiagPowerClear
            DiagSyncClear -> EventType.MalDiag.DiagnosticClear.DiagSyncClear
            DiagMissingClear -> EventType.MalDiag.DiagnosticClear.DiagMissingClear
            DiagTransferClear -> EventType.MalDiag.DiagnosticClear.DiagTransferClear
            DiagUnidentifiedClear -> EventType.MalDiag.DiagnosticClear.DiagUnidentifiedClear
            DiagOtherClear -> EventType.MalDiag.DiagnosticClear.DiagOtherClear
            GpsNoFix -> EventType.Audit.GpsNoFix
            VbusConnected -> EventType.Audit.VbusConnected
            TabletNotCharging -> EventType.Audit.TabletNotCharging
            SyncEngine -> EventType.Audit.SyncEngine
            DataTransferMonitoring -> EventType.Audit.DataTransferMonitoring
            UnconfirmedDataTransfer -> EventType.Audit.UnconfirmedDataTransfer
            CanOffDutyDeferNone -> EventType.Deferral.CanOffDutyDeferNone
            CanOffDutyDeferDay1 -> EventType.Deferral.CanOffDutyDeferDay1
            CanOffDutyDeferDay2 -> EventType.Deferral.CanOffDutyDeferDay2
            CanCycle1 -> EventType.CanCycle.CanCycle1
            CanCycle2 -> EventType.CanCycle.CanCycle2
            CanSouthZone -> EventType.OperatingZone.CanSouthZone
            CanNorthZone -> EventType.OperatingZone.CanNorthZone
            USAZone -> EventType.OperatingZone.USAZone
            MexZone -> EventType.OperatingZone.MexZone
            CanAdlHoursOption1 -> EventType.AdlHours.CanAdlHoursOption1
            CanAdlHoursOption2 -> EventType.AdlHours.CanAdlHoursOption2
            // This is the last readable text. Every constant declared after ExcludeDriveTime,
            // starting with Remark, reaches the else below.
            ExcludeDriveTime -> EventType.Annotation.ExcludeDriveTime
            else -> null
        }
    }

    /**
     * Because this member function takes a parameter, it overloads Any.toString rather than
     * overriding it, and EventTypeStringConverter.toString() with no argument still gives the
     * object's default text. The when has no else and is the return value, so Kotlin requires it
     * to cover every EventType case. Adding a case to EventType makes this fail to compile until a
     * branch is added here, while fromString gives no such signal.
     */
    fun toString(value: EventType): String {
        // Each branch compares value with equals against one listed case, so every case named here
        // must be a single instance, not a type that would need an is-check.
        return when (value) {
            EventType.DutyStatus.OffDuty -> OffDuty
            EventType.DutyStatus.Sleeper -> Sleeper
            EventType.DutyStatus.Driving -> Driving
            EventType.DutyStatus.OnDuty -> OnDuty
            EventType.DutyStatus.WaitingAtSite -> WaitingAtSite
            EventType.Internal.AddedException -> AddedExceptionRemark
            EventType.Internal.RemovedException -> RemovedExceptionRemark
            EventType.Internal.AsphaltBeginBreak -> AsphaltBeginBreakRemark
            EventType.Internal.AsphaltEndBreak -> AsphaltEndBreakRemark
            EventType.Internal.BorderCrossing -> BorderCrossingRemark
            EventType.Internal.CargoSecurement -> CargoSecurementRemark
            EventType.Internal.CarrierInformationChanged -> CarrierInformationChangedRemark
            EventType.Internal.RulesetChanged -> RulesetChangedRemark
            EventType.Internal.EldAuthentication -> EldAuthenticationRemark
            EventType.Internal.EldUnAuthentication -> EldUnauthenticationRemark
            EventType.Internal.HazMatBeginBreak -> HazMatBeginBreakRemark
            EventType.Internal.HazMatEndBreak -> HazMatEndBreakRemark
            EventType.Internal.OffRoad -> OffRoadRemark
            EventType.Internal.OnRoad -> OnRoadRemark
            EventType.Internal.PreTripDvirNotPerformed -> PreTripDvirNotPerformedRemark
            EventType.Internal.StartOfDayOdo -> StartOfDayOdoRemark
            EventType.Internal.TollRoadBegin -> TollRoadBeginRemark
            EventType.Internal.TollRoadEnd -> TollRoadEndRemark
            EventType.Internal.VbusConnected -> VbusConnectedRemark
            EventType.Internal.VbusDisconnected -> VbusDisconnectedRemark
            EventType.Internal.SwitchVehicle -> SwitchVehicleRemark
            EventType.Internal.SwitchTrailer -> SwitchTrailerRemark
            EventType.Internal.DvirCompleted -> DvirCompletedRemark
            EventType.Intermediate.Inter -> Inter
            EventType.Intermediate.InterRP -> InterRP
            // EventType.PC.PersonalConveyance always writes "PersonalConveyance", never
            // "PersonalUse". fromString(toString(x)) therefore returns x here, even though
            // fromString accepts two texts for it.
            EventType.PC.PersonalConveyance -> PersonalConveyance
            EventType.PC.ClearPC -> ClearPC
            EventType.YM.YardMoves -> YardMoves
            EventType.YM.ClearYM -> ClearYM
            EventType.Certify -> Certify
            EventType.EldLoginLogout.Login -> Login
            EventType.EldLoginLogout.Logout -> Logout
            EventType.Power.PowerOn -> PowerOn
            EventType.Power.PowerOnRP -> PowerOnRP
            EventType.Power.PowerOff -> PowerOff
            EventType.Power.PowerOffRP -> PowerOffRP
            // The order here differs from fromString, with MalPower first. That has no effect,
            // because each case appears once and matches only its own branch.
            EventType.MalDiag.Malfunction.MalPower -> MalPower
            EventType.MalDiag.Malfunction.MalSync -> MalSync
            EventType.MalDiag.Malfunction.MalTime -> MalTime
            EventType.MalDiag.Malfunction.MalPos -> MalPos
            EventType.MalDiag.Malfunction.MalRecord -> MalRecord
            EventType.MalDiag.Malfunction.MalTransfer -> MalTransfer
            EventType.MalDiag.Malfunction.MalOther -> MalOther
            EventType.MalDiag.MalfunctionClear.MalPowerClear -> MalPowerClear
            EventType.MalDiag.MalfunctionClear.MalSyncClear -> MalSyncClear
            EventType.MalDiag.MalfunctionClear.MalTimeClear -> MalTimeClear
            EventType.MalDiag.MalfunctionClear.MalPosClear -> MalPosClear
            EventType.MalDiag.MalfunctionClear.MalRecordClear -> MalRecordClear
            EventType.MalDiag.MalfunctionClear.MalTransferClear -> MalTransferClear
            EventType.MalDiag.MalfunctionClear.MalOtherClear -> MalOtherClear
            EventType.MalDiag.Diagnostic.DiagPower -> DiagPower
            EventType.MalDiag.Diagnostic.DiagSync -> DiagSync
            EventType.MalDiag.Diagnostic.DiagMissing -> DiagMissing
            EventType.MalDiag.Diagnostic.DiagTransfer -> DiagTransfer
            EventType.MalDiag.Diagnostic.DiagUnidentified -> DiagUnidentified
            EventType.MalDiag.Diagnostic.DiagOther -> DiagOther
            EventType.MalDiag.DiagnosticClear.DiagPowerClear -> DiagPowerClear
            EventType.MalDiag.DiagnosticClear.DiagSyncClear -> DiagSyncClear
            EventType.MalDiag.DiagnosticClear.DiagMissingClear -> DiagMissingClear
            EventType.MalDiag.DiagnosticClear.DiagTransferClear -> DiagTransferClear
            EventType.MalDiag.DiagnosticClear.DiagUnidentifiedClear -> DiagUnidentifiedClear
            EventType.MalDiag.DiagnosticClear.DiagOtherClear -> DiagOtherClear
            EventType.Audit.GpsNoFix -> GpsNoFix
            // This branch writes the bare text, while the EventType.Internal.VbusConnected branch
            // above writes the Remark-suffixed one. Swapping the two would make each read back as
            // the other type.
            EventType.Audit.VbusConnected -> VbusConnected
            EventType.Audit.TabletNotCharging -> TabletNotCharging
            EventType.Audit.SyncEngine -> SyncEngine
            EventType.Audit.DataTransferMonitoring -> DataTransferMonitoring
            EventType.Audit.UnconfirmedDataTransfer -> UnconfirmedDataTransfer
            EventType.Deferral.CanOffDutyDeferNone -> CanOffDutyDeferNone
            EventType.Deferral.CanOffDutyDeferDay1 -> CanOffDutyDeferDay1
            EventType.Deferral.CanOffDutyDeferDay2 -> CanOffDutyDeferDay2
            EventType.CanCycle.CanCycle1 -> CanCycle1
            EventType.CanCycle.CanCycle2 -> CanCycle2
            EventType.OperatingZone.CanSouthZone -> CanSouthZone
            EventType.OperatingZone.CanNorthZone -> CanNorthZone
            EventType.OperatingZone.USAZone -> USAZone
            EventType.OperatingZone.MexZone -> MexZone
            EventType.AdlHours.CanAdlHoursOption1 -> CanAdlHoursOption1
            EventType.AdlHours.CanAdlHoursOption2 -> CanAdlHoursOption2
            EventType.Annotation.ExcludeDriveTime -> ExcludeDriveTime
            // From here to the end, each case writes a text that fromString does not recognise.
            // For example, toString(EventType.Internal.CoDriverAdded) gives "Co-driver Added", and
            // passing that back to fromString gives null.
            EventType.Internal.Remark -> Remark
            EventType.Internal.AssumeRoleAsActiveDriver -> AssumingRoleAsActiveDriver
            EventType.Internal.RemoveRoleAsActiveDriver -> RemoveRoleAsActiveDriver
            EventType.Internal.BigResetRemarkDecline -> BigResetRemarkDecline
            EventType.Internal.CanadianExemptionDeclared -> CanadianExemptionDeclared
            EventType.Internal.CoDriverAdded -> CoDriverAdded
            EventType.Internal.CoDriverRemoved -> CoDriverRemoved
            EventType.Internal.CycleChanged -> CycleChanged
            EventType.Internal.EldIdentifier -> EldIdentifier
            EventType.Internal.ErodsFileTransfer -> ErodsFileTransfer
            EventType.Internal.HOSExemptBegin -> HOSExemptBegin
            EventType.Internal.HOSExemptEnd -> HOSExemptEnd
            EventType.Internal.OperatingZoneChanged -> OperatingZoneChanged
            EventType.Internal.PaperLogMode -> PaperLogMode
            EventType.Internal.PassengerSeatMovingVehicleBegin -> PassengerSeatMovingVehicleBegin
            EventType.Internal.PassengerSeatMovingVehicleEnd -> PassengerSeatMovingVehicleEnd
            EventType.Internal.SleeperBerthPairingEnabled -> SleeperBerthPairingEnabled
            EventType.Internal.SleeperBerthPairingDisabled -> SleeperBerthPairingDisabled
            EventType.Internal.XrsCoDriverVehicleAdded -> XrsCoDriverVehicleAdded
            EventType.Internal.ShippingDocChanged -> ShippingDocChanged
            EventType.Internal.StartTimeOfDay -> StartTimeOfDay
            // SwitchUnlistedTrailer is a separate case from EventType.Internal.SwitchTrailer and
            // writes its own text. Only the latter's "SwitchTrailerRemark" reads back into an
            // EventType.
            EventType.Internal.SwitchUnlistedTrailer -> SwitchUnlistedTrailer
        }
    }
}
