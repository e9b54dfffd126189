package com.solnonia.hosrules.model

/**
 * Maps a stored event name back to its singleton, returning null for null or unrecognised input so
 * callers must handle unknown names. Branches are tested top to bottom, so if two types ever
 * shared a strName only the earlier one would be returned.
 */
fun getEventTypeFrom(s: String?) = when (s) {
        OffDuty.strName -> OffDuty
        Sleeper.strName -> Sleeper
        Driving.strName -> Driving
        OnDuty.strName -> OnDuty
        WaitingAtSite.strName -> WaitingAtSite
        Inter.strName -> Inter
        InterRP.strName -> InterRP
        // PersonalUse and ClearPU resolve to their personal conveyance counterparts
        PersonalUse.strName -> PersonalConveyance
        // ClearPU also resolves to ClearPC, so the result's strName can differ from the input
        // string; code that round-trips names will write the PC form back.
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
        VbusDisconnectedRemark.strName -> VbusDisconnectedRemark
        else -> null
    }
