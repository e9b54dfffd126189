/*
 * Runs one Canada data transfer inside a coroutine scope. It builds a CSV of the foreground
 * session's records and certified-log PDFs concurrently, then emails the CSV with a default and a
 * Canada-French log file and maps the outcome to a DataTransferResult. Both jobs and the file
 * lookups share one nine-digit suffix, so every generated or fetched file carries the same number.
 * Outside compliance tests, util records the start and then success or failure, and a success also
 * stamps lastDataTransfer.
 */
package com.solnonia.datatransfer.transfer

import android.util.Log

import com.solnonia.datatransfer.output.CanCsvOutputGenerator
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.getTAG

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class CanDataTransferUtilPerformTransferClosure2(
    private val isComplianceTest: Boolean,
    private val util: CanDataTransferUtil,
    private val comment: String,
    private val toEmail: String,
    private val hasVbusConnection: Boolean
) : suspend (CoroutineScope) -> DataTransferResult {

    override suspend fun invoke(scope: CoroutineScope): DataTransferResult {
        // Initiation is recorded before any data is gathered, but only for real transfers.
        if (!isComplianceTest) util.recordDataTransferInitiated()

        val session = util.applicationState.foregroundSession
        val driverDailyCache = session.driverDailyCache
        val currentDaily = driverDailyCache.getDaily(RDateTime.now())
        // The day count follows the Canada rules for today's daily and the account's configured
        // HOS log days.
        val numberDaysToInclude =
            DriverDailyUtil.calcLogDays(currentDaily, RCountry.Canada, util.accountPropUtils.getHosLogDays())

        // The window runs from midnight, numberDaysToInclude - 1 days back, so today counts as one
        // day: 14 days gives today plus the 13 days before it.
        val startDate = RDateTime.now().withTimeAtStartOfDay().minusDays(numberDaysToInclude - 1)
        // These dailies of the current cycle feed only the PDFs; the CSV uses startDate instead.
        val dailyLogsToShow =
            DriverDailyUtil.getDailiesInCycle(session, session.rHosAlg, RCountry.Canada)

        // With no selected vehicle or no ELD device, VbusDevice.NONE is used so the identifier
        // lookups still get a device.
        val eldDevice = util.applicationState.selectedVehicle?.eldDevice ?: VbusDevice.NONE
        val eldId = util.accountPropUtils.getEldIdentifier(eldDevice, util.devicePreferences.appTypeIntegration)
        val eldRegistrationId = util.accountPropUtils.getEldRegistrationId(eldDevice, eldId)
        val eldCertificationId = "eldCertificationId"

        val logFileNumber =
            util.generateNineDigitFilenameSuffix(currentDaily)

        // CSV and PDF generation run as concurrent children of scope; an exception thrown in
        // either is rethrown at its await inside the try below.
        val csvDeferred = scope.async {
            val dataModel = util.buildCanTransferData(startDate, currentDaily, comment, hasVbusConnection, session, logFileNumber)

            CanCsvOutputGenerator(dataModel, util.devicePreferences, util.equipmentUtil).let { outputGenerator ->
                File(util.appContext.cacheDir, "${outputGenerator.getFileName()}.csv").also {
                    outputGenerator.writeToOutputStream(FileOutputStream(it))
                }
            }
        }

        val pdfDeferred = scope.async {
            util.pdfCertifiedLogCreator.generatePdfsForDates(
                dailyLogsToShow.map { it.logDate },
                PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION,
                session.rHosAlg.hosList,
                session,
                comment,
                hasVbusConnection,
                nineDigitFilenameSuffix = logFileNumber
            )
        }

        return try {
            val csvFile = csvDeferred.await()
            // The PDF result is not read; awaiting makes generation finish, or rethrow its error,
            // before the log files are fetched.
            pdfDeferred.await()

            val ccmtaLogFile = VtFileUtils.getCcmtaLogFile(
                util.appContext,
                util.userUtils.getUserByServerId(session.userServerId)!!,
                session.userPrefs.cdlNumber,
                logFileNumber
            )

            val ccmtaLogFileFrench = VtFileUtils.getCcmtaLogFile(
                util.appContext,
                util.userUtils.getUserByServerId(session.userServerId)!!,
                session.userPrefs.cdlNumber,
                logFileNumber,
                VtLanguage.CANADA_FRENCH
            )

            val sendSuccess = util.ccmtaDataTransferEmail(
                comment,
                csvFile,
                ccmtaLogFile,
                ccmtaLogFileFrench,
                eldCertificationId,
                eldId,
                eldRegistrationId,
                toEmail,
                session,
                eldDevice
            )
            // Compliance tests return the same results but skip recording and the lastDataTransfer
            // stamp.
            if (sendSuccess) {
                if (isComplianceTest) { // send test success
                    return DataTransferResult.Success
                } else { // regular transfer success
                    util.devicePreferences.lastDataTransfer = RDateTime.now()
                    util.recordDataTransferSuccess()
                    return DataTransferResult.Success
                }
            } else {
                if (isComplianceTest) {
                    return DataTransferResult.EmailFailure
                } else {
                    // An email failure is recorded without a message, while generation failures
                    // pass the exception text.
                    util.recordDataTransferFailure(null)
                    return DataTransferResult.EmailFailure
                }
            }
        } catch (e: Exception) {
            // Exceptions from generation, the file lookups or the email call are logged, written
            // to the debug file and sent to the crash reporter.
            Log.e(scope.getTAG(), "Data Transfer failed to generate CSV or PDF", e)
            CrashUtils.logToDebugFile(e)
            util.crashlytics.recordException(e)
            if (!isComplianceTest) {
                util.recordDataTransferFailure(e.localizedMessage)
            }
            DataTransferResult.DataGenerationFailure
        }
    }
}
