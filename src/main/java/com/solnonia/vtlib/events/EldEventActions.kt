/*
 * Writes driver history events and their daily-log side effects to the content provider, then
 * feeds each change into the session's hours-of-service engine and requests an incremental sync. A
 * public call stamps the event (restState DIRTY, modification time, sequence identifier, data
 * check where needed), writes it either through a single helper update or a batch applied with the
 * ContentResolver, builds a ModelChanges set from what was actually written and hands it to
 * hosAlgUpdateManager. Edits are versioned: the stored row is closed as InactiveChanged with a
 * validEndTime and a fresh row is inserted, so batch result indexes follow the order operations
 * were added. Accept and reject paths serve both ordinary edit requests and events coming from the
 * unidentified-driver session. Most writes end in validateRecertifyDailyLog, which may prompt
 * re-certification in Canadian zones, and the device-wide event sequence counter is shared across
 * calls under a lock.
 */
package com.solnonia.vtlib.events

import android.content.Context
import android.content.OperationApplicationException
import android.os.Build
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.solnonia.datatransfer.output.DataCheck
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getNumCertifiedEvent
import com.solnonia.hos.model.getPrevPowerOnEventByRDateTime
import com.solnonia.hos.model.isNoEventForTheDay
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getHistoryByUuid
import com.solnonia.hos.util.getLastPuYmEvent
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hos.util.getPreviousMissDiag
import com.solnonia.hos.util.isEldEventType
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCanCycle1
import com.solnonia.hosrules.extensions.isCanCycle2
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isMexZone
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isUSAZone
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.remark.StartTimeOfDayRemarkEvent
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.gson.serializer.RLocalTimeSerializer
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType.INCREMENTAL_SYNC
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.retainPrefix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import java.util.ArrayList
import java.util.UUID

/**
 * Batches keep each operation paired with its model so toOperationArrayList can turn them into the
 * list applyBatch expects.
 */
private typealias OperationArrayList = ArrayList<ContentProviderOperationWithModel>

/**
 * Provides methods to modify the database ELD event tables. Each method results in an update or
 * insertion of an event to the database.
 */
