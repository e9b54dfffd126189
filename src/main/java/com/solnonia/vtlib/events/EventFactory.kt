/*
 * Builds driver log records of many kinds (duty status changes, remarks, malfunction entries,
 * operating zone and cycle changes) and returns each one as a nullable IDriverHistory. Every
 * public method is a suspend function that switches to dispatcherProvider.io with withContext and
 * runs its own closure object there. The caller stays suspended until that closure returns, and
 * any exception the closure throws reaches the caller. Each closure receives the caller's
 * arguments plus this factory, through which it can reach applicationScope, driverEvents and the
 * two vehicle bus StateFlows held as constructor properties. The class declares only read-only
 * properties, and the shown code imposes no order in which the methods must be called.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.util.DriverDailyUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * Factory to create events for the driver.
 */
open class EventFactory(
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
    internal val driverEvents: DriverEvents,
    internal val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    internal val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {

    /**
     * The auto driving record is built from vbusData at timestamp. malfunctions defaults to an
     * empty list, so callers with nothing to report can omit it. The list is handed to the closure
     * exactly as given.
     */
    suspend fun createAutoDrivingEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        malfunctions: List<String> = emptyList(),
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateAutoDrivingEventClosure2(session, this, vbusData, timestamp, malfunctions)
    )

    /**
     * Takes no location, malfunction list or position, so only the session, vbusData, timestamp
     * and this factory reach the closure.
     */
    suspend fun createAutoIntermediateEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateAutoIntermediateEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as createAutoIntermediateEvent plus an EldPos. The EldPos is passed to
     * the closure last, after timestamp, so a historical record can carry a position supplied by
     * the caller.
     */
    suspend fun createHistoricalIntermediateEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        eldPos: EldPos,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateHistoricalIntermediateEventClosure2(session, this, vbusData, timestamp, eldPos)
    )

    /**
     * Its argument list matches createAutoDrivingEvent, including the empty default for
     * malfunctions. A call can therefore move between the two without reshaping its arguments.
     */
    suspend fun createAutoOnDutyEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        malfunctions: List<String> = emptyList(),
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateAutoOnDutyEventClosure2(session, this, vbusData, timestamp, malfunctions)
    )

    /**
     * power is the second parameter here, but the closure receives it first, ahead of this
     * factory. assetDbHelper and currentTimestamp come last. Keep both argument lists in step when
     * adding parameters.
     */
    suspend fun createAutoPowerEvent(
        session: UserSession,
        power: Power,
        vbusData: VbusData,
        assetDbHelper: AssetDbHelper,
        currentTimestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateAutoPowerEventClosure2(session, power, this, vbusData, assetDbHelper, currentTimestamp)
    )

    /**
     * latitude and longitude are Strings here, whereas createDriverManualEvent takes them as
     * Double. Callers must format the coordinates before calling this method.
     */
    suspend fun createExcludeDriveTimeEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        latitude: String,
        longitude: String,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateExcludeDriveTimeEventClosure2(session, this, vbusData, timestamp, latitude, longitude)
    )

    /**
     * daysCert is an RLocalDate and timestamp is an RDateTime, so swapping them fails to compile.
     * The closure gets the date before the timestamp, in the same order as this signature.
     */
    suspend fun createDriverCertifyEvent(
        session: UserSession,
        vbusData: VbusData,
        daysCert: RLocalDate,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverCertifyEventClosure2(session, this, vbusData, daysCert, timestamp)
    )

    /**
     * reason defaults to an empty string and dateShifted defaults to true. A caller that passes
     * only session, vbusData and timestamp therefore sends "" and true to the closure.
     */
    suspend fun createDriverClearPersonalConveyanceEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        reason: String = "",
        dateShifted: Boolean = true,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverClearPersonalConveyanceEventClosure2(session, this, vbusData, timestamp, reason, dateShifted)
    )

    /**
     * Mirrors createDriverClearPersonalConveyanceEvent parameter for parameter, with the same
     * defaults. Only the closure object differs.
     */
    suspend fun createDriverClearYardMovesEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        reason: String = "",
        dateShifted: Boolean = true,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverClearYardMovesEventClosure2(session, this, vbusData, timestamp, reason, dateShifted)
    )

    /**
     * Unlike the clear methods, dateShifted has no default here. Every login caller must choose it
     * explicitly.
     */
    suspend fun createDriverEldLoginEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        dateShifted: Boolean,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverEldLoginEventClosure2(session, this, vbusData, timestamp, dateShifted)
    )

    /**
     * Has the same shape as createDriverEldLoginEvent, and dateShifted is again required.
     */
    suspend fun createDriverEldLogoutEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        dateShifted: Boolean,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverEldLogoutEventClosure2(session, this, vbusData, timestamp, dateShifted)
    )

    /**
     * The closure receives odometerKm before odometerSource and eventTime, which is a different
     * order from this signature. When editing, match the arguments by name and not by position;
     * several of them share types. isRequest marks a driver edit request; remark is its edit
     * reason. location, note and odometerSource are nullable, and note2 may be empty.
     */
    suspend fun createDriverManualEvent(
        userSession: UserSession,
        vbusData: VbusData,
        isRequest: Boolean,
        eventType: REventType,
        remark: String,
        latitude: Double,
        longitude: Double,
        location: String?,
        note: String?,
        note2: List<String>,
        odometerSource: OdometerSource?,
        eventTime: RDateTime,
        odometerKm: Double,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverManualEventClosure2(
            userSession, this, vbusData, isRequest, eventType, remark, latitude, longitude, location,
            note, note2, odometerKm, odometerSource, eventTime
        )
    )

    /**
     * note defaults to empty (null is taken as empty). The required eventTime follows it, so
     * callers that skip note must pass eventTime by name.
     */
    suspend fun createDriverOffDutyEvent(
        session: UserSession,
        vbusData: VbusData,
        note: String? = "",
        eventTime: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverOffDutyEventClosure2(session, this, vbusData, note ?: "", eventTime)
    )

    /**
     * city comes before timestamp here, whereas createDriverPersonalConveyanceEvent and
     * createDriverYardMovesEvent put timestamp first. Because the types differ, a positional call
     * copied between them fails to compile rather than passing wrong values.
     */
    suspend fun createDriverOnDutyEvent(
        session: UserSession,
        vbusData: VbusData,
        city: String,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverOnDutyEventClosure2(session, this, vbusData, city, timestamp)
    )

    /**
     * state defaults to an empty string, so a call that gives only a city passes "" as state to
     * the closure.
     */
    suspend fun createDriverPersonalConveyanceEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        city: String,
        state: String = "",
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverPersonalConveyanceEventClosure2(session, this, vbusData, timestamp, city, state)
    )

    /**
     * Has the same shape as createDriverOnDutyEvent: city, then timestamp, and no state argument.
     */
    suspend fun createDriverSleeperEvent(
        session: UserSession,
        vbusData: VbusData,
        city: String,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverSleeperEventClosure2(session, this, vbusData, city, timestamp)
    )

    /**
     * Has the same shape as createDriverPersonalConveyanceEvent: timestamp, then city, then a
     * state that defaults to an empty string.
     */
    suspend fun createDriverYardMovesEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        city: String,
        state: String = "",
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDriverYardMovesEventClosure2(session, this, vbusData, timestamp, city, state)
    )

    /**
     * dateShifted is required here, as it is for login and logout, and goes to the closure last.
     */
    suspend fun createEldIdentifierRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        dateShifted: Boolean,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateEldIdentifierRemarkEventClosure2(session, this, vbusData, timestamp, dateShifted)
    )

    /**
     * diagnosticText is a MalDiag, not a String. malfunctionText defaults to an empty string, but
     * the timestamp after it has no default, so callers that skip malfunctionText must pass
     * timestamp by name. timeOffset is null unless given and reaches the closure as null.
     */
    suspend fun createDiagMalfunctionEvent(
        session: UserSession,
        vbusData: VbusData,
        diagnosticText: MalDiag,
        malfunctionText: String = "",
        timestamp: RDateTime,
        timeOffset: RDateTime? = null,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateDiagMalfunctionEventClosure2(session, this, vbusData, diagnosticText, malfunctionText, timestamp, timeOffset)
    )

    /**
     * Takes no timestamp. Only the EldMalfunction object, the session, vbusData and this factory
     * are passed on.
     */
    suspend fun createClearMalfunctionEvent(
        session: UserSession,
        vbusData: VbusData,
        malfunction: EldMalfunction,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateClearMalfunctionEventClosure2(session, this, vbusData, malfunction)
    )

    /**
     * Takes the same three arguments as createAsphaltEndBreakRemarkEvent. The begin and end
     * records are told apart only by which closure runs.
     */
    suspend fun createAsphaltBeginBreakRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateAsphaltBeginBreakRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Takes the same arguments as the begin variant, so a call that picks the wrong one of the two
     * still compiles.
     */
    suspend fun createAsphaltEndBreakRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateAsphaltEndBreakRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * The closure takes remark first, then addedExceptions, this factory and timestamp, with
     * session and vbusData last. That is nearly the reverse of this signature. addedExceptions is
     * a Set, so any duplicate exception is already collapsed before it arrives.
     */
    suspend fun createAddedExceptionRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        addedExceptions: Set<RHosException>,
        remark: String,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateAddedExceptionRemarkEventClosure2(remark, addedExceptions, this, timestamp, session, vbusData)
    )

    /**
     * beginning is passed to the closure first, ahead of the session. location is a non-null
     * String here, whereas createRemarkEvent accepts a null location.
     */
    suspend fun createAgriculturalOperationsRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        location: String,
        beginning: Boolean,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateAgriculturalOperationsRemarkEventClosure2(beginning, session, this, vbusData, timestamp, location)
    )

    /**
     * odometerSource is non-null here, while createDriverManualEvent accepts a null source.
     * remarkTime plays the role that other methods give to timestamp.
     */
    suspend fun createCargoSecurementRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        remarkTime: RDateTime,
        location: String,
        odometerKm: Double,
        odometerSource: OdometerSource,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCargoSecurementRemarkEventClosure2(session, this, vbusData, remarkTime, location, odometerKm, odometerSource)
    )

    /**
     * Unlike createAddedExceptionRemarkEvent, this method takes no remark string. Its exceptions
     * also arrive as a Set and keep their parameter order in the closure call.
     */
    suspend fun createRemovedExceptionRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        removedExceptions: Set<RHosException>,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateRemovedExceptionRemarkEventClosure2(session, this, vbusData, timestamp, removedExceptions)
    )

    /**
     * The stateOfEmergency flag leads the closure's arguments, while city goes last. Both true and
     * false are passed on, so one method serves both states.
     */
    suspend fun createStateOfEmergencyRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        city: String,
        stateOfEmergency: Boolean,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateStateOfEmergencyRemarkEventClosure2(stateOfEmergency, session, this, vbusData, timestamp, city)
    )

    /**
     * currentCountry and departingCountry share the type RStateCountry, so swapping them still
     * compiles. The closure receives currentCountry first, matching this signature.
     */
    suspend fun createBorderCrossingRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        currentCountry: RStateCountry,
        departingCountry: RStateCountry,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateBorderCrossingRemarkEventClosure2(session, this, vbusData, timestamp, currentCountry, departingCountry)
    )

    /**
     * Takes only the session, vbusData and timestamp. Any carrier details the record needs must
     * come from those or from this factory.
     */
    suspend fun createCarrierInformationChangedRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCarrierInformationChangedRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * cycleType and originalCycleType are both RCycle values, so a swap compiles silently. They
     * reach the closure in this same order.
     */
    suspend fun createCycleChangedRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        cycleType: RCycle,
        originalCycleType: RCycle,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCycleChangedRemarkEventClosure2(session, this, vbusData, timestamp, cycleType, originalCycleType)
    )

    /**
     * Has no timestamp parameter. The closure receives actionType first, then the session, this
     * factory, vbusData and driverDailyUtil.
     */
    suspend fun createEldAuthenticationRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        actionType: EldAuthenticationRemarkEvent.ActionType,
        driverDailyUtil: DriverDailyUtil,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateEldAuthenticationRemarkEventClosure2(actionType, session, this, vbusData, driverDailyUtil)
    )

    /**
     * Takes the same arguments as createAssumeRoleAsActiveDriverEvent. The removal and assumption
     * records differ only by closure.
     */
    suspend fun createRemoveRolesAsActiveDriverRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateRemoveRolesAsActiveDriverRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as createRemoveRolesAsActiveDriverRemarkEvent: session, vbusData and
     * timestamp.
     */
    suspend fun createAssumeRoleAsActiveDriverEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateAssumeRoleAsActiveDriverEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * coDriverFullName is passed to the closure before timestamp, the reverse of this signature.
     * Its type is String, so an empty name is passed through unchanged.
     */
    suspend fun createCoDriverAddedRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        coDriverFullName: String,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCoDriverAddedRemarkEventClosure2(session, this, vbusData, coDriverFullName, timestamp)
    )

    /**
     * Has the same shape and argument order as createCoDriverAddedRemarkEvent, with the name
     * passed before the timestamp.
     */
    suspend fun createCoDriverRemovedRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        coDriverFullName: String,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCoDriverRemovedRemarkEventClosure2(session, this, vbusData, coDriverFullName, timestamp)
    )

    /**
     * Takes the same arguments as the disabled variant. Which record is built depends only on
     * which method is called.
     */
    suspend fun createSleeperBerthPairingEnabledRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateSleeperBerthPairingEnabledRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as createSleeperBerthPairingEnabledRemarkEvent.
     */
    suspend fun createSleeperBerthPairingDisabledRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateSleeperBerthPairingDisabledRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Paired with createHazMatEndBreakRemarkEvent, and both take session, vbusData and timestamp
     * only.
     */
    suspend fun createHazMatBeginBreakRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateHazMatBeginBreakRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as the hazmat begin method. Only the closure differs.
     */
    suspend fun createHazMatEndBreakRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateHazMatEndBreakRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Paired with createOnRoadRemarkEvent, and both take the same three arguments.
     */
    suspend fun createOffRoadRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateOffRoadRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as createOffRoadRemarkEvent.
     */
    suspend fun createOnRoadRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateOnRoadRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * city comes before timestamp, as in createDriverOnDutyEvent. There is no state argument.
     */
    suspend fun createPreTripDvirNotPerformedRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        city: String,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreatePreTripDvirNotPerformedRemarkEventClosure2(session, this, vbusData, city, timestamp)
    )

    /**
     * note and location default to empty, and regMode and origin default to null. eventTime sits
     * between them without a default, so callers that skip note or location pass it by name.
     */
    suspend fun createRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        note: String = "",
        location: String? = "",
        eventTime: RDateTime,
        regMode: RegulationMode? = null,
        origin: RecordOrigin? = null,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateRemarkEventClosure2(session, this, vbusData, note, location, eventTime, regMode, origin)
    )

    /**
     * Takes no odometer argument. Besides the session and this factory, only vbusData and
     * timestamp reach the closure.
     */
    suspend fun createStartOfDayOdoRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateStartOfDayOdoRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * asset may be null but workingAsset may not. There is no timestamp parameter, so the record's
     * time is not supplied by the caller.
     */
    suspend fun createSwitchVehicleRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        asset: IAsset?,
        workingAsset: IAsset,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateSwitchVehicleRemarkEventClosure2(session, this, vbusData, asset, workingAsset)
    )

    /**
     * Takes no timestamp. The newTrailers list, which may be empty, and the trailersTaken flag are
     * passed on exactly as given.
     */
    suspend fun createSwitchTrailerRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        newTrailers: List<IAsset>,
        trailersTaken: Boolean,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateSwitchTrailerRemarkEventClosure2(session, this, vbusData, newTrailers, trailersTaken)
    )

    /**
     * Unlike createSwitchTrailerRemarkEvent, this method takes a timestamp and a list of
     * UnlistedTrailer instead of IAsset.
     */
    suspend fun createSwitchUnlistedTrailerRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        newTrailers: List<UnlistedTrailer>,
        trailersTaken: Boolean,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateSwitchUnlistedTrailerRemarkEventClosure2(session, this, vbusData, timestamp, newTrailers, trailersTaken)
    )

    /**
     * Paired with createTollRoadEndRemarkEvent, with identical arguments.
     */
    suspend fun createTollRoadBeginRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateTollRoadBeginRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as the toll road begin method.
     */
    suspend fun createTollRoadEndRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateTollRoadEndRemarkEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Takes vbusData and timestamp only. The closure can also read vbusConnectionChangedEvents
     * through this factory.
     */
    suspend fun createVbusConnectedEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateVbusConnectedEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as createVbusConnectedEvent. The two differ only by closure.
     */
    suspend fun createVbusDisconnectedEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateVbusDisconnectedEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * This is one of four operating zone methods. All of them take session, vbusData and timestamp
     * and differ only by closure.
     */
    suspend fun createOperatingZoneUSAEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateOperatingZoneUSAEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as createOperatingZoneUSAEvent.
     */
    suspend fun createOperatingZoneCanNorthEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateOperatingZoneCanNorthEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as createOperatingZoneUSAEvent.
     */
    suspend fun createOperatingZoneCanSouthEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateOperatingZoneCanSouthEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as createOperatingZoneUSAEvent.
     */
    suspend fun createOperatingZoneMexEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateOperatingZoneMexEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Takes no reserveHours, unlike the Day1 and Day2 defer methods below it.
     */
    suspend fun createCanOffDutyDeferNoneEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCanOffDutyDeferNoneEventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * reserveHours is an RDuration and goes to the closure after timestamp.
     */
    suspend fun createCanOffDutyDeferDay1Event(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        reserveHours: RDuration,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCanOffDutyDeferDay1EventClosure2(session, this, vbusData, timestamp, reserveHours)
    )

    /**
     * Has the same shape as createCanOffDutyDeferDay1Event, including reserveHours.
     */
    suspend fun createCanOffDutyDeferDay2Event(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        reserveHours: RDuration,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCanOffDutyDeferDay2EventClosure2(session, this, vbusData, timestamp, reserveHours)
    )

    /**
     * Paired with createCanCycle2Event, with identical arguments.
     */
    suspend fun createCanCycle1Event(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCanCycle1EventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * Has the same shape as createCanCycle1Event.
     */
    suspend fun createCanCycle2Event(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCanCycle2EventClosure2(session, this, vbusData, timestamp)
    )

    /**
     * All six values are required; the four durations must add up to the work shift span or the
     * event throws on construction.
     */
    suspend fun createCanAdlHoursOption1(
        userSession: UserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        canAdlHoursWorkShiftStart: RDateTime,
        canAdlHoursWorkShiftEnd: RDateTime,
        canAdlHoursDriving: RDuration,
        canAdlHoursOffDuty: RDuration,
        canAdlHoursOnDuty: RDuration,
        canAdlHoursSleeper: RDuration,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCanAdlHoursOption1Closure2(
            userSession, this, vbusData, eventDate, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd,
            canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper
        )
    )

    /**
     * Option 2 carries only on-duty and off-duty time, which must add up to the work shift span.
     */
    suspend fun createCanAdlHoursOption2(
        userSession: UserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        canAdlHoursWorkShiftStart: RDateTime,
        canAdlHoursWorkShiftEnd: RDateTime,
        canAdlHoursOnDuty: RDuration,
        canAdlHoursOffDuty: RDuration,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateCanAdlHoursOption2Closure2(
            userSession, this, vbusData, eventDate, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd,
            canAdlHoursOnDuty, canAdlHoursOffDuty
        )
    )

    /**
     * Takes both the IDriverDaily record and a DriverDailyUtil, along with the newShippingDocs
     * list. All of them are passed in signature order after timestamp.
     */
    suspend fun createShippingDocChangedRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        driverDaily: IDriverDaily,
        driverDailyUtil: DriverDailyUtil,
        newShippingDocs: List<ShippingDoc>,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateShippingDocChangedRemarkEventClosure2(session, this, vbusData, timestamp, driverDaily, driverDailyUtil, newShippingDocs)
    )

    /**
     * userLocalTime is an RLocalTime kept separate from timestamp, which is an RDateTime, so the
     * two cannot be swapped by position.
     */
    suspend fun createStartTimeOfDayRemarkEvent(
        session: UserSession,
        vbusData: VbusData,
        timestamp: RDateTime,
        userLocalTime: RLocalTime,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateStartTimeOfDayRemarkEventClosure2(session, this, vbusData, timestamp, userLocalTime)
    )

    /**
     * The closure receives state before city, and both are Strings, so swapping them in this call
     * would still compile. eventType comes after timestamp, and session and vbusData come last.
     */
    suspend fun createHosIntegrationEvent(
        session: UserSession,
        vbusData: VbusData,
        eventType: REventType,
        timestamp: RDateTime,
        city: String,
        state: String,
        postal: String,
    ): IDriverHistory? = withContext(
        dispatcherProvider.io,
        EventFactoryCreateHosIntegrationEventClosure2(state, city, timestamp, eventType, postal, session, this, vbusData)
    )
}
