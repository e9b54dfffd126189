/*
 * A suspending lambda that uses the dialog's state to build FMCSA data, writes it as a CSV file,
 * e-mails the file and then deletes it. It returns true only when the file exists after writing
 * and the send returns normally. Every failure is caught and logged, and the result is false.
 */
package com.solnonia.datatransfer.transfer

import android.util.Log
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.util.extensions.getTAG
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope

// Writes the CSV output to the cache directory, e-mails it and deletes the temporary file.
internal class UsaDataTransferDialogSubmitToEmailEmailSentClosure1x1(
    private val dialog: UsaDataTransferDialog,
    private val outputFileComment: String
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(coroutineScope: CoroutineScope): Boolean {
        val TAG = getTAG(coroutineScope)
        try {
            val fmcsaData = dialog.buildFmcsaData(outputFileComment)
            val csvOutputGenerator = CsvOutputGenerator(fmcsaData, dialog.devicePrefs, dialog.appComponent.equipmentUtil)
            // The name comes from the generator with .csv added, and the file sits in the app
            // cache directory. A file that already has this name is overwritten.
            val outputLocation = File(dialog.appContext.cacheDir, "${csvOutputGenerator.getFileName()}.csv")
            csvOutputGenerator.writeToOutputStream(FileOutputStream(outputLocation))

            // If the write did not produce the file, nothing is sent and the method returns false.
            if (outputLocation.exists()) {
                dialog.fmcsaApiRequest.sendEmail(
                    account = dialog.userSession.androidAccount,
                    file = outputLocation,
                    eldIdentifier = dialog.eldIdentifier,
                    eldRegistrationId = dialog.eldRegistrationId,
                    emailMessage = outputFileComment,
                    device = dialog.selectedVbusDevice
                )
                // This runs only after sendEmail returns. The result of the delete is ignored.
                outputLocation.delete()
                return true
            }

        } catch (e: Exception) {
            if (dialog.devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(e)
            }
            Log.e(TAG, "Unknown Error Occurred", e)
        }
        // This line is reached when the file is missing or when any exception was caught.
        return false
    }
}
