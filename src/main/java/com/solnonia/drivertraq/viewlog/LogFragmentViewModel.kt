/*
 * Backs the driver log screen by publishing rHosAlg.hosList as LiveData, refreshed on every
 * algorithm update, and by turning deactivate, reactivate, delete, create and modify actions into
 * EldEventActions and EventFactory calls. For create and modify, the edit first finds the status
 * in effect at the new start with getPrevStatus. It then merges into a same-type predecessor,
 * splits an enclosing record or writes the record, and updateCoveredDriverHistories deactivates or
 * trims the rows the span covers. Both save actions finish with agricultural-operations cleanup.
 * All work reads the shared hosList at call time, deactivation always skips auto-driving records,
 * and new events are launched in applicationScope.
 */
package com.solnonia.drivertraq.viewlog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.getPrevDutyStatusType
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.isAutoDrivingEvent
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Relies on rHosAlg, hosAlgUpdateManager, userSession and applicationScope supplied through
 * VtViewModel. vbusChangedEvents is only read through its current value, so each write carries the
 * bus data present when the user saved.
 */
class LogFragmentViewModel(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverStatusSender: DriverStatusSender,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : VtViewModel(userSession, applicationScope) {

    /**
     * MutableLiveData.value must be set on the main thread, which both the init block and the
     * viewModelScope collector (main dispatcher) satisfy.
     */
    private val _historyList = MutableLiveData<List<IDriverHistory>>()
    val historyList: LiveData<List<IDriverHistory>>
        get() = _historyList

    init {
        // Seeds the list before any flow emission, so observers see the current history
        // immediately.
        _historyList.value = rHosAlg.hosList
        // Each emission only acts as a signal: the list is re-read from rHosAlg rather than taken
        // from the emitted value, and collection ends when viewModelScope is cancelled.
        hosAlgUpdateManager.rHosAlgSharedFlow
            .onEach { _historyList.value = rHosAlg.hosList }
            .launchIn(viewModelScope)
    }

    /**
     * Deactivates the chosen record and then the run of following calculation-type rows that share
     * the event type of the status in effect at its time, so a status spread over several rows
     * goes inactive as one. A null history does nothing.
     */
    fun deActivateBtnPushed(
        editReason: String,
        historyToEdit: IDriverHistory?,
        note: String,
        note2: List<String>
    ) {
        // A null historyToEdit returns here before anything changes. The status found by
        // getPrevStatus supplies the event type that the forward walk matches against.
        val histIdx = historyToEdit?.let { rHosAlg.hosList.getPrevStatus(it.eventTime) } ?: return
        val currentRecord = rHosAlg.hosList[histIdx]

        deActivateHistory(editReason, historyToEdit, note, note2)

        // Walks forward from the row after the edited record, skipping non-calculation rows.
        // Example: after an edited Driving row with a Driving predecessor come a non-calculation
        // row, a Driving row and an On Duty row; the second Driving row is deactivated and the
        // walk stops at On Duty.
        for (nextIndx in rHosAlg.hosList.indexOf(historyToEdit) + 1 until rHosAlg.hosList.size ) {
            val nextRecord = rHosAlg.hosList[nextIndx]
            if (!nextRecord.isCalculationType) continue
            // An auto-driving row of the same type ends the run instead of being skipped, so
            // recorded driving beyond it stays active.
            if (nextRecord.eventType == currentRecord.eventType && !nextRecord.isAutoDrivingEvent) {
                deActivateHistory(editReason, nextRecord, note, note2)
            } else {
                break
            }
        }
    }

    /**
     * Hands a copy of the record to eldEventActions with the reason and notes; every deactivation
     * in this class passes through here.
     */
    private fun deActivateHistory(
        editReason: String,
        historyToDeactivate: IDriverHistory?,
        editNote: String,
        editNote2: List<String>
    ) {
        // Auto-driving records stay active whichever caller asks, including the button walk and
        // the covered-record cleanup.
        if (historyToDeactivate?.isAutoDrivingEvent == true)
            return

        historyToDeactivate?.let { history ->
            eldEventActions.deActivateHistory(
                userSession,
                history.copy(),
                editReason,
                editNote,
                editNote2
            )
        }
    }

    /**
     * Reactivates exactly the record passed, with no forward walk as on deactivation; null does
     * nothing.
     */
    fun reActivateBtnPushed(historyToEdit: IDriverHistory?) {
        historyToEdit?.let { history ->
            eldEventActions.reActivateHistory(userSession, history)
        }
    }

    /**
     * Deletes, by id, the chosen record and the following run of calculation-type rows whose type
     * matches the status in effect at its time.
     */
    fun deleteBtnPushed(
        historyToEdit: IDriverHistory?
    ) {

        val histIdx = historyToEdit?.let { rHosAlg.hosList.getPrevStatus(it.eventTime) } ?: return
        val currentRecord = rHosAlg.hosList[histIdx]

        deleteHistory(historyToEdit)

        // Unlike the deactivation walk, same-type auto-driving rows do not stop this loop. Only a
        // calculation row of another type ends it, and non-calculation rows are skipped.
        for (nextIndx in rHosAlg.hosList.indexOf(historyToEdit) + 1 until rHosAlg.hosList.size) {
            val nextRecord = rHosAlg.hosList[nextIndx]
            if (!nextRecord.isCalculationType) continue
            if (nextRecord.eventType == currentRecord.eventType)
                deleteHistory(nextRecord)
            else {
                break
            }
        }
    }

    private fun deleteHistory(historyToDelete: IDriverHistory?) {
        historyToDelete?.let { history ->
            eldEventActions.deleteHistory(userSession, history.id)
        }
    }

    /**
     * Saves an edit of an existing record, then settles any agricultural-operations status that
     * the new span touches; the same start and end drive both steps.
     */
    @Suppress("LongParameterList")
    fun saveBtnModifyEvent(
        historyToEdit: IDriverHistory,
        eventType: REventType,
        startTs: RDateTime,
        endTs: RDateTime,
        editReason: String,
        latitude: Double,
        longitude: Double,
        editLocation: String,
        editNote: String,
        editNote2: List<String>,
        odometerKm: Double,
        editOdometerSource: OdometerSource,
        editDate: RLocalDate,
        modifiedAt: RDateTime
    ) {
        processModifyExistingEvent(
            startTs = startTs,
            endTs = endTs,
            date = editDate,
            eventType = eventType,
            history = historyToEdit,
            location = editLocation,
            odometerKm = odometerKm,
            odometerSource = editOdometerSource,
            note = editNote,
            note2 = editNote2,
            latitude = latitude,
            longitude = longitude,
            editReason = editReason,
            modifiedAt = modifiedAt
        )
        // Looks only at the duty status in effect at startTs, so an agricultural status that
        // begins later inside the span is not considered.
        clearAgriculturalOperation(startTs, endTs)
    }

    /**
     * Creates a record for the span, then runs the same agricultural-operations cleanup as
     * saveBtnModifyEvent.
     */
    @Suppress("LongParameterList")
    fun saveBtnCreateEvent(
        eventType: REventType,
        startTs: RDateTime,
        endTs: RDateTime,
        editReason: String,
        editLocation: String,
        editNote: String,
        editNote2: List<String>,
        odometerKm: Double,
        editOdometerSource: OdometerSource,
        editDate: RLocalDate,
        modifiedAt: RDateTime
    ) {
        processCreateNewEvent(
            startTs = startTs,
            endTs = endTs,
            eventType = eventType,
            editReason = editReason,
            note = editNote,
            note2 = editNote2,
            location = editLocation,
            odometerKm = odometerKm,
            odometerSource = editOdometerSource,
            modifiedAt = modifiedAt,
            date = editDate
        )
        clearAgriculturalOperation(startTs, endTs)
    }

    /**
     * Writes nothing unless the duty status in effect at startTs is of an agricultural-operations
     * type. If the edit reaches or passes that status's end, the operation is cleared at startTs;
     * otherwise only a removed-exception remark is recorded.
     */
    private fun clearAgriculturalOperation(startTs: RDateTime, endTs: RDateTime) {
        val daily = userSession.driverDailyCache.getDaily(startTs)
        val prevThisStatusIdx = rHosAlg.hosList.getPrevDutyStatusType(startTs)
        val currentRecord = rHosAlg.hosList[prevThisStatusIdx]
        if (currentRecord.eventType.isAgriculturalOperations) {
            // Example: agricultural status 06:00–10:00. An edit 08:00–10:30 clears the operation
            // at 08:00, while an edit 08:00–09:00 only adds the remark.
            if (endTs >= currentRecord.endTimestamp) {
                AgriculturalOperationsUtil.clearAgOperationAt(
                    userSession,
                    startTs,
                    daily,
                    driverDailyUtil, eldEventActions, eventFactory, syncHelper,
                    vbusChangedEvents, applicationScope
                )
            } else {
                // Sampled before launching, so the remark carries the bus values current at save
                // time.
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    // Stamped one millisecond before startTs, so the remark falls just ahead of
                    // the edited span.
                    eventFactory.createRemovedExceptionRemarkEvent(
                        userSession,
                        vbusData,
                        startTs.minusMillis(1),
                        setOf(RHosException.Agricultural)
                    )
                }
            }
        }
    }

    /**
     * Decides how a new record enters the log. Exclude-drive-time events are placed by
     * auto-driving, a same-type predecessor is stretched instead of duplicated, and an enclosing
     * record is split around the new span before covered rows are cleaned up.
     */
    @Suppress("LongParameterList")
    private fun processCreateNewEvent(
        startTs: RDateTime,
        endTs: RDateTime,
        eventType: REventType,
        editReason: String,
        note: String,
        note2: List<String>,
        location: String,
        odometerKm: Double,
        odometerSource: OdometerSource,
        modifiedAt: RDateTime,
        date: RLocalDate
    ) {
        val vbusData = vbusChangedEvents.value.vbusData
        if (eventType.isExcludeDriveTime) {
            val intervalStartEndTime = RInterval(startTs ,endTs)

            // Adding one minute also matches an auto-driving event that begins just before
            // startTs. Example: interval 10:00–11:00 and an active auto-driving event at 09:59:30
            // gives 10:00:30, which is inside, so that event is chosen. firstOrNull takes the
            // first match in list order.
            val latestAutoDriveTimeWithinSettingInterval =
                rHosAlg.hosList.firstOrNull { history ->
                    history.recordStatus.isActive() &&
                    history.isAutoDrivingEvent &&
                    (
                            intervalStartEndTime.contains(history.eventTime) ||
                                    intervalStartEndTime.contains(history.eventTime.plus(1.minutes))
                            )
                }

            // Start at the first active auto-driving event inside the interval, else at the requested start
            createNewEvent(
                editReason, latestAutoDriveTimeWithinSettingInterval?.eventTime ?: startTs,
                eventType, location, note, note2, odometerKm, odometerSource, userSession, vbusData
            )
        } else {
            // The status in effect at startTs decides whether the new record merges with, splits
            // or simply follows it.
            val prevHistory =
                rHosAlg.hosList[rHosAlg.hosList.getPrevStatus(startTs)]

            // When the predecessor already covers startTs with this status and is neither
            // auto-driving nor at EPOCH, no duplicate row is added. Its time and type are kept and
            // only its notes, location and odometer are rewritten.
            if (prevHistory.eventType == eventType &&
                prevHistory.isAutoDrivingEvent.not() &&
                prevHistory.eventTime != RDateTime.EPOCH
            ) {
                // Because time and type are unchanged, modifyExistingEvent either updates
                // annotations only or, if location differs, writes the full record with the
                // manual-entry position.
                modifyExistingEvent(
                    editReason, date,
                    HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY, HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                    prevHistory.eventTime, prevHistory.eventType, prevHistory, location, odometerKm,
                    odometerSource, RecordOrigin.Driver, userSession,
                    modifiedAt, note = note, note2 = note2
                )

                // Passing the predecessor's id keeps it from being deactivated or trimmed while
                // rows up to endTs are cleaned up.
                updateCoveredDriverHistories(
                    editReason, date, endTs, prevHistory.id,
                    rHosAlg, modifiedAt, note, note2, eventType, startTs
                )

                return
            }

            // Handles a predecessor that encloses the new span. Example: On Duty 08:00–12:00 and a
            // new Off Duty 09:00–10:00 create On Duty at 10:00 here and Off Duty at 09:00 below,
            // so the old status resumes after the edit.
            if (prevHistory.isAutoDrivingEvent.not() &&
                RInterval(prevHistory.eventTime, prevHistory.endTimestamp).contains(RInterval(startTs, endTs))
            ) {
                // When both spans end together, no resume row is needed; when one is made, it
                // carries this edit's location, notes and odometer rather than the predecessor's.
                if (endTs < prevHistory.endTimestamp) {
                    createNewEvent(
                        editReason, endTs, prevHistory.eventType, location, note, note2,
                        odometerKm, odometerSource, userSession, vbusData
                    )
                }
            }

            createNewEvent(
                editReason, startTs, eventType, location, note, note2,
                odometerKm, odometerSource, userSession, vbusData
            )

            // -1L protects no record by id, so every qualifying row inside the span is deactivated
            // or trimmed.
            updateCoveredDriverHistories(
                editReason, date, endTs, -1L,
                rHosAlg, modifiedAt, note, note2, eventType, startTs
            )
        }
    }

    /**
     * Applies an edit to an existing record. Exclude-drive-time records take their own path. An
     * edit that makes the record continue a same-type predecessor deactivates it; any other edit
     * shifts the next status if the record was shortened, rewrites the record and cleans up the
     * rows it covers.
     */
    @Suppress("LongParameterList")
    private fun processModifyExistingEvent(
        startTs: RDateTime,
        endTs: RDateTime,
        eventType: REventType,
        editReason: String,
        date: RLocalDate,
        history: IDriverHistory,
        location: String,
        odometerKm: Double,
        odometerSource: OdometerSource,
        modifiedAt: RDateTime,
        note: String,
        note2: List<String>,
        latitude: Double,
        longitude: Double
    ) {
        if (history.eventType.isExcludeDriveTime) {
            processModifyExcludeDriveTime(
                startTs, endTs, date, history, location, odometerKm,
                odometerSource, modifiedAt, note, note2, editReason,
                latitude, longitude
            )
            return
        }
        // This is the status in effect at the new start, which may be the edited record itself.
        val prevHistory = rHosAlg.hosList[rHosAlg.hosList.getPrevStatus(startTs)]

        // Example: Off Duty from 07:00, then the edited On Duty 08:00–09:00, changed to Off Duty
        // starting 07:30. The predecessor is Off Duty, so the edited row is deactivated and Off
        // Duty simply runs on.
        if (history.id != prevHistory.id && prevHistory.eventType == eventType) {
            deActivateHistory(
                editReason, history, note, note2
            )

            updateCoveredDriverHistories(
                editReason, date, endTs, history.id,
                rHosAlg, modifiedAt, note, note2, eventType, startTs
            )
            // Driver status is re-sent only when the original record was a duty status, with
            // sendToSolnonia and forceCache both true.
            if (history.eventType.isDutyStatusType) {
                driverStatusSender.processDriverStatusUpdates(
                    setOf(userSession), sendToSolnonia = true, forceCache = true
                )
            }
            return
        }

        // Handles a shortened record by moving the next active status back to endTs so no gap
        // opens. Example: On Duty 08:00–12:00 followed by Off Duty at 12:00, edited to end at
        // 11:00, moves Off Duty to 11:00.
        if (history.endTimestamp > endTs) modifyNextEvent(
            note, note2, editReason, endTs,
            date, modifiedAt
        )

        // Time, type, location and position come from the edit, and the origin becomes Driver.
        modifyExistingEvent(
            editReason, date, latitude, longitude, startTs, eventType,
            history, location, odometerKm, odometerSource,
            RecordOrigin.Driver, userSession, modifiedAt,
            note, note2
        )

        // Handles a lengthened record: rows now inside the span are deactivated and one running
        // past endTs is trimmed to start there. The edited record is protected by its id.
        updateCoveredDriverHistories(
            editReason, date, endTs, history.id,
            rHosAlg, modifiedAt, note, note2, eventType, startTs
        )

        if (history.eventType.isDutyStatusType) {
            driverStatusSender.processDriverStatusUpdates(
                setOf(userSession), sendToSolnonia = true, forceCache = true
            )
        }
    }

    /**
     * Rewrites an exclude-drive-time record while keeping its type, then re-sends driver status
     * whatever the duty type.
     */
    @Suppress("LongParameterList")
    private fun processModifyExcludeDriveTime(
        startTs: RDateTime,
        endTs: RDateTime,
        date: RLocalDate,
        history: IDriverHistory,
        location: String,
        odometerKm: Double,
        odometerSource: OdometerSource,
        modifiedAt: RDateTime,
        note: String,
        note2: List<String>,
        editReason: String,
        latitude: Double,
        longitude: Double
    ) {
        // The window runs to the later of the new end and the record's current end, so an
        // auto-driving event in either span can set the start.
        val endTime = maxOf(endTs, history.endTimestamp)
        val intervalStartEndTime = RInterval(startTs ,endTime)
        // Only eventTime plus one minute is tested here, whereas the create path also tests
        // eventTime itself; the first active auto-driving match in list order wins.
        val latestAutoDriveTimeWithinSettingInterval =
            rHosAlg.hosList.firstOrNull { historyIn ->
                historyIn.recordStatus.isActive() &&
                historyIn.isAutoDrivingEvent &&
                intervalStartEndTime.contains(historyIn.eventTime.plus(1.minutes))
            }
        // The start becomes the matched auto-driving time if there is one, else startTs; endTs is
        // not written to the record.
        modifyExistingEvent(
            editReason, date, latitude, longitude, latestAutoDriveTimeWithinSettingInterval?.eventTime ?: startTs,
            ExcludeDriveTime, history, location, odometerKm, odometerSource,
            RecordOrigin.Driver, userSession, modifiedAt = modifiedAt, note = note, note2 = note2
        )

            driverStatusSender.processDriverStatusUpdates(
                setOf(userSession), sendToSolnonia = true, forceCache = true
            )
    }

    /**
     * Issues a new record through EventFactory. The call is launched in applicationScope, not
     * viewModelScope, so this method returns before the record exists and the write is not
     * cancelled with this ViewModel's scope.
     */
    @Suppress("LongParameterList")
    private fun createNewEvent(
        editReason: String,
        time: RDateTime,
        eventType: REventType,
        newLocation: String,
        note: String,
        note2: List<String>,
        odometer: Double,
        odometerSource: OdometerSource,
        userSession: UserSession,
        vbusData: VbusData
    ) {
        // Exclude-drive-time events receive only the time, edit reason and note; location, note2
        // and odometer are not passed.
        if (eventType == ExcludeDriveTime) {
            applicationScope.launch {
                eventFactory.createExcludeDriveTimeEvent(
                    userSession,
                    vbusData,
                    time,
                    editReason,
                    note
                )
            }
        } else {
            // Manual events are created as requests, with the manual-entry position constant for
            // both coordinates.
            applicationScope.launch {
                eventFactory.createDriverManualEvent(
                    userSession,
                    vbusData,
                    isRequest = true,
                    eventType = eventType,
                    remark = editReason,
                    latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                    longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                    location = newLocation,
                    note = note,
                    note2 = note2,
                    odometerSource = odometerSource,
                    eventTime = time,
                    odometerKm = odometer
                )
            }
        }
    }

    /**
     * Writes only if the note, edit reason, time, type, location or rounded odometer differ;
     * changes to note2, coordinates or odometer source alone cause no write. Pure annotation
     * changes use updateHistoryAnnotation, and everything else sends a rebuilt record.
     */
    @Suppress("LongParameterList")
    private fun modifyExistingEvent(
        editReason: String,
        date: RLocalDate,
        latitude: Double,
        longitude: Double,
        time: RDateTime,
        eventType: REventType,
        history: IDriverHistory,
        location: String,
        odometerKm: Double,
        odometerSource: OdometerSource?,
        recordOrigin: RecordOrigin,
        userSession: UserSession,
        modifiedAt: RDateTime,
        note: String,
        note2: List<String>
    ) {
        // The daily for the given date supplies the driver's full name, which is recorded as the
        // change requester.
        val driverDaily = userSession.driverDailyCache.getDaily(date)
        val noteIsDifferent = history.note != note
        val editReasonIsDifferent = history.editReason != editReason
        // Odometers are compared after rounding to whole units. Example: 100.4 and 99.6 both round
        // to 100, so that difference alone is ignored.
        val odometerKmRoundedIsDifferent = history.odometerKm.roundToLong() != odometerKm.roundToLong()
        if (noteIsDifferent ||
            editReasonIsDifferent ||
            history.eventTime != time ||
            history.eventType != eventType ||
            history.location != location ||
            history.odometerKm.roundToLong() != odometerKm.roundToLong()
        ) {
            val builder = DriverHistory.Builder(history)
                .changeRequestedByName(driverDaily.driverFullName)
                .editReason(editReason)
                .eventTime(time)
                .eventType(eventType)
                .isDriverEdited(true)
                .latitude(latitude)
                .longitude(longitude)
                .location(location)
                .modifiedAt(modifiedAt)
                .note(note)
                .note2(note2)
                .odometerKm(odometerKm)
                .odometerSource(odometerSource)

            // The edit time is stamped from the current clock, separately from the modifiedAt
            // supplied by the caller.
            if (builder.driverEdited) builder.editTime(RDateTime.now())

            // Only annotation fields changed: time, type and location are unchanged
            if ((noteIsDifferent || editReasonIsDifferent || odometerKmRoundedIsDifferent) &&
                history.eventTime == time &&
                history.eventType == eventType &&
                history.location == location
            ) {
                // The original record is passed with the new values, so the builder's other
                // settings are not sent on this path.
                eldEventActions.updateHistoryAnnotation(
                    userSession, history, odometer = odometerKm,
                    note, note2, editReason
                )
            } else {
                // Record origin is applied only on full updates; callers pass Driver, or the
                // covered record's own origin when trimming it.
                builder.recordOrigin(recordOrigin)
                eldEventActions.updateHistory(userSession, builder.build())
            }
        }
    }
    /**
     * Moves the next active status that getNextStatus finds from endTs so it starts at endTs. That
     * record keeps its type, position, location and odometer but takes this edit's notes and
     * reason.
     */
    private fun modifyNextEvent(
        note: String,
        note2: List<String>,
        editReason: String,
        endTs: RDateTime,
        date: RLocalDate,
        modifiedAt: RDateTime
    ) {
        // Only active records are taken as the next status.
        rHosAlg.hosList.getNextStatus(endTs, includeInactive = false)?.let { nextStatusIdx ->
            val nextStatus = rHosAlg.hosList[nextStatusIdx]

            // Auto-driving records keep their recorded start.
            if (nextStatus.isAutoDrivingEvent)
                return

            modifyExistingEvent(
                editReason, date, nextStatus.latitude, nextStatus.longitude, endTs,
                nextStatus.eventType, nextStatus, nextStatus.location,
                nextStatus.odometerKm, nextStatus.odometerSource, RecordOrigin.Driver,
                userSession, modifiedAt, note, note2
            )
        }
    }

    /**
     * Cleans up rows that overlap an edit spanning startTs–endTs. Qualifying rows fully inside are
     * deactivated, and the first one that starts inside but ends after endTs is moved to start at
     * endTs, which ends the scan. The row with the given id is left alone.
     */
    @Suppress("LongParameterList")
    private fun updateCoveredDriverHistories(
        editReason: String,
        date: RLocalDate,
        endTs: RDateTime,
        id: Long,
        alg: RHosAlg<IDriverHistory>,
        modifiedAt: RDateTime,
        note: String,
        note2: List<String>,
        eventType: REventType,
        startTs: RDateTime
    ) {
        val histToUpdate = alg.hosList.getFilteredHistoryForDriver(
            startTs, endTs
        )

        for (history in histToUpdate) {
            val interval = RInterval(history.eventTime, history.endTimestamp)

            if (history.id != id) {
                // Only calculation-type rows and personal-conveyance and yard-move start and clear
                // events qualify; other rows inside the span are untouched.
                if (history.isCalculationType ||
                    history.eventType == PersonalConveyance ||
                    history.eventType == ClearPC ||
                    history.eventType == YardMoves ||
                    history.eventType == ClearYM
                ) {

                    // A row starting exactly at endTs with the edited type is also deactivated,
                    // since it would only repeat the edited status. Example: an On Duty edit
                    // 09:00–11:00 deactivates an On Duty row at 11:00 and any qualifying row at
                    // 09:30–10:30.
                    if (RInterval(startTs, endTs).contains(interval)
                        || (history.eventTime == endTs && history.eventType == eventType)
                        ) {
                        // deActivateHistory leaves auto-driving rows in place even when they fall
                        // inside the span.
                        deActivateHistory(
                            editReason, history, note, note2
                        )
                    } else if ((RInterval(startTs, endTs).contains(history.eventTime)) &&
                        history.endTimestamp > endTs &&
                        history.isAutoDrivingEvent.not()
                    ) {
                        // Move the start of the history that overlaps the new end
                        modifyExistingEvent(
                            editReason, date, history.latitude, history.longitude, endTs,
                            history.eventType, history, history.location, history.odometerKm,
                            history.odometerSource, history.recordOrigin, userSession, modifiedAt,
                            note, note2
                        )

                        // Only one row is trimmed; later rows in the filtered list are not
                        // examined.
                        break
                    }
                }
            }
        }
    }

     /**
      * Reports whether startTs–endTs overlaps a record chosen by the two filter objects, scanning
      * forward from the status in effect at startTs. A record without an automatic end time counts
      * as lasting until onGridEditingTimestamp.
      */
     fun isBetweenAutoDriving(startTs: RDateTime, endTs: RDateTime, onGridEditingTimestamp: RDateTime): Boolean {
        var isOverlapAutoDriveEvent = false
        // A negative index from getPrevStatus is clamped to 0, so the scan starts at the head of
        // the list. The sequence is lazy: takeWhile ends the scan at the first record it rejects,
        // and any stops at the first overlap.
        rHosAlg.hosList.getPrevStatus(startTs).let { startIdx ->
            isOverlapAutoDriveEvent = rHosAlg.hosList
                .slice(maxOf(startIdx, 0) until rHosAlg.hosList.size)
                .asSequence()
                .filter(LogFragmentViewModelIsBetweenAutoDrivingClosure)
                .takeWhile(LogFragmentViewModelIsBetweenAutoDrivingClosure2(endTs))
                .any { history ->
                    val autoDriveEventEndTime = history.autoEventEndTimestamp ?: onGridEditingTimestamp
                    // Example: edit 10:00–10:30, a record starting 10:15 with no end and
                    // onGridEditingTimestamp 10:20 give 10:15–10:20, which overlaps, so the result
                    // is true.
                    val autoDriveEventInterval = RInterval(history.eventTime, autoDriveEventEndTime)
                    RInterval(startTs, endTs).overlaps(autoDriveEventInterval)
                }
        }
        return isOverlapAutoDriveEvent
    }
}
