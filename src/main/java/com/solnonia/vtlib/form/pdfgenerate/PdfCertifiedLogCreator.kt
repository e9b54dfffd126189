/*
 * Builds PDF logs for a driver over a list of dates. The caller can ask for one Canada inspection
 * output or one PDF per daily log. The public suspend method moves the work onto the IO dispatcher
 * and hands it to a private routine. That routine loads the dailies from the session cache, looks
 * up active malfunctions and diagnostics for the vehicles involved, and prepares the duty history
 * before passing it to one of three injected creators. Nothing here catches errors, so any failure
 * propagates as an exception rather than as a GenerationFailure value.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.app.Activity
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator.PdfGenerationMode
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel.GenerationType
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DvirUtil
import kotlinx.coroutines.withContext

class PdfCertifiedLogCreator(
    private val canOutputFilePdfCreator: CanOutputFilePdfCreator,
    private val dailyLogHtmlPdfCreator: DailyLogHtmlPdfCreator,
    private val dailyLogPdfCreator: DailyLogPdfCreator,
    dvirUtil: DvirUtil,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * Progress states for a caller to track; this class only ever returns GenerationSuccess.
     */
    sealed class PdfGenerationState {
        data class NotStarted(val message: String = "") : PdfGenerationState()
        data class Started(val message: String = "") : PdfGenerationState()
        data class GenerationSuccess(val resultCode: Int, val comment: String, val dates: List<RLocalDate>) : PdfGenerationState()
        data class GenerationFailure(val e: Throwable) : PdfGenerationState()
    }

    suspend fun generatePdfsForDates(
        dates: List<RLocalDate>,
        generationType: GenerationType,
        historyList: List<IDriverHistory>,
        userSession: UserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int = Activity.RESULT_OK,
        certifyLogs: Set<RLocalDate> = emptySet(),
        nineDigitFilenameSuffix: String? = null
    ): PdfGenerationState.GenerationSuccess {
        // The IO dispatcher keeps the blocking Rx reads and PDF generation below off the caller's
        // thread.
        return withContext(dispatcherProvider.io) {
            val pdfGenerationSuccess = generatePdf(dates,
                generationType,
                historyList,
                userSession,
                comment,
                hasVbusConnection,
                resultCode,
                certifyLogs,
                nineDigitFilenameSuffix)

            pdfGenerationSuccess
        }
    }

    private suspend fun generatePdf(
        dates: List<RLocalDate>,
        generationType: GenerationType,
        historyList: List<IDriverHistory>,
        userSession: UserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int,
        certifyLogs: Set<RLocalDate>,
        nineDigitFilenameSuffix: String?
    ): PdfGenerationState.GenerationSuccess {
        val dailyList = userSession.driverDailyCache.getDailies(dates)

        // A set, so a vehicle driven on several of the requested days is queried once.
        val vehicleIds = dailyList.flatMap { it.vehicleHistory }.map { it.id }.toSet()
        // The latest end of day among the loaded dailies is the cut-off for active faults. For
        // example, dailies for the 3rd and 5th use the end of the 5th. If no dailies are loaded,
        // the current time is used.
        val dateTime = dailyList.maxByOrNull { it.toEndOfDay() }?.toEndOfDay() ?: RDateTime.now()

        // blockingFirst suspends nothing; it parks the IO thread until each observable emits its
        // first value.
        val allMalfunctioningModules = eldMalfunctionDbHelper.getAllActiveMalfunctionsObservable(vehicleIds, dateTime).blockingFirst()
        val allActiveDiagnostics = eldMalfunctionDbHelper.getAllActiveDiagnosticsObservable(userSession.userServerId, vehicleIds, dateTime).blockingFirst()

        // Events whose type is excluded from drive time are dropped. setEndTimes then runs on each
        // event's copy() rather than on the caller's objects.
        val filteredHistoryList = historyList.filterNot { it.eventType.isExcludeDriveTime() }.map { it.copy() }.setEndTimes().toList()

        // A Canada inspection produces one output covering every date and returns early, skipping
        // the per-day loop and certification.
        if (generationType == GenerationType.CANADA_INSPECTION) {
            canOutputFilePdfCreator.forwardToGeneratePdf(comment,
                dates,
                filteredHistoryList,
                userSession,
                userSession.rHosAlg,
                hasVbusConnection,
                allMalfunctioningModules,
                allActiveDiagnostics,
                nineDigitFilenameSuffix)

            return PdfGenerationState.GenerationSuccess(resultCode, comment, dates)
        }

        dailyList.forEach { daily ->
            val certifiedDvirs = userSession.certifiedDvirCache.getAllCertifiedDvirByDaily(daily)
            // A day is certified only if its log date is in certifyLogs; with the default empty
            // set, none are.
            val certify = certifyLogs.contains(daily.logDate)
            // The optimized mode uses the HTML creator, giving it only the faults that match this
            // daily and the plain creator as a backup. Any other mode uses the plain creator
            // without fault data.
            if (userSession.userPrefs.pdfGenerationMode == PdfGenerationMode.OPTIMIZED) {
                dailyLogHtmlPdfCreator.forwardToPdfGeneration(daily,
                    userSession,
                    filteredHistoryList,
                    certifiedDvirs,
                    userSession.rHosAlg,
                    allMalfunctions = allMalfunctioningModules.filterByDaily(daily),
                    allDiagnostics = allActiveDiagnostics.filterByDaily(daily),
                    isCertifyLog = certify,
                    backupPdfCreator = dailyLogPdfCreator)
            } else {
                dailyLogPdfCreator.forwardToPdfGeneration(daily,
                    userSession,
                    filteredHistoryList,
                    certifiedDvirs,
                    userSession.rHosAlg,
                    certify)
            }
        }

        // The dates returned are the requested ones, even if the cache had no daily for some of
        // them.
        return PdfGenerationState.GenerationSuccess(resultCode, comment, dates)
    }
}
