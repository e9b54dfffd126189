/*
 * A suspending lambda that builds FMCSA data from the dialog, turns it into CSV text in memory and
 * submits it together with the ELD identifiers and the selected device. No file is written. The
 * filename and content travel inside the submit model. The service's reply goes straight back to
 * the caller, and any exception becomes null after it is logged.
 */
package com.solnonia.datatransfer.transfer

import android.util.Log
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.hos.model.impl.FmcsaResponseModel
import com.solnonia.hos.model.impl.FmcsaSubmitModel
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope

// Submits the CSV output to the FMCSA web service; yields null when the submission fails.
internal class UsaDataTransferDialogSubmitToFmcsaWebServiceFmcsaResponseModelClosure1x1(
    private val dialog: UsaDataTransferDialog,
    private val outputFileComment: String
) : suspend (CoroutineScope) -> FmcsaResponseModel? {
    override suspend fun invoke(coroutineScope: CoroutineScope): FmcsaResponseModel? {
        val TAG = getTAG(coroutineScope)
        try {
            val fmcsaData = dialog.buildFmcsaData(outputFileComment)
            val csvOutputGenerator = CsvOutputGenerator(fmcsaData, dialog.devicePrefs, dialog.appComponent.equipmentUtil)
            // The filename and content come from the same generator, so they describe the same
            // output.
            val fmcsaSubmitData = FmcsaSubmitModel.Builder()
                .comment(outputFileComment)
                .eldIdentifier(dialog.eldIdentifier)
                .eldFilename(csvOutputGenerator.getFileName())
                .eldFileContent(csvOutputGenerator.getOutputAsString())
                .eldRegistrationId(dialog.eldRegistrationId)
                .deviceCombination(dialog.selectedVbusDevice)
                .build()
            // Whatever submit returns is passed straight to the caller.
            return dialog.fmcsaApiRequest.submit(
                account = dialog.userSession.androidAccount,
                model = fmcsaSubmitData
            )
        } catch (e: Exception) {
            // In debug mode the exception is also written to the debug file.
            if (dialog.devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(e)
            }
            Log.e(TAG, "Unknown Error Occurred", e)
        }
        // This line is reached only after an exception, because the try block always returns.
        return null
    }
}
