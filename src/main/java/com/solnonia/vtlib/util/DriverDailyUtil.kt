/*
 * Keeps per-day driver log records ("dailies") in step with the driver's preferences, equipment,
 * co-drivers and shipping documents, and answers certification and log-window questions about
 * them. Instance methods change fields on a daily and then hand it to updateDaily. updateDaily
 * stamps device information, marks the daily dirty, writes it through DriverDailyDbHelper, and
 * then triggers HOS recalculation and an incremental sync. Companion functions work only on the
 * history list held by RHosAlg and on the daily cache, and count uncertified days and days in a
 * cycle. The email methods collect certified-log PDF URIs and open SendEmailActivityDialog with
 * them.
 */
package com.solnonia.vtlib.util

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getFirstValidDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog.SendType
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

/**
 * setEquipmentHistoryForDaily, setUnlistedTrailerHistoryForDaily and
 * addDailyUpdateToBatchOperations do not call updateDaily, so callers of those must persist the
 * daily themselves.
 */
open class DriverDailyUtil(
    context: Context,
    private val acctPropUtil: AccountPropertyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val dailyDbHelper: DriverDailyDbHelper
) {
    /**
     * The application context is used for Toasts, string resources and startActivity, which is why
     * the email intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private val appContext = context.applicationContext

    companion object {
        /**
         * The window runs from the daily's start of day up to untilDateTime, or to its end of day
         * when untilDateTime is null. Only Active records count, and the result is true as soon as
         * one Driving, OnDuty or YardMoves event is found.
         */
        fun hasOnDutyOrDrivingEvent(historyList: List<IDriverHistory>, daily: IDriverDaily, untilDateTime: RDateTime? = null): Boolean {
            val driverHist = historyList.getFilteredHistoryForDriver(daily.toStartOfDay(), untilDateTime ?: daily.toEndOfDay(), false, false, false, true)
            return driverHist.filter { it.recordStatus == RecordStatus.Active }.map { it.eventType }
                .any { it == Driving || it == OnDuty || it == YardMoves }
        }

        /**
         * Returns null when no CCMTA PDF file exists yet, so callers treat null as "not
         * generated".
         */
        fun getCcmtaUri(user: IUser, licenseNumber: String, vtLanguage: VtLanguage = VtLanguage.ENGLISH): Uri? {
            val app = VtApplication.getInstance()
            val pdfFile = VtFileUtils.getCcmtaLogFile(app, user, licenseNumber, null, vtLanguage)

            return if (pdfFile.exists()) VtFileUtils.generateUri(app, pdfFile) else null
        }

        /**
         * Only files that exist are added, French before English, so the list holds zero, one or
         * two URIs; an empty list means no certified PDF has been generated.
         */
        private fun getUrisToAttach(daily: IDriverDaily): ArrayList<Uri> {
            val app = VtApplication.getInstance()
            val urisToAttach = ArrayList<Uri>()

            val certifiedEnglishLogFile = VtFileUtils.getCertifiedLogFile(app, daily)
            val certifiedFrenchLogFile = VtFileUtils.getCertifiedLogFile(app, daily, VtLanguage.CANADA_FRENCH)

            if (certifiedFrenchLogFile.exists()) {
                urisToAttach.add(VtFileUtils.generateUri(app, certifiedFrenchLogFile))
            }

            if (certifiedEnglishLogFile.exists()) {
                urisToAttach.add(VtFileUtils.generateUri(app, certifiedEnglishLogFile))
            }

            return urisToAttach
        }

        /**
         * Moves an instant before the daily's start forward by exactly one day. For a daily
         * starting 06:00 on the 10th, 03:00 on the 10th becomes 03:00 on the 11th; an instant more
         * than a day early stays before the start.
         */
        fun adjustWithStartOfDay(driverDaily: IDriverDaily, instant: RDateTime): RDateTime {
            var result = instant
            if (result < driverDaily.toStartOfDay()) result = result.plusDays(1)
            return result
        }

        fun isDailyLogPdfExists(daily: IDriverDaily): Boolean = getUrisToAttach(daily).size > 0

        fun isPreviousDaysCertified(
            userSession: UserSession,
            currentDateSelected: RLocalDate,
            ignoreWithNoHistory: Boolean = true
        ): Boolean = numberOfDaysUncertified(userSession, currentDateSelected, ignoreWithNoHistory) == 0

        /**
         * Counts the days before currentDateSelected that are uncertified, or certified but later
         * edited, within one cycle back from today. The selected day itself is skipped.
         */
        fun numberOfDaysUncertified(userSession: UserSession, currentDateSelected: RLocalDate, ignoreWithNoHistory: Boolean): Int {
            val rHosAlg: RHosAlg<IDriverHistory> = userSession.rHosAlg
            val firstEventDateTime = rHosAlg.getFirstValidDriverHistory()?.eventTime
            val devicePrefs = VtApplication.getInstance().devicePrefs
            val userPrefs = userSession.userPrefs
            val limits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
            val maxNumberOfDays = limits.cycleDays.days
            // Example: with a cycleDays value of 7 and today the 20th, the first date is the 13th.
            // Selecting the 20th gives daysBetween = 7 - 1 = 6, so the 19th down to the 14th are
            // checked. When daysBetween is below 1 the range is empty and the result is 0.
            val firstDateForNumberOfDaysUncertified = rHosAlg.toRLocalDate(RDateTime.now()).minusDays(maxNumberOfDays)
            val daysBetween = RDays.daysBetween(firstDateForNumberOfDaysUncertified, currentDateSelected).days - 1

            var numberOfDaysUncertified = 0
            var date: RLocalDate

            for (dayOffset in 1..daysBetween) { // ignore first day
                date = currentDateSelected.minusDays(dayOffset)
                val daily = userSession.driverDailyCache.getDaily(date)

                // Nothing in this condition changes between iterations, so when it holds the loop
                // stops on its first pass and the method returns 0.
                if (firstEventDateTime == null && devicePrefs.appTypeIntegration == AppType.NONE) {
                    break
                }

                // Because of the short-circuit, hasNewlyAcceptedHistoryEvents only runs for
                // certified dailies. With ignoreWithNoHistory set, days without on-duty, driving
                // or yard-move activity are not counted.
                if (!daily.certified || hasNewlyAcceptedHistoryEvents(rHosAlg, daily)) {
                    if (!ignoreWithNoHistory || hasOnDutyOrDrivingEvent(rHosAlg.hosList, daily)) {
                        numberOfDaysUncertified++
                    }
                }
            }

            return numberOfDaysUncertified
        }

        @SuppressWarnings("ReturnCount")
        fun hasNewlyAcceptedHistoryEvents(rHosAlg: RHosAlg<IDriverHistory>, daily: IDriverDaily): Boolean {
            val driverHistoryList = rHosAlg.hosList
            val dailyStartOfDay = daily.toStartOfDay()
            val dailyEndOfDay = daily.toEndOfDay()

            val startIndex = driverHistoryList.findHistoryBegin(dailyStartOfDay).first.toInt()
            val endIndex = driverHistoryList.findHistoryEnd(dailyEndOfDay).first.toInt()

            for (index in startIndex..endIndex) {
                val historyEvent = driverHistoryList[index]
                if (historyEvent.isDriverEdit && historyEvent.recordStatus == RecordStatus.Active) {
                    // An edit whose event time falls on another calendar date than the daily's
                    // start does not count, even when it lies inside the scanned index range.
                    val isSameDay = historyEvent.eventTime.toRLocalDate() == dailyStartOfDay.toRLocalDate()

                    if (historyEvent.validBeginTime?.let { it > daily.certifyTimestamp!! } == true && isSameDay) {
                        return true
                    }
                }
            }

            return false
        }

        /**
         * Canada gives 25 days with an oil field service permit and 15 without. Other countries
         * give the cycle's cycleDays plus one, so a cycleDays of 7 gives 8.
         */
        fun calcLogDays(daily: IDriverDaily, country: RCountry, totalJumpSeatDays: Int = 0): Int {
            val result = if (country == RCountry.Canada) {
                when {
                    DrivingRuleUtil(daily, RCountry.Canada).isCanOilFieldServicePermit() -> 25
                    else -> 15
                }
            } else {
                val maxNumberOfDays = RDriveLimits.getDriveLimits(
                    daily.cargo,
                    daily.getCycle(country)
                ).cycleDays.days
                maxNumberOfDays + 1
            }

            // The cycle overrides the country result and ignores jump-seat days: Alberta gives 3
            // and British Columbia gives 8. Otherwise jump-seat days can only widen the window,
            // for example max(8, 10) = 10.
            val cycle = daily.getCycle(country)
            return when (cycle) {
                RCycle.Alberta -> 3
                RCycle.BritishColumbia -> 8
                else -> maxOf(result, totalJumpSeatDays)
            }
        }

        fun calcUncertifiedLogDays(driverDaily: IDriverDaily, rHosAlg: RHosAlg<IDriverHistory>, country: RCountry, totalJumpSeatDays: Int = 0): Int {
            // The British Columbia check reads rHosAlg.cycle, not the daily's cycle, and returns
            // 24. Every other case defers to calcLogDays.
            return if (rHosAlg.cycle == RCycle.BritishColumbia) 24 else calcLogDays(driverDaily, country, totalJumpSeatDays)
        }

        /**
         * Today comes from rHosAlg's local date for now, and its daily decides the count. The list
         * runs newest first: index 0 is today and index i is i days earlier, so a count of 15
         * yields today plus the 14 days before it.
         */
        fun getDailiesInCycle(
            userSession: UserSession,
            rHosAlg: RHosAlg<IDriverHistory>,
            country: RCountry,
            totalJumpSeatDays: Int = 0
        ): MutableList<IDriverDaily> {
            val dailiesInCycle = mutableListOf<IDriverDaily>()
            val startLocalDate = rHosAlg.toRLocalDate(RDateTime.now())
            val dayCount = calcLogDays(userSession.driverDailyCache.getDaily(startLocalDate), country, totalJumpSeatDays)

            repeat(dayCount) { i ->
                val localDate = startLocalDate.minusDays(i)
                dailiesInCycle.add(userSession.driverDailyCache.getDaily(localDate))
            }

            return dailiesInCycle
        }
    }

    /**
     * Clears the certification flag and every hours total, persists the change, and then deletes
     * the generated PDFs. The deletion runs even when updateDaily wrote no rows.
     */
    fun uncertifyDaily(userSession: UserSession, dailyToUpdate: IDriverDaily) {
        dailyToUpdate.certified = false
        dailyToUpdate.totalDrivingHours = null
        dailyToUpdate.totalOnDutyNDHours = null
        dailyToUpdate.totalOffDutyHours = null
        dailyToUpdate.totalSleeperHours = null
        dailyToUpdate.totalWaitingAtWellSiteHours = null

        updateDaily(userSession, dailyToUpdate)
        dailyDbHelper.deleteAssociatedPdfFiles(dailyToUpdate)
    }

    /**
     * restState DIRTY is what marks the daily for the sync to upload. When the database update
     * touches no rows, the method returns before recalculation and sync, and the caller gets no
     * signal.
     */
    fun updateDaily(userSession: UserSession, daily: IDriverDaily) {
        daily.androidOsVersion = Build.VERSION.RELEASE
        daily.androidSoftwareVersion = VtGlobals.getAppVersionName(appContext)
        daily.restState = RestState.DIRTY

        val rowsUpdated = dailyDbHelper.update(daily)
        if (rowsUpdated == 0) {
            return
        }

        // A ModelChanges with this single updated daily tells the HOS update manager what to
        // recalculate before the incremental sync is requested.
        val changes = ModelChanges.Builder<IDriverDaily>().apply {
            update(daily)
        }.build()

        userSession.hosAlgUpdateManager.recalcAfterDriverDailyChanges(changes)
        syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Only queues update operations for a batch. It does not stamp versions, set DIRTY,
     * recalculate or sync the way updateDaily does.
     */
    fun addDailyUpdateToBatchOperations(
        daily: IDriverDaily,
        operations: MutableList<ContentProviderOperationWithModel>
    ) {
        dailyDbHelper.addUpdateOperations(operations, daily)
    }

    /**
     * Copies the current preferences onto today's daily and persists it. Carrier fields are
     * replaced only when carrierId matches an entry in the carrier list; otherwise the old values
     * stay.
     */
    fun updateDailyForTodayWithNewSettings(userSession: UserSession) {
        val userPrefs = userSession.userPrefs
        val todayDaily = userSession.driverDailyCache.getDaily(RDateTime.now())

        todayDaily.cargo = userPrefs.cargo
        acctPropUtil.carrierInformationList.find { it.id == userPrefs.carrierId }?.let {
            todayDaily.carrier = it.carrierName
            todayDaily.carrierDotNumber = it.carrierDotNumber
            todayDaily.mainOfficeAddress = it.fullAddress
        }
        todayDaily.cycleCan = userPrefs.cycleCan
        todayDaily.cycleUsa = userPrefs.cycleUsa
        todayDaily.cycleMex = userPrefs.cycleMex
        todayDaily.driverFullName = userUtils.getFullName(userPrefs.userServerId)
        todayDaily.username = userSession.username
        todayDaily.exceptions = userPrefs.hosExceptions
        todayDaily.homeTerminalAddress = userPrefs.homeTerminalFullAddress
        todayDaily.homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        todayDaily.operatingZone = userPrefs.operatingZone
        todayDaily.startTimeOfDay = userPrefs.startTimeOfDay

        // trailersAttached is not cleared here, unlike updateDriverDailyVehiclesFromPref, so
        // previously attached trailers remain and preference trailers are moved to the end.
        equipmentUtil.getEquipmentByAssetIds(userPrefs.attachedTrailerIds).forEach { asset ->
            setEquipmentHistoryForDaily(asset, todayDaily)
        }

        equipmentUtil.getSelectedVehicle(userSession)?.let { selectedVehicle ->
            setEquipmentHistoryForDaily(selectedVehicle, todayDaily)
            todayDaily.useGpsOdometer = selectedVehicle.useGpsOdometer
        }

        updateDaily(userSession, todayDaily)
    }

    /**
     * Sessions with an empty coDrivers list are skipped and their dailies keep their previous
     * co-drivers. Users the server id lookup cannot find are silently left out.
     */
    fun updateCoDriverDailies(userSessions: Set<UserSession>) {
        userSessions.forEach { userSession ->
            if (userSession.coDrivers.isNotEmpty()) {
                val today = userSession.rHosAlg.toRLocalDate(RDateTime.now())
                val todayDaily = userSession.driverDailyCache.getDaily(today)

                val otherDrivers = userSession.coDrivers.filter { it != userSession }
                val otherDriversAsUser = mutableListOf<User>()

                otherDrivers.forEach {
                    val user = userUtils.getUserByServerId(it.userPrefs.userServerId) ?: return@forEach
                    otherDriversAsUser.add(user)
                }

                todayDaily.coDrivers = otherDriversAsUser

                // distinctBy keeps the first entry per id, so an existing history entry wins over
                // a current co-driver with the same id.
                val coDriverHistory = todayDaily.coDriverHistory + todayDaily.coDrivers
                todayDaily.coDriverHistory = coDriverHistory.distinctBy { user -> user.id }

                updateDaily(userSession, todayDaily)
            }
        }
    }

    /**
     * Names are trimmed and blank ones are dropped, so two co-drivers give "first; second", and
     * none gives an empty string.
     */
    fun getCoDriversFullName(userSession: UserSession, userSessions: Set<UserSession>): String {
        val otherDrivers = userSessions.filter { it != userSession }
        val otherDriversFullName = otherDrivers.map {
            userUtils.getFullName(it.userPrefs.userServerId).trim()
        }.filter { it.isNotBlank() }

        return otherDriversFullName.joinToString("; ")
    }

    /**
     * Clearing trailersAttached first leaves only the preference trailers attached, while
     * trailerHistory keeps every trailer seen that day.
     */
    fun updateDriverDailyVehiclesFromPref(userSession: UserSession, logDate: RDateTime = RDateTime.now()) {
        val date = userSession.rHosAlg.toRLocalDate(logDate)
        val todayDaily = userSession.driverDailyCache.getDaily(date)

        todayDaily.trailersAttached = emptyList()

        equipmentUtil.getEquipmentByAssetIds(userSession.userPrefs.attachedTrailerIds).forEach { asset ->
            setEquipmentHistoryForDaily(asset, todayDaily)
        }

        equipmentUtil.getSelectedVehicle(userSession)?.let { selectedVehicle ->
            setEquipmentHistoryForDaily(selectedVehicle, todayDaily)
            todayDaily.useGpsOdometer = selectedVehicle.useGpsOdometer
        }

        updateDaily(userSession, todayDaily)
    }

    /**
     * The English CCMTA PDF is required. French is attached only when English exists, and a
     * missing English file shows a Toast listing the log dates and opens no dialog.
     * getUserByServerId must find the session's user, or the !! throws.
     */
    fun sendCcmtaInspectionEmail(userSession: UserSession, logsToEmail: List<IDriverDaily>, comment: String) {
        val userPrefs = userSession.userPrefs
        val sortedLogsToEmail = logsToEmail.sorted()
        val urisToAttach = ArrayList<Uri>()
        val englishPdf = getCcmtaUri(userUtils.getUserByServerId(userSession.userServerId)!!, userPrefs.cdlNumber)
        val frenchPdf = getCcmtaUri(userUtils.getUserByServerId(userSession.userServerId)!!, userPrefs.cdlNumber, VtLanguage.CANADA_FRENCH)

        if (englishPdf != null) {
            urisToAttach.add(englishPdf)
            if (frenchPdf != null) {
                urisToAttach.add(frenchPdf)
            }
        } else {
            Toast.makeText(
                appContext,
                String.format(appContext.getString(R.string.error_no_pdf_found_for_certified_log), sortedLogsToEmail.map { it.logDate }.toString()),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // A blank comment is replaced by the default email body.
        forwardToSendEmailActivityDialog(
            comment.ifBlank { appContext.getString(R.string.dl_email_body) },
            getDailyLogsEmailSubject(userPrefs, logsToEmail),
            urisToAttach,
            SendType.RoadsideInspection,
            sortedLogsToEmail.joinToString(",", transform = DriverDailyUtilSendCcmtaInspectionEmailLogDateStringsClosure)
        )
    }

    /**
     * Every log must have at least one certified PDF. The first log with none shows a Toast with
     * its date and aborts the whole send, so nothing is ever sent partially. Attachments follow
     * the sorted log order, French before English within each log.
     */
    fun sendEmail(
        userSession: UserSession,
        logsToEmail: List<IDriverDaily>,
        sendType: SendType,
        comment: String = ""
    ) {
        val userPrefs = userSession.userPrefs
        val sortedLogsToEmail = logsToEmail.sorted()
        val urisToAttach = ArrayList<Uri>()

        sortedLogsToEmail.forEach {
            val uris = getUrisToAttach(it)
            if (uris.size > 0) {
                urisToAttach.addAll(uris)
            } else {
                Toast.makeText(
                    appContext,
                    String.format(appContext.getString(R.string.error_no_pdf_found_for_certified_log), it.logDate.toString()),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }

        forwardToSendEmailActivityDialog(
            comment.ifBlank { appContext.getString(R.string.dl_email_body) },
            getDailyLogsEmailSubject(userPrefs, logsToEmail),
            urisToAttach,
            sendType,
            sortedLogsToEmail.joinToString(",", transform = DriverDailyUtilSendEmailLogDateStringsClosure)
        )
    }

    /**
     * dateFrom is taken from the last element and dateTo from the first, so a list ordered newest
     * first yields an ascending range. An empty list throws IndexOutOfBoundsException.
     */
    private fun getDailyLogsEmailSubject(util: IUserPreferenceUtil, list: List<IDriverDaily>): String {
        val dateFormat = RDateTimeFormat.forPattern("MM-dd-yyyy")
        val unformattedResult = appContext.resources.getString(R.string.dl_email_subject)

        return unformattedResult
            .replace("{appName}", appContext.resources.getString(R.string.app_name))
            .replace("{driverFullName}", userUtils.getFullName(util.userServerId))
            .replace("{dateFrom}", dateFormat.print(list[list.size - 1].logDate))
            .replace("{dateTo}", dateFormat.print(list[0].logDate))
    }

    /**
     * The extra keys must match what SendEmailActivityDialog reads. FLAG_ACTIVITY_NEW_TASK is
     * required because the activity is started from the application context.
     */
    private fun forwardToSendEmailActivityDialog(
        body: String, subject: String, uris: ArrayList<Uri>,
        type: SendType, logDates: String
    ) {
        val intent = Intent(appContext, SendEmailActivityDialog::class.java).apply {
            putExtra("EXTRA_ATTACHMENT_TYPE", SendEmailActivityDialog.AttachmentType.DRIVER_DAILY)
            putExtra("EXTRA_LOG_DATES", logDates)
            putExtra("EXTRA_EMAIL_BODY", body)
            putExtra("EXTRA_EMAIL_SUBJECT", subject)
            putParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH", uris)
            putExtra("EXTRA_SEND_TYPE", type)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        appContext.startActivity(intent)
    }

    /**
     * Applies only when the primary daily is the current day; for other days nothing changes. The
     * co-driver's daily for the same log date takes the shipping documents and operating zone and
     * is persisted through updateDaily. The co-driver's preferences are then changed in memory,
     * and sync requests for both the daily and the user preferences are queued on the co-driver's
     * account.
     */
    fun setCoDriverShippingDocs(coDriver: UserSession, primarySession: UserSession, primaryDaily: IDriverDaily) {
        if (isCurrentDay(primaryDaily)) {
            val primaryShippingDocsManifest = primaryDaily.shippingDocsManifest
            val primaryShippingDocsShipperCommodity = primaryDaily.shippingDocsShipperCommodity
            val coDriverDaily = coDriver.driverDailyCache.getDaily(primaryDaily.logDate)

            coDriverDaily.shippingDocsManifest = primaryShippingDocsManifest
            coDriverDaily.shippingDocsShipperCommodity = primaryShippingDocsShipperCommodity
            coDriverDaily.operatingZone = primaryDaily.operatingZone

            updateDaily(coDriver, coDriverDaily)

            coDriver.userPrefs.shipmentDocsManifest = primarySession.userPrefs.shipmentDocsManifest
            coDriver.userPrefs.shippingDocsShipperCommodity = primarySession.userPrefs.shippingDocsShipperCommodity

            val account: Account = coDriver.androidAccount

            syncHelper.createSyncRequest(account, ServerObjectType.DRIVER_DAILY, SyncRequestType.INCREMENTAL_SYNC)
            syncHelper.createSyncRequest(account, ServerObjectType.USER_PREFERENCE, SyncRequestType.INCREMENTAL_SYNC)
        }
    }

    /**
     * Any entry with the same id is removed before the asset is appended, so the asset appears
     * once, at the end. A Trailer also goes into trailersAttached; every other asset type is
     * treated as the vehicle and replaces daily.vehicle. The same daily instance is returned
     * unsaved.
     */
    fun setEquipmentHistoryForDaily(asset: IAsset, daily: IDriverDaily): IDriverDaily {
        when (asset.assetType) {
            AssetType.Trailer -> {
                daily.trailerHistory = daily.trailerHistory.filter { asset.id != it.id } + asset
                daily.trailersAttached = (daily.trailersAttached.filter { asset.id != it.id } + asset).toMutableList()
            }

            else -> {
                daily.vehicleHistory = daily.vehicleHistory.filter { asset.id != it.id } + asset
                daily.vehicle = asset
            }
        }

        return daily
    }

    fun setUnlistedTrailerHistoryForDaily(unlistedTrailer: UnlistedTrailer, daily: IDriverDaily) {
        // Unlisted trailers are matched by name, so a same-named entry is replaced and the new one
        // moves to the end.
        daily.unlistedTrailerHistory = daily.unlistedTrailerHistory.filter { it.name != unlistedTrailer.name } + unlistedTrailer
    }

    /**
     * Without a vehicle on the daily the answer is false. Otherwise it checks for
     * unidentified-driver diagnostic records for that vehicle's id between the daily's start and
     * end of day.
     */
    fun hasUnidentifiedDriverDiagnosticRecord(daily: IDriverDaily): Boolean {
        daily.vehicle?.let {
            return eldMalfunctionDbHelper.getByEventTypeAndRange(
                DiagUnidentified,
                daily.toStartOfDay(),
                daily.toEndOfDay(),
                it.id
            ).isNotEmpty()
        }

        return false
    }
}
