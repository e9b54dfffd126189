/*
 * Returns the PDF of a certified daily log for the date in CL_DATE. Invalid, future or uncertified
 * dates are answered with failures, and an existing PDF file is sent back as a Uri. Otherwise the
 * request is handed to CertifiedLogPdfGeneratorActivity with its action and extras unchanged.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File

/**
 * Handles certified log PDF requests.
 */
class CertifiedLogPdfReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
) : AbstractReceiver(context, intent, userSession) {
    /**
     * Request data:
     *
     * CL_DATE Date to pull a PDF report for
     *
     */
    override fun go() {
        // A parse failure has already been reported by parseRLocalDate, and a logged-out driver by
        // the base constructor, so both cases below return without a further broadcast.
        val logDate = parseRLocalDate()

        if (!isDriverLoggedIn || logDate == null) {
            return
        }

        // Only dates after today fail; today's log is allowed through to the certification check.
        if (logDate > RLocalDate.now()) {
            sendFailure(ResultCode.CL_ERROR_INVALID_DATE, "Log with date ['$logDate'] was not yet exists")
            return
        }

        val driverDaily = userSession.driverDailyCache.getDaily(logDate)

        if (!driverDaily.certified) {
            sendFailure(ResultCode.CL_ERROR_LOG_NOT_CERTIFIED, "Log was not yet certified, cannot retrieve its pdf report")
            return
        }

        val certifiedLogPdf = VtFileUtils.getCertifiedLogFile(context, driverDaily)

        if (certifiedLogPdf.exists()) {
            sendPdfFileResponse(context, requestIntent, certifiedLogPdf, logDate)
        } else {
            val intent = Intent(context, CertifiedLogPdfGeneratorActivity::class.java)

            intent.action = requestIntent.action
            intent.putExtras(requestIntent)
            // NEW_TASK is required to start an activity from a context that may not be an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK

            context.startActivity(intent)
        }
    }

    /**
     * Retrieve the certified log date from request intent.
     */
    private fun parseRLocalDate(): RLocalDate? {
        try {
            // A missing extra throws inside the try, so missing and unparseable dates both end in
            // CL_ERROR_INVALID_DATE carrying the exception message, or an empty description when
            // it has none.
            return RLocalDate.parse(requestIntent.getStringExtra("CL_DATE")
                ?: throw InvalidPropertyException("IntegrationGlobals.CL_DATE", "Missing required intent extra"))
        } catch (e: Exception) {
            sendFailure(ResultCode.CL_ERROR_INVALID_DATE, e.message ?: "")
        }

        return null
    }

    companion object {
        /**
         * Send an Intent to the caller application containing a [Uri] of the PDF file.
         */
        fun sendPdfFileResponse(context: Context, requestIntent: Intent, certifiedLogPdf: File, certifiedLogDate: RLocalDate) {
            val uri = VtFileUtils.generateUri(context, certifiedLogPdf)
            val resultIntent = Intent(requestIntent.action + "_RESULT")

            resultIntent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            resultIntent.putExtra("CL_DATE", certifiedLogDate.toString())
            resultIntent.putExtra("HOS_EXTRA_CL_PDF_FILE", uri)
            resultIntent.putExtra("RESULT_DESC", "PDF Certified success")

            // Before broadcasting, the shared sender adds the request code, internal counter and
            // user id copied from the request.
            AbstractReceiver.sendSuccess(context, resultIntent, requestIntent)
        }
    }
}
