/*
 * Builds, stores, signs and emails vehicle inspection reports (DVIRs), going between local
 * database helpers, the DVIR web API and app state. A new inspection starts in
 * buildDvirFromDvirForms, which may download the latest certified DVIRs for the same equipment and
 * either reuse one that still has unresolved defects or seed a fresh record with its defective and
 * N/A points. Server copies are merged into local rows by server id and last-changed date.
 * Deletion only marks rows and requests a sync. Emailing finds the PDFs on disk and hands them to
 * SendEmailActivityDialog through an Intent.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.model.isMechanic
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.hasUnresolvedDefects
import com.solnonia.vtlib.model.impl.isDriverReviewing
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.util.Collections
import java.util.Locale
import javax.inject.Provider
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.StateFlow

/**
 * Sixty seconds, applied separately to the equipment DVIR download and to each missing attachment
 * download, so the total wait can be several times this value.
 */
private const val FULFILL_DVIR_TIMEOUT_MS = 60 * 1000L

/**
 * Dependencies wrapped in Provider are resolved with get() at each use rather than at
 * construction. vbusChangedEvents is read through its current value only, as a snapshot of vehicle
 * bus data such as the odometer.
 */
class DvirUtil(
    private val context: Context,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    internal val assetDbHelper: AssetDbHelper,
    val dvirAreaDbHelper: DvirAreaDbHelper,
    val dvirDbHelper: DvirDbHelper,
    val dvirFormDbHelper: DvirFormDbHelper,
    val dvirPointDbHelper: DvirPointDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val acctPropUtilProvider: Provider<AccountPropertyUtil>,
    private val appStateProvider: Provider<ApplicationState>,
    private val dvirApiRequestProvider: Provider<DvirApiRequest>,
    internal val parserUtilsProvider: Provider<ParserUtils>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    fun getAllDvirFormTemplates(): List<DvirForm> = dvirFormDbHelper.getAllDvirFormTemplates()

    suspend fun buildDvirFromDvirForms(
        session: UserSession,
        dvirForms: List<DvirForm>,
        inspectionType: InspectionType,
        inspectorType: InspectorType
    ): Dvir {

        // App state, account id and the vehicle bus snapshot are read before switching to the IO
        // dispatcher, so the odometer recorded is the one at call time.
        val appState = appStateProvider.get()
        val fgSession = appState.foregroundSession
        val accountId = devicePrefs.solnoniaAccountId
        val vbusData = vbusChangedEvents.value.vbusData

        return withContext(dispatcherProvider.io) {
            val inspection: Dvir
            // Yields an empty list when three-signature DVIRs are disabled for the account. In
            // that case latestPreviousInspection is null and the method always builds a new
            // inspection.
            val latestPreviousInspection =
                downloadLatestIncompleteDvirsForEquipmentWithDefects(dvirForms, session, inspectionType).firstOrNull {
                    it.isCertified
                }

            if (latestPreviousInspection != null) {
                // Fetched before the reuse decision, so attachments are on disk whether the
                // previous DVIR is reused or only used to seed point values.
                downloadAnyMissingDvirPointAttachments(latestPreviousInspection, session)
            }

            // a prev dvir still waiting for driver review
            if (latestPreviousInspection != null
                && latestPreviousInspection.dvirForms.map { it.name.lowercase(Locale.getDefault()) }
                    .containsAll(dvirForms.map { it.name.lowercase(Locale.getDefault()) })
                && latestPreviousInspection.reviewingDriverSignature == null
                && latestPreviousInspection.hasUnresolvedDefects
            ) {
                // Reuse requires that the previous DVIR's form names, compared in lowercase,
                // include every requested form name. For example, previous forms "Tractor" and
                // "Trailer" cover a request for "tractor" alone, but not a request for "Dolly". It
                // must also lack a reviewing-driver signature and still have unresolved defects.
                inspection = latestPreviousInspection
                inspection.userServerId = session.userServerId
                inspection.dvirForms.forEach {
                    it.userServerId = session.userServerId
                }
                // The signature slots opened depend on what is already signed. If a mechanic has
                // signed, only the reviewer slot is added and the reviewer comment starts from the
                // mechanic's. If the current inspector is a mechanic, the mechanic slot is added.
                // Otherwise both slots are added, and both comments are seeded from the general
                // comments.
                if (inspection.mechanicSignature != null) {
                    inspection.allowedSignatures.add(DvirSignatureType.REVIEWER)
                    inspection.reviewerComment = inspection.mechanicComment
                } else if (inspectorType.isMechanic()) {
                    inspection.allowedSignatures.add(DvirSignatureType.MECHANIC)
                    inspection.mechanicComment = inspection.generalComments
                } else {
                    inspection.allowedSignatures.add(DvirSignatureType.MECHANIC)
                    inspection.allowedSignatures.add(DvirSignatureType.REVIEWER)
                    inspection.mechanicComment = inspection.generalComments
                    inspection.reviewerComment = inspection.mechanicComment
                }

                // The reused inspection is saved right away so that the reassigned user id and the
                // signature setup are kept. A new inspection built in the other branch is not
                // saved here.
                updateOrInsertDvir(inspection)

                inspection
            } else {
                // no incomplete previous inspection found
                // create a new one
                val location = findLocation(session)
                inspection = Dvir()
                // Fields come from the foreground session: userServerId from its preferences and
                // driverName from its own userServerId. The account id comes from device
                // preferences.
                inspection.certifyMessage = getCertifyMessage(fgSession.userPrefs, inspectorType)
                inspection.status = DvirStatus.NOT_STARTED
                inspection.accountServerId = accountId
                inspection.userServerId = fgSession.userPrefs.userServerId
                inspection.odometerKm = vbusData.odometerKm
                inspection.inspectionType = inspectionType
                inspection.driverName = userUtils.getFullName(fgSession.userServerId)
                inspection.dvirForms = dvirForms.toMutableList()
                inspection.inspectorType = inspectorType
                // A location lookup that timed out or found nothing is stored as an empty string,
                // not null.
                inspection.location = location ?: ""
                inspection.allowedSignatures.add(DvirSignatureType.DRIVER)
                // Does nothing when there was no certified previous inspection.
                populateNAandDefectivePointsFromPrevDvir(inspection, latestPreviousInspection)

                inspection
            }
        }
    }

    /**
     * Returns null if both the lookup and the reverse geocode take more than five seconds, and
     * callers turn that null into an empty string. When no vehicle is selected, ELD rules apply.
     */
    suspend fun findLocation(session: UserSession): String? = withTimeoutOrNull(5000L) {
        val appState = appStateProvider.get()
        val acctPropUtil: AccountPropertyUtil = acctPropUtilProvider.get()

        val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

        // The full street address is used only when the vehicle is in AOBRD or logbook mode and
        // the account property is enabled. For example, an ELD vehicle always uses getLocName,
        // with its detail level and personal-conveyance flag.
        return@withTimeoutOrNull if ((regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) && acctPropUtil.displayStreetAddress) {
            appState.eldPos.getELDReverseGeocode(session).fullAddress
        } else {
            val isPc = appState.backgroundSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance
            appState.eldPos.getLocName(
                devicePrefs = devicePrefs,
                userSession = session,
                detailed = acctPropUtil.useHighResolutionLocations,
                isPersonalConveyance = isPc
            )
        }
    }

    /*
    * Collects the latest incomplete DVIRs with defects for the equipment of the given forms,
    * giving up when the timeout is reached.
    * */
    private suspend fun downloadLatestIncompleteDvirsForEquipmentWithDefects(
        dvirForms: List<DvirForm>,
        session: UserSession,
        inspectionType: InspectionType
    ): List<Dvir> {
        // don't download anything if the account property isn't set
        if (!acctPropUtilProvider.get().isDvirThreeSigEnabled)
            return listOf()


        // The list is synchronized because the work below receives it and can add to it. The
        // returned copy holds whatever was added before the block finished or the timeout expired.
        val incompleteDvirs = Collections.synchronizedList(mutableListOf<Dvir>())

        // A timeout does not throw here. It returns null, which is ignored, so a slow server
        // produces a partial or empty list.
        withTimeoutOrNull(
            FULFILL_DVIR_TIMEOUT_MS,
            DvirUtilDownloadLatestIncompleteDvirsForEquipmentWithDefectsClosure2(
                dvirForms,
                this,
                session,
                inspectionType,
                incompleteDvirs
            )
        )

        return incompleteDvirs.toList()
    }

    /**
     * Downloads every DVIR point attachment whose file is missing on disk.
     * */
    private suspend fun downloadAnyMissingDvirPointAttachments(
        dvir: Dvir,
        session: UserSession
    ) {
        // Walks forms, areas, points and media in order. Each missing file gets its own timeout,
        // and a timed-out download is ignored without error, so the file simply stays absent.
        dvir.dvirForms.forEach { form ->
            form.areas.forEach { area ->
                area.dvirPoints.forEach { point ->
                    point.media.forEach { media ->
                        if (!File(media.absolutePath).exists()) {
                            withTimeoutOrNull(
                                FULFILL_DVIR_TIMEOUT_MS,
                                DvirUtilDownloadAnyMissingDvirPointAttachmentsClosure2x1x1x1(this, media, session)
                            )
                        }
                    }
                }
            }
        }
    }

    internal suspend fun downloadDvir(session: UserSession, equipmentServerId: Long): Dvir? {

        // Asks the server to include signature data with the latest DVIR for the equipment.
        val queryParams = hashMapOf(
            "should-include-signatures" to "true"
        )

        // Network failures and failures while reading the body or writing local rows are caught in
        // two separate blocks. Both log to the debug file and return null, so callers cannot tell
        // the two apart.
        val response = try {
            dvirApiRequestProvider.get().getLatestByEquipmentId(
                account = session.androidAccount,
                equipId = equipmentServerId,
                queryParams = queryParams
            )
        } catch (e: Exception) {
            val errorMsg = "Error retrieving previous DVIR using equipment server id: $equipmentServerId"
            Log.e(TAG, errorMsg, e)
            CrashUtils.logToDebugFile(TAG, errorMsg, e)
            return null
        }

        return try {
            val dvir = response.body

            // An empty body gives null and writes nothing. Otherwise the DVIR is merged into the
            // local database before it is returned.
            dvir?.let {
                createOrUpdateLocalModels(listOf(it))
            }
            dvir
        } catch (e: Exception) {
            val errorMsg = "Error retrieving previous DVIR using equipment server id: $equipmentServerId"
            Log.e(TAG, errorMsg, e)
            CrashUtils.logToDebugFile(TAG, errorMsg, e)
            null
        }
    }

    /**
     * Points are matched by name only, across all forms and areas. Matching points are marked
     * defective first and N/A second, so a name that is defective in one previous area and N/A in
     * another ends up N/A.
     */
    private fun populateNAandDefectivePointsFromPrevDvir(inspection: Dvir, latestPreviousInspection: Dvir?) {
        if (latestPreviousInspection == null) return

        val newInspectAreas = inspection.dvirForms.flatMap { it.areas }
        val newInspectPoints = newInspectAreas.flatMap { it.dvirPoints }

        val prevInspectAreas = latestPreviousInspection.dvirForms.flatMap { it.areas }
        val prevInspectPoints = prevInspectAreas.flatMap { it.dvirPoints }

        val prevInspectDefects = prevInspectPoints.filter { it.value == TriStateValue.DEFECTIVE }
        val prevInspectNAs = prevInspectPoints.filter { it.value == TriStateValue.NA }

        val prevInspectNANames = prevInspectNAs.map { it.name }
        val prevInspectDefectNames = prevInspectDefects.map { it.name }

        newInspectPoints.filter { prevInspectDefectNames.contains(it.name) }.forEach { point ->
            point.value = TriStateValue.DEFECTIVE
            // When several previous defects share a name, the severity comes from the first one
            // found.
            point.severity = prevInspectDefects.firstOrNull { it.name == point.name }?.severity
        }

        newInspectPoints.filter { prevInspectNANames.contains(it.name) }.forEach { point ->
            point.value = TriStateValue.NA
        }
    }

    private fun createOrUpdateLocalModels(dvirsFromServer: List<Dvir>) {
        // All inserts and updates are collected and applied in a single batch at the end.
        val ops = ArrayList<ContentProviderOperationWithModel>(dvirsFromServer.size)

        dvirsFromServer.forEach { newDvir ->
            val localModel = dvirDbHelper.getByServerId(newDvir.serverId)

            if (localModel == null) {
                dvirDbHelper.addInsertOperations(ops, newDvir)
            } else {
                // The local row id and version are carried onto the server object, so the update
                // operation targets the existing row.
                newDvir.id = localModel.id
                newDvir.versionNum = localModel.versionNum

                localModel.dvirForms
                    .map { form -> form.serverId to form }
                    .toMap()
                    .let { localFormMap ->
                        newDvir.dvirForms.forEach { newForm ->
                            val localForm = localFormMap[newForm.serverId]
                            // Forms are matched to local forms by server id. A form with no local
                            // match starts at version 1.
                            newForm.versionNum = localForm?.versionNum ?: 1
                        }
                    }

                // Only a strictly newer server change date causes an update. For example, if the
                // local row changed at 10:00 and the server copy at 10:05, it is updated. If both
                // show 10:00, no operation is added for that DVIR.
                if (newDvir.lastChangedDate > localModel.lastChangedDate) {
                    dvirDbHelper.addUpdateOperations(
                        ops,
                        newDvir,
                        false,
                        localModel.shouldIncrementVersionNumber(newDvir)
                    )
                }
            }
        }

        AppUtils.applyBatch(context.contentResolver, ops)
    }

    /**
     * Builds a non-template form for the given equipment. Areas and points are filled only when
     * the source form is a template.
     */
    fun buildDvirRecordFromDvirForm(dvirForm: DvirForm, equipmentId: Long, timestamp: RDateTime): DvirForm {

        val fgSession = appStateProvider.get().foregroundSession
        val accountId = devicePrefs.solnoniaAccountId

        return DvirForm().apply {
            accountServerId = accountId
            userServerId = fgSession.userPrefs.userServerId
            areas = buildDvirAreas(dvirForm, timestamp).toMutableList()
            this.equipmentId = equipmentId
            name = dvirForm.name
            isTemplate = false
        }
    }

    /**
     * Returns an empty list for a non-template source, so copying from a filled-in record gives a
     * form with no areas.
     */
    private fun buildDvirAreas(
        inspection: DvirForm,
        startTime: RDateTime
    ): List<DvirArea> {

        val dvirAreas = mutableListOf<DvirArea>()

        if (!inspection.isTemplate)
            return dvirAreas

        inspection.areas.forEach {
            val area = DvirArea().apply {
                index = it.index
                name = it.name
                dvirPoints = buildDvirPoints(it, startTime).toMutableList()
            }
            dvirAreas.add(area)
        }
        return dvirAreas
    }

    /**
     * Copies each point's identity, type and severity settings, plus the given timestamp. The
     * point's value, comment and media are not copied, so every point starts unanswered.
     */
    private fun buildDvirPoints(
        area: DvirArea,
        timestamp: RDateTime
    ): List<DvirPoint> {

        val dvirPoints = mutableListOf<DvirPoint>()

        val points = area.dvirPoints
        points.forEach {
            val point = DvirPoint().apply {
                index = it.index
                name = it.name
                type = it.type
                severity = it.severity
                presetSeverity = it.presetSeverity
                this.timestamp = timestamp
            }
            dvirPoints.add(point)
        }
        return dvirPoints
    }

    /**
     * Drivers and OTHER inspectors are named by their full name. Any other inspector type gets the
     * fixed text "Mechanic". The name is inserted into the certify_message resource using the
     * default locale.
     */
    private fun getCertifyMessage(userPref: IUserPreferenceUtil, inspectorType: InspectorType): String {

        val driverName = when (inspectorType) {
            InspectorType.DRIVER, InspectorType.OTHER -> {
                userUtils.getFullName(userPref.userServerId)
            }
            else -> "Mechanic"
        }

        return String.format(
            Locale.getDefault(),
            VtApplication.instance.getString(R.string.certify_message),
            driverName
        )
    }

    /**
     * Runs the database write on the IO dispatcher and returns the helper's Boolean result.
     */
    suspend fun updateOrInsertDvir(dvir: Dvir): Boolean {
        return withContext(dispatcherProvider.io) {
            dvirDbHelper.updateOrInsert(dvir)
        }
    }

    fun updateDvir(dvir: Dvir) = dvirDbHelper.update(dvir)

    fun updateDvirPoint(dvirPoint: DvirPoint) = dvirPointDbHelper.update(dvirPoint)

    /**
     * Forms are marked DELETING before the DVIR itself, and no rows are removed here. The
     * incremental sync requested afterwards runs with the given session.
     */
    fun deleteDvir(
        dvir: Dvir,
        userSession: UserSession
    ) {
        dvirFormDbHelper.updateAllRestStateFromDvir(
            dvirId = dvir.id,
            restState = RestState.DELETING
        )
        dvir.restState = RestState.DELETING
        dvirDbHelper.updateRestState(dvir)
        syncHelper.syncDvirs(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    fun getDvir(dvirId: Long) = dvirDbHelper.get(dvirId)

    fun getAllDvirByEquipmentsWithinRange(
        assetIds: List<Long>,
        accountId: Long,
        start: RDateTime,
        end: RDateTime
    ) = dvirDbHelper.getAllByEquipmentsWithinRange(
        assetIds,
        accountId,
        start,
        end
    )

    fun setDriverPrefSignatureOnDvir(userPref: IUserPreferenceUtil, dvir: Dvir, signatureType: DvirSignatureType) {

        // The stored base64 signature is decoded to a bitmap and saved as a media file in the DVIR
        // signature directory, under a name derived from the DVIR and signature type.
        val b64Signature = userPref.driverSignature
        val filename = generateSignatureFilename(dvir = dvir, signatureType = signatureType)
        val signature =
            AppUtils.bitmapSignatureToMedia(
                context,
                AppUtils.base64StringToBitmap(b64Signature),
                filename,
                VtFileUtils.getDvirSignatureDir(context),
                DvirUtilSetDriverPrefSignatureOnDvirSignatureClosure
            )

        // The conversion can return null. The null is still assigned below, which clears whichever
        // signature slot matches the type.
        signature?.signatureType = signatureType

        when (signatureType) {
            DvirSignatureType.DRIVER -> {
                dvir.signature = signature
            }
            DvirSignatureType.MECHANIC -> dvir.mechanicSignature = signature

            DvirSignatureType.REVIEWER -> dvir.reviewingDriverSignature = signature
        }
    }

    /**
     * Names a file from the user server id, a suffix for the type and the DVIR start time with
     * millisecond precision. For example, user 42 and a mechanic signature give "42_Mechanic-"
     * followed by the formatted start time. The driver signature has no suffix.
     */
    fun generateSignatureFilename(dvir: Dvir, signatureType: DvirSignatureType): String {
        val typeSuffix = when (signatureType) {

            DvirSignatureType.DRIVER -> ""

            DvirSignatureType.MECHANIC -> "_Mechanic"

            DvirSignatureType.REVIEWER -> "_ReviewingDriver"
        }

        val format = RDateTimeFormat.forPattern("yyyy-MM-dd-HH.mm.ss.SSS")

        return "${dvir.userServerId}$typeSuffix-${format.print(dvir.startTime)}"
    }

    /**
     * Returns true only if some certified DVIR of the given inspection type exists for this
     * equipment and account between the interval's start and end.
     */
    fun didPerformedDvirForInspectionType(
        equipmentId: Long,
        accountId: Long,
        interval: RInterval,
        inspectionType: InspectionType
    ): Boolean =
        getAllInspectionByInterval(equipmentId, accountId, interval)
            .filter { it.inspectionType == inspectionType }
            .any { it.isCertified }

    private fun getAllInspectionByInterval(equipmentIds: Long, accountId: Long, interval: RInterval) =
        getAllDvirByEquipmentsWithinRange(
            assetIds = listOf(equipmentIds),
            accountId = accountId,
            start = interval.start,
            end = interval.end
        )

    /**
     * Looks for the default PDF and the Canadian French PDF. Only files that exist are added,
     * French first, so the list can hold zero, one or two URIs.
     */
    private fun getUrisToAttach(
        dvir: Dvir,
        userSession: UserSession
    ): ArrayList<Uri> {
        val dvirsToAttach = ArrayList<Uri>()

        val pdf = VtFileUtils.getDvirFile(context, dvir, userSession.username)
        val canadaFrenchPdf = VtFileUtils.getDvirFile(context, dvir, userSession.username, VtLanguage.CANADA_FRENCH)

        if (canadaFrenchPdf.exists())
            dvirsToAttach.add(VtFileUtils.generateUri(context, canadaFrenchPdf))

        if (pdf.exists())
            dvirsToAttach.add(VtFileUtils.generateUri(context, pdf))

        return dvirsToAttach
    }

    /**
     * True when at least one of the two PDFs exists on disk.
     */
    fun isInspectionPdfExists(dvir: Dvir, userSession: UserSession) =
        getUrisToAttach(dvir, userSession).size > 0

    fun sendEmail(
        dvir: Dvir,
        userSession: UserSession,
        sendType: SendEmailActivityDialog.SendType
    ) {
        // The URI list is passed on even when it is empty. The body is the fixed dl_inspection
        // string.
        val uriList = getUrisToAttach(dvir, userSession)
        val dvirStr = context.getString(R.string.dl_inspection)
        val emailSubject = getDvirEmailSubject(userSession.userPrefs, dvir)

        uriList.apply {
            forwardToSendEmailActivityDialog(dvir, dvirStr, emailSubject, this, sendType)
        }
    }

    /**
     * Replaces the {appName}, {driverFullName} and {date} placeholders in the subject resource.
     * The date is the DVIR start date in month-day-year form.
     */
    private fun getDvirEmailSubject(userPref: IUserPreferenceUtil, dvir: Dvir): String {
        val dateF = RDateTimeFormat.forPattern("MM-dd-yyyy")

        val subject: String = context.resources.getString(R.string.dl_inspection_subject)
        val appName: String = context.applicationContext.resources.getString(R.string.app_name)

        return subject
            .replace("{appName}", appName)
            .replace("{driverFullName}", userUtils.getFullName(userPref.userServerId))
            .replace("{date}", dateF.print(dvir.startTime.toRLocalDate()))
    }

    private fun forwardToSendEmailActivityDialog(
        dvir: Dvir,
        body: String,
        subject: String,
        attachments: ArrayList<Uri>,
        sendType: SendEmailActivityDialog.SendType
    ) {
        // Turns the enum name into a lowercase, hyphenated tag, so FOO_BAR becomes foo-bar.
        // Locale.ENGLISH keeps the lowercase result the same whatever the device language.
        val dvirType = dvir.inspectionType.name.replace("_", "-").lowercase(Locale.ENGLISH)

        val intent = Intent(context.applicationContext, SendEmailActivityDialog::class.java)
        with(intent) {
            putExtra("EXTRA_ATTACHMENT_TYPE", SendEmailActivityDialog.AttachmentType.DVIR)
            putExtra("EXTRA_DVIR_TIMESTAMP", DateParser.iso8601F.print(dvir.startTime))
            putExtra("EXTRA_DVIR_TYPE", dvirType)
            putExtra("EXTRA_EMAIL_BODY", body)
            putExtra("EXTRA_EMAIL_SUBJECT", subject)
            putParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH", attachments)
            putExtra("EXTRA_SEND_TYPE", sendType)
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.getApplicationContext().startActivity(intent)
    }

    /**
     * Returns null when no DVIR has that id. Throws IllegalArgumentException when the stored DVIR
     * is not in driver review. Otherwise it returns an unsaved DRIVER inspection copied from it.
     */
    suspend fun createNewDvirFromDriverReview(
        dvirId: Long,
        session: UserSession,
        inspectionType: InspectionType
    ): Dvir? {
        return withContext(dispatcherProvider.io) {
            val reviewingDriverDvir = dvirDbHelper.get(dvirId) ?: return@withContext null

            if (!reviewingDriverDvir.isDriverReviewing())
                throw IllegalArgumentException("Only reviewing driver Dvirs can be copied.")

            val location = findLocation(session)
            val vbusData = vbusChangedEvents.value.vbusData

            val inspection = Dvir().apply {
                // The certify message uses the source DVIR's inspector type, while the new
                // inspection's inspectorType is always set to DRIVER.
                certifyMessage = getCertifyMessage(session.userPrefs, reviewingDriverDvir.inspectorType)
                status = DvirStatus.NOT_STARTED
                this.accountServerId = reviewingDriverDvir.accountServerId
                userServerId = session.userPrefs.userServerId
                odometerKm = vbusData.odometerKm
                this.inspectionType = inspectionType
                driverName = userUtils.getFullName(session.userServerId)
                inspectorType = InspectorType.DRIVER
                this.location = location ?: ""
                allowedSignatures.add(DvirSignatureType.DRIVER)
            }

            // Every copied point gets this same timestamp.
            val startTime = RDateTime.now()
            reviewingDriverDvir.dvirForms.forEach { originalForm ->
                val form = DvirForm().apply {
                    accountServerId = originalForm.accountServerId
                    description = originalForm.description
                    equipmentId = originalForm.equipmentId
                    name = originalForm.name
                    templateId = originalForm.templateId
                    userServerId = originalForm.userServerId
                    areas = originalForm.areas.map { originalArea ->
                        val area = DvirArea().apply {
                            index = originalArea.index
                            name = originalArea.name
                            originalArea.dvirPoints.mapTo(dvirPoints) { originalPoint ->
                                val point = DvirPoint().apply {
                                    index = originalPoint.index
                                    name = originalPoint.name
                                    timestamp = startTime
                                    // Each media item is copied with only its file path.
                                    media = originalPoint.media.map {
                                        Media().apply {
                                            this.absolutePath = it.absolutePath
                                        }
                                    }.toMutableList()
                                    // A point stays defective only if it was defective and has no
                                    // repaired status; it keeps its severity and the reviewer's
                                    // comment. N/A points keep N/A and the reviewer's comment.
                                    // Every other point, including repaired defects, becomes
                                    // PASSED with no comment.
                                    if (
                                        originalPoint.repairedStatus == null
                                        && originalPoint.value == TriStateValue.DEFECTIVE
                                    ) {
                                        value = TriStateValue.DEFECTIVE
                                        severity = originalPoint.severity
                                        comment = originalPoint.reviewerComment
                                    } else if (
                                        originalPoint.value == TriStateValue.NA
                                    ) {
                                        value = TriStateValue.NA
                                        comment = originalPoint.reviewerComment
                                    } else {
                                        value = TriStateValue.PASSED
                                    }
                                }
                                point
                            }
                        }
                        area
                    }.toMutableList()
                }
                inspection.dvirForms.add(form)
            }
            inspection
        }
    }

}