class EldEventActions(
    private val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val driverStatusSender: DriverStatusSender,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val unidentifiedDriverEvents: UnidentifiedDriverEvents,
    vbusEvents: VbusEvents
) {

    // Guards the read, assign and increment of devicePrefs.eventSequenceIdentifier; without it two
    // concurrent writers could read the same value and give two events one identifier.
    private val eventSequenceIdentiferLock = Object()

    // StateFlow.value gives the latest connection status synchronously, with no suspension, so
    // non-suspending methods can check it.
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent> = vbusEvents.vbusConnectionChangedEvents
    // Latest vehicle bus snapshot; callers read .value before launching a coroutine so the created
    // event carries the data seen at call time.
    private val vbusChangedEvents: StateFlow<VbusChangedEvent> = vbusEvents.vbusChangedEvents

    // Gson target for a reassignment request's eventTypeSpecificData. transactionUuid names the
    // lead event of a reassignment, transactionGroupUuids lists every event in the same
    // transaction (the lead included, which callers filter out), and completelyCoveredEvent makes
    // an accepted event inactive and deleted at once.
    data class DrivingReassignmentJsonSpecificData(
        val transactionUuid: UUID?,
        private val reassignmentOriginId: Long,
        val transactionGroupUuids: Set<UUID>,
        val completelyCoveredEvent: Boolean,
        val reassignmentToDriverId: Long?,
        val reassignmentToDriverName: String?
    )

    // Launches a clear-malfunction event for each missing-location diagnostic recorded between the
    // last located event and the edited event, but only when the entered location differs from the
    // stored one. Example: last event with a location at 08:00, missing-location events at 09:00
    // and 10:00, edited event at 10:00, giving the interval 09:00 to 10:00 and clearing the
    // diagnostics found in it. When no earlier located event exists the search starts from EPOCH.
    fun handleClearMissingLocDiagnostic(userSession: UserSession, location: String, historyToEdit: IDriverHistory){
        val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
        /**
         * Trims spaces and control characters the same way Java's String.trim does, so an entry
         * that differs only by surrounding whitespace clears nothing.
         */
        val trimmedLocation = location.trim { it <= ' ' }
        if (historyToEdit.location != trimmedLocation) {
            // Walks hosList from its end and takes the first event with a non-blank location that
            // is earlier than the edited event; EPOCH when there is none, so every
            // missing-location history after it qualifies.
            val startInterval = rHosAlg.hosList.reversed().firstOrNull {
                it.location.isNotBlank() && it.eventTime < historyToEdit.eventTime
            }?.eventTime ?: RDateTime.EPOCH
            Log.e(TAG, "last time with location $startInterval}")
            // Earliest missing-location history strictly after the last located event; EPOCH when
            // there is none.
            val earliestMissingLoc = rHosAlg.getMissingLocationHistories()
                .filter { startInterval < it.eventTime }
                .minByOrNull { it.eventTime }
                ?.eventTime
                ?: RDateTime.EPOCH
            Log.e(TAG, "earliestMissingLoc $earliestMissingLoc}")
            // maxOf keeps the interval's end from falling before its start when the earliest
            // missing-location time is later than the edited event.
            val interval =
                RInterval(earliestMissingLoc, maxOf(earliestMissingLoc, historyToEdit.eventTime))
            // A null vehicle asset is looked up as 0.
            val history = getPreviousMissDiag(interval, eldMalfunctionDbHelper,historyToEdit.vehicleAssetId ?: 0)
            Log.e(TAG, "Size of MissDiag list: ${history!!.size}")
                history!!.forEach {
                    // Each clear event is launched on applicationScope, so this method returns
                    // before any of them has been written.
                    val vbusData = vbusChangedEvents.value.vbusData

                    applicationScope.launch {
                            eventFactory.createClearMalfunctionEvent(
                                userSession,
                                vbusData,
                                it
                            )
                        }
                }
            }
    }

    // Inserts a new event, and in the same batch clears a Canadian off-duty deferral on its daily
    // when needed, then recalculates and syncs. The sequence identifier is assigned before
    // calcEventDataCheck, which receives the whole history object. Returns the same instance with
    // its new local id set when the insert produced a positive id.
    fun addHistory(userSession: UserSession, history: IDriverHistory): IDriverHistory {
        val hosAlgUpdateManager = userSession.hosAlgUpdateManager
        val rHosAlg = hosAlgUpdateManager.rHosAlg
        val hosList = rHosAlg.hosList

        // The power-on event preceding this event's time is one input of the data check.
        val prevPowerOnEvent = hosList.getPrevPowerOnEventByRDateTime(history.eventTime
        )

        history.modifiedAt = RDateTime.now()

        setEventSequenceIdentifier(history)

        val currentHos = userSession.rHosAlg.currentDutyStatusEvent
        // Check value is derived from the event, the preceding power-on event, whether the current
        // duty status is personal conveyance, the user's country and the vehicle name ("" when no
        // equipment matches).
        history.dataCheck = DataCheck().calcEventDataCheck(
            history,
            prevPowerOnEvent,
            currentHos.isPersonalConveyance,
            userSession.userPrefs.country,
            equipmentUtil.getEquipmentById(history.vehicleAssetId)?.name ?: ""
        )

        history.restState = RestState.DIRTY

        var dirtyDaily: IDriverDaily? = null
        val operations = OperationArrayList()

        // The insert is always the first operation, so results[0] below is its result; the
        // optional daily update comes second.
        driverHistoryDbHelper.addInsertOperations(operations, history)

        // The day is taken from the start of the driver's day containing the event, not its
        // calendar date, before the daily is fetched from the cache.
        if (history.eventType.isCanOffDutyDeferNone()) {
            val dateOfEvent = userSession.rHosAlg.toStartOfDayDateTime(history.eventTime).toRLocalDate()
            val daily = userSession.driverDailyCache.getDailyForDate(dateOfEvent)

            // The daily is written only when it still holds a deferral, so repeated deferral-none
            // events add no further daily updates; OS and app versions are recorded alongside the
            // change.
            if (daily.canOffDutyDeferDay != CanOffDutyDeferDay.None) {
                daily.canOffDutyDeferDay = CanOffDutyDeferDay.None
                daily.androidOsVersion = Build.VERSION.RELEASE
                daily.androidSoftwareVersion = VtGlobals.getAppVersionName(appContext)
                daily.restState = RestState.DIRTY

                dirtyDaily = daily
                driverDailyUtil.addDailyUpdateToBatchOperations(dirtyDaily, operations)
            }
        }

        // Event insert and daily update are applied together in one batch.
        val results = appContext.contentResolver.applyBatch(
            VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList()
        )

        // The insert URI's last path segment is the new local row id; a missing URI aborts with a
        // RuntimeException.
        val idSegment: String = results[0].uri?.lastPathSegment ?: throw RuntimeException("$TAG null")

        val id = idSegment.toLong()

        // Cache recalculation and sync happen only for a positive id; otherwise the event is
        // returned without an id and the engine is not told.
        if (id > 0) {
            history.id = id

            val changeBuilder =
                ModelChanges.Builder<IDriverHistory>()
                    .create(history)
            val dirtyHistoryChanges = changeBuilder.build()

            // StartOfDayOdo events do not trigger a sync here.
            if (history.eventType != StartOfDayOdo) {
                syncHelper.syncDriverHistory(INCREMENTAL_SYNC, userSession)
            }

            // The daily is recalculated only when it was queued and the batch returned its result
            // as the second entry; this runs before the history recalculation.
            if (dirtyDaily != null && results.size > 1) {
                val driverDailyUpdateBuilder =
                    ModelChanges.Builder<IDriverDaily>().update(dirtyDaily)
                driverDailyUpdateBuilder.build().apply {
                    hosAlgUpdateManager.recalcAfterDriverDailyChanges(this, false)
                }
                syncHelper.syncDriverDaily(INCREMENTAL_SYNC, userSession)
            }

            hosAlgUpdateManager.recalcAfterDriverHistoryChanges(dirtyHistoryChanges)
        }

        // Re-certification is skipped when the event's day has no events in hosList.
        if (!hosList.isNoEventForTheDay(userSession.driverDailyCache.getDaily(history.eventTime))) {
            validateRecertifyDailyLog(history, userSession)
        }

        return history
    }

    // Edits by versioning: the stored original is reloaded by id, closed as InactiveChanged at
    // now, and the passed history is inserted as a new row beginning at the same instant, so the
    // two versions abut. Batch order is update at index 0, insert at index 1. Remote and batch
    // failures are logged and reported, not rethrown, and recalculation and sync are then skipped.
    fun updateHistory(userSession: UserSession, history: IDriverHistory) {
        val hosAlgUpdateManager = userSession.hosAlgUpdateManager
        val rHosAlg = hosAlgUpdateManager.rHosAlg
        val operations = OperationArrayList()
        val now = RDateTime.now()

        // The original comes from the database, not the cache; a missing row throws
        // ObjectNotFoundException.
        val origHistory = driverHistoryDbHelper.get(history.id)
            ?: throw ObjectNotFoundException("$TAG origHistory")

        origHistory.apply {
            validEndTime = now
            recordStatus = RecordStatus.InactiveChanged
            restState = RestState.DIRTY
            isDriverEdit = true
            modifiedAt = now
        }

        driverHistoryDbHelper.addUpdateOperations(operations, origHistory)

        // Zeroing id, serverId and lastChangedDate makes the insert create a new local and server
        // record instead of touching the old one.
        history.apply {
            id = 0
            lastChangedDate = RDateTime(0L)
            restState = RestState.DIRTY
            serverId = 0
            validBeginTime = now
            validEndTime = null
            isDriverEdit = true
            modifiedAt = now
        }

        val prevPowerOnEvent = rHosAlg.hosList.getPrevPowerOnEventByRDateTime(
            history.eventTime
        )

        // A new sequence identifier is drawn for the new version, before its data check is
        // computed.
        setEventSequenceIdentifier(history)

        val currentHos = userSession.rHosAlg.currentDutyStatusEvent
        history.dataCheck = DataCheck().calcEventDataCheck(
            history,
            prevPowerOnEvent,
            currentHos.isPersonalConveyance,
            userSession.userPrefs.country,
            equipmentUtil.getEquipmentById(history.vehicleAssetId)?.name ?: ""
        )

        driverHistoryDbHelper.addInsertOperations(operations, history)

        // Runs before the batch is applied, so it works from the in-memory history and runs even
        // if the write later fails.
        validateRecertifyDailyLog(history, userSession)

        try {
            val results = appContext.contentResolver.applyBatch(
                VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList()
            )

            // results[1] is the insert; its URI's last segment becomes the new version's id.
            history.id = results[1].uri?.lastPathSegment?.toLong() ?: throw RuntimeException("$TAG null")

            val changeBuilder =
                ModelChanges.Builder<IDriverHistory>()
                    .apply {
                        // The new row is reported as created when the update of the original
                        // (results[0]) touched at least one row, and the original is reported as
                        // updated when the insert (results[1]) returned a URI.
                        if ((results[0].count ?: -1) > 0) create(history)
                    }
            if (results[1].uri != null) changeBuilder.update(origHistory)

            val dirtyHistoryChanges = changeBuilder.build()

            hosAlgUpdateManager.recalcAfterDriverHistoryChanges(dirtyHistoryChanges)
            syncHelper.syncDriverHistory(INCREMENTAL_SYNC, userSession)

            // Reset Eld Malfunction
            resetEldMalfunctionIfNecessary(history.id, history.vehicleAssetId)
            // The unidentified-driver session, when one exists, gets the same change set so its
            // view of these events stays in step.
            appState.getUnidentifiedDriverSession()?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(dirtyHistoryChanges)
        } catch (e: RemoteException) {
            Log.e(TAG, "DriverHistoryUpdate failed", e)
            crashlytics.recordException(VtReportErrorException("$TAG: " + " DriverHistoryUpdate failed", e))
        } catch (e: OperationApplicationException) {
            Log.e(TAG, "DriverHistoryUpdate failed", e)
            crashlytics.recordException(VtReportErrorException("$TAG: " + " DriverHistoryUpdate failed", e))
        }
    }

    // Edits annotation fields in place, with no new version: a copy built from the history gets
    // the odometer, notes, edit reason and a DIRTY state, and is written over the same row.
    fun updateHistoryAnnotation(
        userSession: UserSession,
        history: IDriverHistory,
        odometer: Double,
        note: String,
        eldUtcComments: List<String>,
        editReason: String?
    ) {
        val builder =
            DriverHistory.Builder(history)
                .modifiedAt(RDateTime.now())
                .odometerKm(odometer)
                .note(note)
                .note2(eldUtcComments)
                .editReason(editReason)
                .restState(RestState.DIRTY)

        // For automatic Driving or OnDuty events the new note is passed through retainPrefix with
        // "Automatic Transition".
        if (history.recordOrigin == RecordOrigin.Auto &&
            hashSetOf(Driving, OnDuty).contains(history.eventType)
        ) {
            builder.note = builder.note.retainPrefix("Automatic Transition")
        }

        val editedEvent = builder.build()

        // The engine is recalculated only when a row was updated, but the re-certification check
        // and sync below run either way.
        if (driverHistoryDbHelper.update(editedEvent) > 0) {
            val historyBuilder = ModelChanges.Builder<IDriverHistory>().update(editedEvent)

            userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(historyBuilder.build())
        }

        validateRecertifyDailyLog(editedEvent, userSession)

        syncHelper.syncDriverHistory(INCREMENTAL_SYNC, userSession)
    }

    // Stamps an end time once on the current duty status when it is automatic driving that started
    // before that time and has none yet. Example: driving began 10:00, call with 10:30 sets it; a
    // later call with 10:45 is ignored because the stamp is already set, and a call with 09:50 is
    // ignored because it precedes the start.
    fun updateAutoDrivingEndTimestamp(userSession: UserSession, autoDrivingEndTimestamp: RDateTime) {
        val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg

        val currentHos = rHosAlg.currentDutyStatusEvent

        if (currentHos.eventType.isDriving() &&
            currentHos.recordOrigin == RecordOrigin.Auto &&
            currentHos.eventTime < autoDrivingEndTimestamp &&
            currentHos.autoEventEndTimestamp == null
        ) {
            currentHos.autoEventEndTimestamp = autoDrivingEndTimestamp
            currentHos.restState = RestState.DIRTY

            // The in-memory event is changed before the write, so a failed update still leaves the
            // cached object stamped, with no recalculation or sync.
            if (driverHistoryDbHelper.update(currentHos) > 0) {
                val builder = ModelChanges.Builder<IDriverHistory>().update(currentHos)
                userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(builder.build())
                syncHelper.syncDriverHistory(
                    INCREMENTAL_SYNC,
                    userSession
                )
            }
        }
    }

    // Clears the end time that updateAutoDrivingEndTimestamp set, allowing it to be stamped again;
    // applies only to automatic driving with a stamp present.
    fun resetAutoDrivingEndTimestamp(userSession: UserSession) {
        val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
        val currentHos = rHosAlg.currentDutyStatusEvent

        if (currentHos.eventType.isDriving() &&
            currentHos.recordOrigin == RecordOrigin.Auto &&
            currentHos.autoEventEndTimestamp != null
        ) {
            currentHos.autoEventEndTimestamp = null
            currentHos.restState = RestState.DIRTY

            if (driverHistoryDbHelper.update(currentHos) > 0) {
                updateHistoryCacheAndRequestSync(userSession, currentHos)
            }
        }
    }

    // Marks an event inactive in place (InactiveChanged, validEndTime now) with the driver's edit
    // reason and notes; a null editReason is stored as "". Callers can pass recalcDailyLog false
    // to skip the re-certification check.
    fun deActivateHistory(
        userSession: UserSession,
        history: IDriverHistory,
        editReason: String?,
        note: String,
        note2: List<String>,
        recalcDailyLog: Boolean = true
    ) {
        history.apply {
            this.editReason = editReason.orEmpty()
            isDriverEdit = true
            this.note = note
            this.note2 = note2
            validEndTime = RDateTime.now()
            recordStatus = RecordStatus.InactiveChanged
            restState = RestState.DIRTY
        }

        // When no row was updated, nothing is recalculated or synced, though the passed object has
        // already been changed.
        if (driverHistoryDbHelper.update(history) == 0) return

        if (recalcDailyLog) {
            validateRecertifyDailyLog(history, userSession)
        }

        updateHistoryCacheAndRequestSync(userSession, history)
    }

    // Reverses a deactivation in place: the event becomes Active with no validEndTime; modifiedAt
    // is left as it was.
    fun reActivateHistory(
        userSession: UserSession,
        history: IDriverHistory
    ) {
        history.apply {
            isDriverEdit = true
            validEndTime = null
            recordStatus = RecordStatus.Active
            restState = RestState.DIRTY
        }

        if (driverHistoryDbHelper.update(history) == 0) return

        validateRecertifyDailyLog(history, userSession)

        updateHistoryCacheAndRequestSync(userSession, history)
    }

    // Soft-deletes an event by stamping deletedAt and validEndTime with the same instant. The
    // event is looked up in the engine's list, so an id that is not there returns silently with no
    // write.
    fun deleteHistory(userSession: UserSession, historyId: Long) {
        val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg

        val history = rHosAlg.getHistoryById(historyId) ?: return

        val now = RDateTime.now()
        history.apply {
            deletedAt = now
            isDriverEdit = true
            validEndTime = now
            restState = RestState.DIRTY
        }

        if (driverHistoryDbHelper.update(history) > 0) {
            validateRecertifyDailyLog(history, userSession)
            updateHistoryCacheAndRequestSync(userSession, history)
            // Malfunction rows tied to the deleted event and its vehicle are removed last, after
            // recalculation and sync.
            resetEldMalfunctionIfNecessary(history.id,history.vehicleAssetId)
        }
    }

    // Soft-deletes every event whose time falls in the daily's start-to-end interval, one
    // deleteHistory call each, so each deletion does its own write, recalculation and sync.
    fun deleteAllHistoryEventsByDaily(userSession: UserSession, daily: IDriverDaily) {
        val interval = RInterval(daily.toStartOfDay(),daily.toEndOfDay())

        val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
        val history = rHosAlg.hosList.filter { interval.contains(it.eventTime) }

        history.forEach { deleteHistory(userSession, it.id) }
    }

    // Accepts an edit request. isSameUser is true only when an unidentified-driver session exists
    // and its userServerId equals the request's, meaning the event belongs to that session; it
    // decides both the personal conveyance and yard moves clearing and which accept path is taken.
    // Zone, cycle and start-of-day settings are applied before the event itself is accepted.
    fun acceptHistory(userSession: UserSession, requestedHistory: IDriverHistory) {
        val userVmLoggedId = appState.getUnidentifiedDriverSession()?.userPrefs?.userServerId
        val isSameUser =
            (userVmLoggedId != null && userVmLoggedId == requestedHistory.userServerId)
        val currentHos = userSession.rHosAlg.currentDutyStatusEvent

        // A personal conveyance or yard moves status in progress is cleared unless the request
        // comes from the unidentified session and is an on-duty event. Example: current status
        // YardMoves, same user, requested OnDuty gives no clear event; a different user gives one.
        if (currentHos.eventType.isPersonalConveyance() && !isSameUser) {
            addClearPcYmEvent(userSession, requestedHistory, PersonalConveyance)
        } else if (currentHos.eventType.isPersonalConveyance() && isSameUser && !requestedHistory.eventType.isOnDuty()) {
            addClearPcYmEvent(userSession, requestedHistory, PersonalConveyance)
        } else if (currentHos.eventType.isYardMoves() && !isSameUser) {
            addClearPcYmEvent(userSession, requestedHistory, YardMoves)
        } else if (currentHos.eventType.isYardMoves() && isSameUser && !requestedHistory.eventType.isOnDuty()) {
            addClearPcYmEvent(userSession, requestedHistory, YardMoves)
        }

        // The cycle is read before the zone and cycle changes so that a change of either produces
        // one remark event holding the old and new values.
        val oldCycle = userSession.userPrefs.cycle
        if (requestedHistory.eventType.isOperatingZoneType()) {
            applyOperatingZoneChange(userSession, requestedHistory)
        }
        if (requestedHistory.eventType.isCanCycleType()) {
            applyCanCycleChange(userSession, requestedHistory)
        }
        val newCoCycle = userSession.userPrefs.cycle

        if (oldCycle != newCoCycle) {
            val data = vbusChangedEvents.value.vbusData

            // The remark is created asynchronously and stamped with the current time, not the
            // event time.
            applicationScope.launch {
                eventFactory.createCycleChangedRemarkEvent(
                    userSession,
                    data,
                    RDateTime.now(),
                    oldCycle,
                    newCoCycle
                )
            }
        }

        if (requestedHistory.eventType is StartTimeOfDay) {
            applyStartTimeOfDayChange(userSession, requestedHistory)
        }

        if (isSameUser) {
            acceptHistoryFromUnidentified(userSession, requestedHistory)
        } else {
            acceptHistoryFromRequest(userSession, requestedHistory)
        }

        // Only duty status changes are pushed through driverStatusSender, forcing the cache.
        if (requestedHistory.eventType.isDutyStatusType()) {
            driverStatusSender.processDriverStatusUpdates(
                setOf(userSession),
                sendToSolnonia = true, forceCache = true
            )
        }

        validateRecertifyDailyLog(requestedHistory, userSession, true)
    }

    // Adds a clear event for the last personal conveyance or yard moves event (per clearType) when
    // the accepted event is later and of a different type. Creation is launched on
    // applicationScope, so it completes after this method returns.
    private fun addClearPcYmEvent(
        userSession: UserSession,
        requestedHistory: IDriverHistory,
        clearType: REventType
    ) {
        // No clear PC/YM event for Canadian ELD mode while disconnected
        val isConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected()

        // In Canada with an ELD-mode vehicle no clear event is made while the bus is disconnected;
        // other countries and modes proceed regardless of connection.
        if (userSession.userPrefs.country.isCanada() && appState.selectedVehicle?.regulationMode == RegulationMode.ELD) {
            if (!isConnected) return
        }

        val currentEvent = requestedHistory.eventType
        val lastPuYmEvent =
            userSession.rHosAlg.getLastPuYmEvent(clearType)

        if (lastPuYmEvent != null
            && currentEvent != clearType
            && requestedHistory.eventTime > lastPuYmEvent.eventTime
        ) {
            // One millisecond earlier so the clear event orders just before the accepted one, for
            // example 14:00:00.000 gives 13:59:59.999.
            val newEventTime = requestedHistory.eventTime.minusMillis(1)
            val data = vbusChangedEvents.value.vbusData

            if (clearType == PersonalConveyance) {
                applicationScope.launch {
                    eventFactory.createDriverClearPersonalConveyanceEvent(
                        userSession,
                        data,
                        newEventTime,
                        requestedHistory.note
                    )
                }
            } else if (clearType == YardMoves) {
                applicationScope.launch {
                    eventFactory.createDriverClearYardMovesEvent(
                        userSession,
                        data,
                        newEventTime,
                        requestedHistory.note
                    )
                }
            }
        }
    }

    // Maps a zone event to its operating zone (any other type keeps the current zone), updates the
    // device country and user zone, then moves a cycle 1 or cycle 2 setting onto the variant for
    // the new Canadian region before updating today's daily and syncing preferences.
    private fun applyOperatingZoneChange(userSession: UserSession, requestedHistory: IDriverHistory) {
        val userPrefs = userSession.userPrefs
        val operatingZone: ROperatingZone = when {
            requestedHistory.eventType.isCanNorthZone() -> CanNorthZone
            requestedHistory.eventType.isCanSouthZone() -> CanSouthZone
            requestedHistory.eventType.isUSAZone() -> USAZone
            requestedHistory.eventType.isMexZone() -> MexZone
            else -> userPrefs.operatingZone
        }

        devicePrefs.currentCountry =
            operatingZone.toRCountry()

        userPrefs.operatingZone = operatingZone

        var cycle = userPrefs.cycle

        // Example: a cycle 1 setting moving to the northern zone becomes Can80hr7daysNorth; moving
        // to the USA or Mexico zone matches no branch and leaves the cycle unchanged.
        if (cycle.isCycle1 && operatingZone.isCanNorth()) {
            cycle = RCycle.Can80hr7daysNorth
        } else if (cycle.isCycle1 && operatingZone.isCanSouth()) {
            cycle = RCycle.Can70hr7daysSouth
        } else if (cycle.isCycle2 && operatingZone.isCanNorth()) {
            cycle = RCycle.Can120hr14daysNorth
        } else if (cycle.isCycle2 && operatingZone.isCanSouth()) {
            cycle = RCycle.Can120hr14daysSouth
        }

        userPrefs.cycle = cycle
        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        syncHelper.syncUserPreference(INCREMENTAL_SYNC, userSession)
    }

    // Switches the Canadian cycle between cycle 1 and cycle 2 while keeping its region, e.g.
    // Can70hr7daysSouth with a cycle 2 event becomes Can120hr14daysSouth. A value already on the
    // requested cycle, or any other value, is kept; despite its name oldCycleCan ends up holding
    // the new value.
    private fun applyCanCycleChange(userSession: UserSession, requestedHistory: IDriverHistory) {
        val userPrefs = userSession.userPrefs
        var oldCycleCan = userPrefs.cycleCan

        if (oldCycleCan == RCycle.Can80hr7daysNorth && requestedHistory.eventType.isCanCycle2()) {
            oldCycleCan = RCycle.Can120hr14daysNorth
        } else if (oldCycleCan == RCycle.Can70hr7daysSouth && requestedHistory.eventType.isCanCycle2()) {
            oldCycleCan = RCycle.Can120hr14daysSouth
        } else if (oldCycleCan == RCycle.Can120hr14daysNorth && requestedHistory.eventType.isCanCycle1()) {
            oldCycleCan = RCycle.Can80hr7daysNorth
        } else if (oldCycleCan == RCycle.Can120hr14daysSouth && requestedHistory.eventType.isCanCycle1()) {
            oldCycleCan = RCycle.Can70hr7daysSouth
        }

        userPrefs.cycleCan = oldCycleCan
        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        syncHelper.syncUserPreference(INCREMENTAL_SYNC, userSession)
    }

    // Reads the new start time from the event's JSON and applies it both to the daily holding the
    // event time and to the user preferences; blank data changes nothing.
    private fun applyStartTimeOfDayChange(userSession: UserSession, requestedHistory: IDriverHistory) {
        val userPrefs = userSession.userPrefs

        val daily = userSession.driverDailyCache.getDaily(requestedHistory.eventTime)

        if (requestedHistory.eventTypeSpecificData.isNotBlank()) {
            // The registered serializer lets Gson read the RLocalTime field of the event data.
            val gsonRLocalTimeBuilder = GsonBuilder()
                .registerTypeAdapter(RLocalTime::class.java, RLocalTimeSerializer())
                .create()

            val data = gsonRLocalTimeBuilder.fromJson(
                requestedHistory.eventTypeSpecificData,
                StartTimeOfDayRemarkEvent.StartTimeOfDayEventTypeSpecificData::class.java
            )

            daily.startTimeOfDay = data.startTimeOfDay
            driverDailyUtil.updateDaily(userSession, daily)

            userPrefs.startTimeOfDay = data.startTimeOfDay
            syncHelper.syncUserPreference(INCREMENTAL_SYNC, userSession)
        }
    }

    // Rejects via the unidentified path when that session holds an event with the request's uuid;
    // otherwise as an ordinary request. The re-certification check runs afterwards with
    // rejectedEvent set.
    fun rejectHistory(userSession: UserSession, requestedHistory: IDriverHistory) {
        val userVmLoggedSession = appState.getUnidentifiedDriverSession()
        val userVmHistory = userVmLoggedSession?.rHosAlg?.let {
            it.getHistoryByUuid(requestedHistory.uuid)
        }

        if (userVmLoggedSession != null && userVmHistory != null && userVmHistory.isNotEmpty()) {
            rejectHistoryFromUnidentified(userSession, userVmLoggedSession, requestedHistory)
        } else {
            rejectHistoryFromRequest(userSession, requestedHistory)
        }

        validateRecertifyDailyLog(requestedHistory, userSession, true)
    }

    // Marks a request InactiveChangeRejected and copies its note into rejectionReason. For a
    // driving request sent with co-drivers, the first co-driver's copy with the same uuid is
    // re-activated and versioned through updateHistory. When the request leads a reassignment,
    // every still-pending member of the transaction group is rejected through this same method.
    private fun rejectHistoryFromRequest(userSession: UserSession, requestedHistory: IDriverHistory) {
        val hosBuilder = ModelChanges.Builder<IDriverHistory>()

        requestedHistory.rejectionReason = requestedHistory.note

        // Sent to another driver
        if (requestedHistory.eventType.isDriving() && requestedHistory.coDriverUserIds.isNotEmpty()) {
            driverHistoryDbHelper.getByUuid(
                requestedHistory.coDriverUserIds[0],
                requestedHistory.uuid
            )?.run {
                if (recordStatus.isNotActive()) {
                    recordStatus = RecordStatus.Active
                    updateHistory(userSession, this)
                }
            }
        }

        requestedHistory.apply {
            recordStatus = RecordStatus.InactiveChangeRejected
            validEndTime = RDateTime.now()
            restState = RestState.DIRTY
            modifiedAt = RDateTime.now()
        }

        if (requestedHistory.eventTypeSpecificData.isNotBlank()) {
            try {
                val gson = GsonBuilder().create()

                val vanillaDrivingReassignment = gson.fromJson<DrivingReassignmentJsonSpecificData>(
                        requestedHistory.eventTypeSpecificData,
                        DrivingReassignmentJsonSpecificData::class.java
                )

                // Group handling applies only to automatic driving events whose uuid equals the
                // transaction's lead uuid.
                val requiresDependencyCheck =
                    requestedHistory.eventType.isDriving() && requestedHistory.recordOrigin.isAuto() && requestedHistory.uuid == vanillaDrivingReassignment.transactionUuid

                if (requiresDependencyCheck) {
                    vanillaDrivingReassignment.transactionGroupUuids.filter { it != vanillaDrivingReassignment.transactionUuid }.forEach { uuid: UUID ->
                        driverHistoryDbHelper.getAllByUuid(userSession.userServerId, uuid).forEach {
                            if (it.recordStatus == RecordStatus.InactiveChangeRequested) {
                                rejectHistoryFromRequest(userSession, it)
                            }
                        }
                    }
                }
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, "Unknown error has occurred rejecting request with eventTypeSpecificData", e)
                FirebaseCrashlytics.getInstance().recordException(
                    VtReportErrorException(
                        "$TAG: Unknown error has occurred rejecting request with eventTypeSpecificData",
                        e
                    )
                )
            }
        }

        // An identifier is drawn only when the request has none or one below 1, so an existing
        // identifier is kept.
        if (requestedHistory.eventSequenceIdentifier == null || requestedHistory.eventSequenceIdentifier!! < 1) {
            setEventSequenceIdentifier(requestedHistory)
        }

        // The change set holds the request only if the update touched a row; recalculation and
        // sync run either way, possibly with an empty set.
        if (driverHistoryDbHelper.update(requestedHistory) > 0) {
            hosBuilder.update(requestedHistory)
        }

        val hosChanges = hosBuilder.build()

        userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(hosChanges)
        syncHelper.syncDriverHistory(INCREMENTAL_SYNC, userSession)
        appState.getUnidentifiedDriverSession()?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(hosChanges)
    }

    // Accepts a request from another driver: the active parent event it replaces is closed as
    // InactiveChanged, and the request becomes Active from now. For a reassignment led by this
    // event, pending group members are accepted recursively; driving requests launch an
    // assume-active-driver event using INITAL_VBUS_DATA at the request's time.
    private fun acceptHistoryFromRequest(
        userSession: UserSession,
        requestedHistory: IDriverHistory
    ) {
        val hosBuilder = ModelChanges.Builder<IDriverHistory>()
        val activeHistory = userSession.rHosAlg.getActiveParentHistory(
            requestedHistory
        )

        // The parent is added to the change set only if its row was updated.
        activeHistory?.run {
            recordStatus = RecordStatus.InactiveChanged
            validEndTime = RDateTime.now()
            restState = RestState.DIRTY

            if (driverHistoryDbHelper.update(this) > 0) {
                hosBuilder.update(this)
            }
        }

        requestedHistory.apply {
            recordStatus = RecordStatus.Active
            validBeginTime = RDateTime.now()
            modifiedAt = RDateTime.now()
            restState = RestState.DIRTY
        }

        if (requestedHistory.eventTypeSpecificData.isNotBlank()) {
            try {
                val gson = GsonBuilder().create()

                val vanillaDrivingReassignment = gson.fromJson<DrivingReassignmentJsonSpecificData>(
                        requestedHistory.eventTypeSpecificData,
                        DrivingReassignmentJsonSpecificData::class.java
                )

                val requiresDependencyCheck =
                    requestedHistory.eventType.isDriving() && requestedHistory.recordOrigin.isAuto() && requestedHistory.uuid == vanillaDrivingReassignment.transactionUuid

                if (requiresDependencyCheck) {
                    vanillaDrivingReassignment.transactionGroupUuids.filter { it != vanillaDrivingReassignment.transactionUuid }.forEach { uuid: UUID ->
                        driverHistoryDbHelper.getAllByUuid(userSession.userServerId, uuid).forEach {
                            if (it.recordStatus == RecordStatus.InactiveChangeRequested) {
                                acceptHistoryFromRequest(userSession, it)
                            }
                        }
                    }
                }

                if (requestedHistory.eventType.isDriving()) {
                    applicationScope.launch {
                        eventFactory.createAssumeRoleAsActiveDriverEvent(
                            userSession,
                            VbusData.INITAL_VBUS_DATA,
                            requestedHistory.eventTime
                        )
                    }
                }

                // A completely covered event is accepted and at once made inactive and
                // soft-deleted; it is still written below so that state is stored.
                if (vanillaDrivingReassignment.completelyCoveredEvent) {
                    requestedHistory.apply {
                        recordStatus = RecordStatus.InactiveChanged
                        validEndTime = RDateTime.now()
                        deletedAt = RDateTime.now()
                    }
                }
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, "Unknown error has occurred accepting request with eventTypeSpecificData", e)
                FirebaseCrashlytics.getInstance().recordException(
                    VtReportErrorException(
                        "$TAG: Unknown error has occurred accepting request with eventTypeSpecificData",
                        e
                    )
                )
            }
        }

        if (requestedHistory.eventSequenceIdentifier == null || requestedHistory.eventSequenceIdentifier!! < 1) {
            setEventSequenceIdentifier(requestedHistory)
        }

        if (driverHistoryDbHelper.update(requestedHistory) > 0) {
            hosBuilder.update(requestedHistory)
        }

        val hosChanges = hosBuilder.build()

        userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(hosChanges)
        syncHelper.syncDriverHistory(INCREMENTAL_SYNC, userSession)
        appState.getUnidentifiedDriverSession()?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(hosChanges)
    }

    // Rejects an event from the unidentified session. For a pending request the stored row is
    // closed as InactiveChangeRejected and the request is inserted as a new Active, Auto row owned
    // by the unidentified session's user (batch: update at 0, insert at 1), and both sessions
    // recalculate and sync. Otherwise the current user is added to rejectedByUserServerIds in
    // place and only the unidentified session recalculates. The reject event is published in every
    // case, even after a failed write.
    private fun rejectHistoryFromUnidentified(
        userSession: UserSession,
        userVmLoggedSession: UserSession,
        requestedHistory: IDriverHistory
    ) {
        val ops = OperationArrayList()
        val now = RDateTime.now()

        var dirtyHistoryId = 0L

        if (requestedHistory.recordStatus == RecordStatus.InactiveChangeRequested) {
            driverHistoryDbHelper.get(requestedHistory.id)?.apply {
                modifiedAt = now
                note = requestedHistory.note
                recordStatus = RecordStatus.InactiveChangeRejected
                restState = RestState.DIRTY
                validEndTime = now
                driverHistoryDbHelper.addUpdateOperations(ops, this)
                dirtyHistoryId = id
            }

            // The stored row must exist; a missing one throws before any write.
            if (dirtyHistoryId == 0L) throw ObjectNotFoundException(this::class.java.simpleName)

            // The copy gets a fresh local and server identity so it is inserted as a separate
            // record; its note is cleared and username set to the current user.
            requestedHistory.apply {
                id = 0L
                lastChangedDate = RDateTime(0L)
                modifiedAt = now
                note = ""
                recordOrigin = RecordOrigin.Auto
                recordStatus = RecordStatus.Active
                restState = RestState.DIRTY
                serverId = 0L
                userServerId = userVmLoggedSession.userPrefs.userServerId
                username = userSession.username
                validBeginTime = now
                validEndTime = null
            }

            driverHistoryDbHelper.addInsertOperations(ops, requestedHistory)

            try {
                val results = appContext.contentResolver.applyBatch(
                    VtContract.CONTENT_AUTHORITY, ops.toOperationArrayList()
                )

                requestedHistory.id = results[1].uri?.lastPathSegment?.toLong() ?: throw RuntimeException("$TAG null")

                val changeBuilder =
                    ModelChanges.Builder<IDriverHistory>()

                // The closed row is removed from the engine caches by its local id once the insert
                // returned a URI.
                if (results[1].uri != null) {
                    changeBuilder.deleteByLocalId(dirtyHistoryId)
                }

                val dirtyHistoryChanges = changeBuilder.build()

                userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(dirtyHistoryChanges)
                syncHelper.syncDriverHistory(INCREMENTAL_SYNC, userSession)
                userVmLoggedSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(dirtyHistoryChanges)
                syncHelper.syncDriverHistory(INCREMENTAL_SYNC, userVmLoggedSession)
            } catch (e: RemoteException) {
                Log.e(TAG, "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG: " + " rejectHistoryFromUnidentified failed", e))
            } catch (e: OperationApplicationException) {
                Log.e(TAG, "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG: " + " rejectHistoryFromUnidentified failed", e))
            }
        }
        else {
            try {
                requestedHistory.apply {
                    username = userSession.username
                    modifiedAt = now
                    rejectedByUserServerIds.add(userSession.userPrefs.userServerId)
                    restState = RestState.DIRTY
                }

                if (driverHistoryDbHelper.update(requestedHistory) > 0) {
                    val changeBuilder =
                        ModelChanges.Builder<IDriverHistory>().update(requestedHistory)
                    val dirtyHistoryChanges = changeBuilder.build()

                    userVmLoggedSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(dirtyHistoryChanges)
                    syncHelper.syncDriverHistory(INCREMENTAL_SYNC, userVmLoggedSession)
                }
            } catch (e: RemoteException) {
                Log.e(TAG, "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG: " + " rejectHistoryFromUnidentified failed", e))
            } catch (e: OperationApplicationException) {
                Log.e(TAG, "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG: " + " rejectHistoryFromUnidentified failed", e))
            }
        }

        unidentifiedDriverEvents.publishRejectUvaEvent(requestedHistory)
    }

    // Deletes malfunction rows matching the given id and vehicle; nothing happens without a
    // vehicle.
    private fun resetEldMalfunctionIfNecessary(historyId: Long, vehicleAssetId: Long?) {
        if (vehicleAssetId == null) return

        // Clauses are joined with " and " into one selection with two placeholders, filled in
        // order by the arguments below.
        val eldMalfunctionWhere = arrayOf(
            "driverHistoryUUID==?",
            "vehicleAssetId==?"
        )

        val eldMalfunctionSelectionArgs = arrayOf(
            historyId.toString(),
            vehicleAssetId.toString()
        )

        appContext.contentResolver.delete(
            VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI,
            TextUtils.join(" and ", eldMalfunctionWhere),
            eldMalfunctionSelectionArgs
        )
    }

    // Transfers an unidentified event to the current user, marked FromUnidentifiedDriver, and
    // versions it through updateHistory; the unidentified session is then synced and the accept
    // event published.
    private fun acceptHistoryFromUnidentified(userSession: UserSession, history: IDriverHistory) {
        history.apply {
            recordOrigin = RecordOrigin.FromUnidentifiedDriver
            userServerId = userSession.userPrefs.userServerId
            username = userSession.username
        }

        updateHistory(userSession, history)
        appState.getUnidentifiedDriverSession()?.run {
            syncHelper.syncDriverHistory(INCREMENTAL_SYNC, this)
        }
        unidentifiedDriverEvents.publishAcceptUvaEvent(history)
    }

    // Only ELD event types get an identifier; others keep whatever they had. Example: stored
    // counter 41 gives this event 41 and leaves 42 for the next.
    private fun setEventSequenceIdentifier(history: IDriverHistory) {
        if (history.eventType.isEldEventType()) {
            synchronized(eventSequenceIdentiferLock) {
                val eId = devicePrefs.eventSequenceIdentifier

                history.eventSequenceIdentifier = eId

                devicePrefs.eventSequenceIdentifier = eId + 1
            }
        }
    }

    // Reports one updated event to the engine and requests a sync; returns the change set built
    // for it.
    private fun updateHistoryCacheAndRequestSync(userSession: UserSession, history: IDriverHistory): ModelChanges<IDriverHistory> {
        val builder = ModelChanges.Builder<IDriverHistory>().update(history)

        val changes = builder.build()

        userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(changes)
        syncHelper.syncDriverHistory(INCREMENTAL_SYNC, userSession)

        return changes
    }

    // Offers re-certification after changes that affect certified logs: only for the listed event
    // types, not in AOBRD or LOGBOOK mode (ELD assumed without a vehicle), and only in a Canadian
    // operating zone. A date qualifies when its daily is uncertified but has more than one
    // certification event. Checked dates are the event's own day plus today back through the cycle
    // length; one date opens its certify dialog, several open the uncertified-logs list.
    private fun validateRecertifyDailyLog(
        eventHis: IDriverHistory,
        session: UserSession,
        rejectedEvent: Boolean = false
    ) {
        val syncRequired = eventHis.isDutyStatusType() ||
            eventHis.eventType.isAgriculturalOperations() ||
            eventHis.eventType.isStateOfEmergency() ||
            eventHis.eventType is AddedException ||
            eventHis.eventType is RemovedException ||
            eventHis.eventType.isRemark() ||
            eventHis.eventType.isOperatingZoneType()

        if (!syncRequired) return

        // Vehicle mode and the dialog factory come from the application singleton's component.
        val appComponent: ApplicationComponent = VtApplication.getInstance().appComponent
        val mode =
            appComponent.applicationState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        if (mode.isAOBRD() || mode.isLOGBOOK()) return

        if (session.userPrefs.operatingZone.isCanada()) {
            val userPrefs = session.userPrefs

            val todayLog = session.driverDailyCache.getDaily(RLocalDate.now())
            val currentCerLog = session.driverDailyCache.getDaily(eventHis.eventTime)

            // Cycle length in days comes from the drive limits for the user's cargo and cycle.
            val cycleLimit = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days

            // A linked set removes repeats (the event's day often also lies in the scanned range)
            // while keeping insertion order, so the single-date case uses the first added.
            val datesToRecertify = linkedSetOf<RLocalDate>()

            if (currentCerLog.canReCertDaily(session)) {
                datesToRecertify.add(currentCerLog.logDate)
            }

            // Inclusive range, so a 7-day cycle checks eight dailies, today minus 7 through today.
            for (i in cycleLimit downTo 0) {
                val date = todayLog.logDate.minusDays(i)
                if (session.driverDailyCache.getDaily(date).canReCertDaily(session)) {
                    datesToRecertify.add(date)
                }
            }

            if (datesToRecertify.size > 0) {
                appComponent.activityInitializerFactory.create(session).also { initiator ->
                    if (datesToRecertify.size > 1) {
                        initiator.sendUncertifiedLogsDialog(isRecertify = true)
                    } else {
                        initiator.sendCertifyDailyLogActivityDialog(
                            datesToRecertify.first(),
                            true,
                            rejectedEvent
                        )
                    }
                }
            }
        }
    }

    // Counts certification events recorded for this daily's date; true only when the daily is not
    // certified and that count is above 1.
    private fun IDriverDaily.canReCertDaily(session: UserSession): Boolean {
        val certEventCount = session.rHosAlg.hosList.getNumCertifiedEvent(this.logDate)
        return (!this.certified && certEventCount > 1)
    }
}
