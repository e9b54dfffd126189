/*
 * Builds the on-device paths for generated report PDFs (certified logs, CCMTA logs and DVIR
 * reports) and for signature folders, and adds helpers for encrypted files, share URIs, closing
 * streams and checking PDFs. Report paths nest as app-specific external storage, then a folder
 * named by the app_name string, then a report-type folder, then a per-user or per-account folder.
 * Each directory getter that goes through makeDir creates missing folders as a side effect, so
 * asking for a report file ensures its parent exists but never creates the file itself. File names
 * get a language suffix only for languages other than English. Signature folders live in internal
 * filesDir instead.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey

import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.extensions.getTAG

import java.io.Closeable
import java.io.File
import java.io.IOException

object VtFileUtils {
    /**
     * Each signature folder sits under a shared "SolnoNia" parent, joined with the platform
     * separator so the path holds on any file system.
     */
    private val DIR_NAME_WORK_ORDER_SIGNATURE = "SolnoNia${File.separator}WorkOrderSignatures"
    private val DIR_NAME_DVIR_SIGNATURE = "SolnoNia${File.separator}DvirSignatures"

    /**
     * Returns only the certified-log and DVIR base folders, and does not create them, so either
     * may not exist yet.
     */
    fun getReportBaseDirs(context: Context): List<File> {
        return listOf(
            getCertifiedLogBaseDir(context),
            getDvirLogBaseDir(context)
        )
    }

    /* ----- CERTIFIED LOGS ----- */
    fun getCertifiedLogFile(context: Context, daily: IDriverDaily, language: VtLanguage = VtLanguage.ENGLISH): File {
        // The per-user folder is created if missing; the PDF itself is only named here.
        return File(getCertifiedLogDir(context, daily.username), getCertifiedLogPdfFileLangName(daily, language))
    }

    /* ----- CCMTA ----- */
    fun getCcmtaLogFile(context: Context, user: IUser, licenseNumber: String, licenseJurisdiction: String?, language: VtLanguage = VtLanguage.ENGLISH): File {
        // The folder is keyed by the user's email, while the file name comes from the last name
        // and license details.
        return File(getCcmtaLogDir(context, user.email), getCcmtaLogPdfFilename(user.lastName, licenseNumber, licenseJurisdiction, language))
    }

    /**
     * Gives one path per VtLanguage value, in enum order, all in the same folder; the English
     * entry has no suffix, and none of the files need exist.
     */
    fun getCertifiedLogFilesAllLang(context: Context, daily: IDriverDaily): List<File> {
        return VtLanguage.values().map {
            File(getCertifiedLogDir(context, daily.username), getCertifiedLogPdfFileLangName(daily, it))
        }
    }

    private fun getCertifiedLogDir(context: Context, username: String): File {
        // The "/" separator is written out rather than taken from File.separator.
        return makeDir(getCertifiedLogBaseDir(context).toString() + "/" + username)
    }

    private fun getCertifiedLogBaseDir(context: Context): File {
        return File(getExtStorageDir(context).toString() + "/Certified Logs")
    }

    private fun getCcmtaLogDir(context: Context, username: String): File {
        return makeDir(getCcmtaLogBaseDir(context).toString() + "/" + username)
    }

    private fun getCcmtaLogBaseDir(context: Context): File {
        return File(getExtStorageDir(context).toString() + "/CCMTA Logs")
    }

    private fun getCertifiedLogPdfFileLangName(driverDaily: IDriverDaily, language: VtLanguage): String {
        // The English name is "<username>_DOT_<logDate>.pdf"; any other language inserts "_" plus
        // VtLanguage.getLangName before ".pdf", so every language version sits beside the English
        // one.
        return "${driverDaily.username}_DOT_${driverDaily.logDate}${if (language == VtLanguage.ENGLISH) "" else "_${VtLanguage.getLangName(language)}"}.pdf"
    }

    private fun getCcmtaLogPdfFilename(lastName: String, licenseNumber: String, licenseJurisdiction: String?, language: VtLanguage): String {
        // The base name comes from CsvOutputGenerator.getFileName and follows the same suffix rule
        // as certified logs.
        return "${CsvOutputGenerator.getFileName(lastName, licenseNumber, licenseJurisdiction)}${if (language == VtLanguage.ENGLISH) "" else "_${VtLanguage.getLangName(language)}"}.pdf"
    }

    /* ----- DVIR ----- */
    fun getDvirFile(context: Context, dvir: Dvir, accountName: String, language: VtLanguage = VtLanguage.ENGLISH): File {
        return File(getDvirLogDir(context, accountName), getDvirPdfFileLangName(accountName, dvir, language))
    }

    /**
     * Uses the same pattern as getDvirFile, so a history date equal to a DVIR's start time
     * resolves to the same file.
     */
    fun getDvirFileFromHistory(context: Context, dvirDate: RDateTime, accountName: String, language: VtLanguage): File {
        return File(getDvirLogDir(context, accountName), getDvirPdfFileFromHistoryName(accountName, dvirDate, language))
    }

    private fun getDvirLogDir(context: Context, fileName: String): File {
        return makeDir(getDvirLogBaseDir(context).toString() + "/" + fileName)
    }

    private fun getDvirLogBaseDir(context: Context): File {
        return File(getExtStorageDir(context).toString() + "/DVIR Reports")
    }

    private fun getDvirPdfFileFromHistoryName(accountName: String, timestamp: RDateTime, language: VtLanguage): String {
        // The timestamp pattern uses "-" and "_" instead of ":" and spaces so the name stays a
        // valid file name, e.g. "acct_DVIR_2020-01-31_14-05-09.pdf"; it is the device's local time,
        // whatever offset the time was read with (a time from the server keeps its own).
        return "${accountName}_DVIR_${timestamp.withZone(RTimeZone.default).toString("yyyy-MM-dd_HH-mm-ss")}${if (language == VtLanguage.ENGLISH) "" else "_${VtLanguage.getLangName(language)}"}.pdf"
    }

    private fun getDvirPdfFileLangName(accountName: String, dvir: Dvir, language: VtLanguage): String {
        // Names are only unique to the second: two DVIRs in one account and language starting in
        // the same second get the same path.
        return "${accountName}_DVIR_${dvir.startTime.withZone(RTimeZone.default).toString("yyyy-MM-dd_HH-mm-ss")}${if (language == VtLanguage.ENGLISH) "" else "_${VtLanguage.getLangName(language)}"}.pdf"
    }

    /* ----- ENCRYPTION / DECRYPTION ----- */
    fun getEncryptedFile(context: Context, absolutePath: String): EncryptedFile {
        // A MasterKey is built on every call; the AES256_GCM key scheme is only set from API 23
        // (M) upward.
        val masterKeyBuilder = MasterKey.Builder(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            masterKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        }

        // Contents are encrypted in 4 KB segments with AES-GCM; callers go through openFileInput
        // or openFileOutput, and the library refuses openFileOutput when the file already exists.
        return EncryptedFile.Builder(
            context,
            File(absolutePath),
            masterKeyBuilder.build(),
            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build()
    }

    fun getDvirSignatureDir(context: Context): File {
        // Signatures go to internal filesDir, not the external report tree, and the folder is
        // created if missing.
        val path = context.filesDir.toString() + File.separator + DIR_NAME_DVIR_SIGNATURE

        return makeDir(path)
    }

    fun getWorkOrderSignatureDir(context: Context): File {
        val path = context.filesDir.toString() + File.separator + DIR_NAME_WORK_ORDER_SIGNATURE

        return makeDir(path)
    }

    private fun getExtStorageDir(context: Context): File {
        // Reports are grouped under a folder named by the app_name string resource.
        return File(context.getExternalFilesDir(null), context.resources.getString(R.string.app_name))
    }

    private fun makeDir(path: String): File {
        val dir = File(path)

        // The result of mkdirs is not checked, so the returned File may still not exist if
        // creation fails.
        if (!dir.exists()) {
            dir.mkdirs()
        }

        return dir
    }

    fun closeStream(stream: Closeable?) {
        // A null stream does nothing; an IOException on close is logged and swallowed, while any
        // other exception propagates.
        try {
            stream?.close()
        } catch (e: IOException) {
            Log.e(getTAG(this), "Could not close stream", e)
        }
    }

    /**
     * Returns a URI for the given file for use in an ACTION intent.
     *
     * @param context The application context.
     * @param file    The file to make the URI for.
     */
    fun generateUri(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || context.resources.getBoolean(R.bool.is_knox_enabled_app)) {
            FileProvider.getUriForFile(
                context,
                context.getString(R.string.file_provider_authority),
                file
            )
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * Validates that the provided file is a valid PDF file. It checks if the file exists,
     * if it is not empty and if it can be loaded as a PDF with text content.
     * The file is deleted when validation fails.
     */
    @Throws(IOException::class)
    fun validatePdfFile(file: File) {
        // Any exception in this block, including those from PDFBox, deletes the file and is
        // rethrown to the caller.
        try {
            if (!file.exists()) {
                throw IOException("Provided file does not exist: ${file.path}")
            }
            if (file.length() == 0L) {
                throw IOException("Provided file is empty: ${file.path}")
            }

            val pdfDoc = PDDocument.load(file)
            val stripper = PDFTextStripper()
            val fileContent = stripper.getText(pdfDoc)
            // A PDF that loads but has no extractable text, such as one of images only, fails
            // here.
            if (fileContent.isEmpty()) {
                throw IOException("Provided file has no content on it: ${file.path}")
            }
            pdfDoc.close()
        } catch (exception: Exception) {
            // The result of delete is not checked; the original exception is always rethrown.
            file.delete()
            throw exception
        }
    }
}
