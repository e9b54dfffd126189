/*
 * Takes a generated file handed over in the launching intent, confirms the transfer target by
 * comparing a user-chosen verification file with a bundled raw resource, then copies the generated
 * file into a directory the user picks and finishes with a result code. The flow is strictly
 * sequential: onCreate validates the extra, the verification picker runs the comparison, a success
 * dialog opens the output directory picker, and either onActivityResult or onDirectorySelected
 * hands a DocumentFile to moveFile. The state shared across these steps is generatedFile, set once
 * in onCreate, and progressDialog, resolved in onStart. Background work runs in the injected
 * application scope and switches back to the main dispatcher to set the result.
 */
package com.solnonia.datatransfer.transfer

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DirectoryPicker
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.AndroidInjection
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own listener only for the fallback directory picker; the verification picker uses a
 * separate anonymous listener.
 */
class UsbDataTransferActivity : AppCompatActivity(),
    DirectoryPicker.OnDirectorySelectedListener {

    @Inject lateinit var applicationScope: CoroutineScope
    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var dispatcherProvider: CoroutineDispatcherProvider

    /**
     * Later steps dereference this with !!, which is only sound because onCreate finishes early
     * when it is missing.
     */
    private var generatedFile: File? = null
    private var progressDialog: ProgressDialogFragment? = null

    /**
     * Injection happens before super.onCreate, and the window feature is requested before any
     * content exists, which Android requires for requestWindowFeature.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.statusBarColor = ContextCompat.getColor(this, R.color.grey200_transparent)
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        setTheme(devicePrefs.themeResId)
        theme.applyStyle(devicePrefs.fontStyleResId, true)
        supportActionBar?.hide()
        generatedFile = intent.getSerializableExtra(GENERATED_FILE) as File?
        if (generatedFile == null || !generatedFile!!.exists() || !generatedFile!!.isFile) {
            setResult(RESULT_TRANSFER_FAILED)
            finish()
            return
        }
        showVerificationFilePickerDialog()
    }

    /**
     * -1 and 0 equal Activity.RESULT_OK and RESULT_CANCELED, so callers checking those constants
     * see success and cancel; 10 and 11 are custom failure codes.
     */
    companion object {
        const val GENERATED_FILE = "GENERATED_FILE"
        const val RESULT_TRANSFER_SUCCESS = -1
        const val RESULT_TRANSFER_CANCELED = 0
        const val RESULT_TRANSFER_FAILED = 11
        const val RESULT_TRANSFER_VERIFICATION_FAILED = 10
        private const val PICK_DIRECTORY_REQUEST_CODE = 1
    }

    override fun onStart() {
        super.onStart()
        // Reuses a progress dialog already registered under this tag, so a recreated activity does
        // not create a second one; otherwise a new instance is built but not yet shown.
        progressDialog = supportFragmentManager.findFragmentByTag("VERIFY_PROGRESS_TAG") as ProgressDialogFragment?
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance(null, "Verifying File Transfer")
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the document tree request with returned data proceeds; anything else finishes
        // without calling setResult, so the caller gets the default canceled result.
        if (requestCode == PICK_DIRECTORY_REQUEST_CODE && data != null
        ) {
            val treeUri = data.data!!
            // Wraps the granted tree URI so moveFile can search and create children through the
            // document provider.
            val directory = DocumentFile.fromTreeUri(this, treeUri)
            moveFile(directory!!)
        } else {
            finish()
        }
    }

    private fun showVerificationFilePickerDialog() {
        val verificationTag = "VerificationPickerTag"

        // Skips showing a picker when either the output picker or the verification picker is
        // already attached, preventing a stacked duplicate after recreation.
        if (supportFragmentManager.findFragmentByTag(
                "DIRECTOR_PICKER_TAG"
            ) == null && supportFragmentManager.findFragmentByTag(
                verificationTag
            ) == null
        ) {
            val pickerTitle = getString(R.string.select_verification_file)

            val pickDirectoryFragment =
                DirectoryPicker.newInstance(pickerTitle, DirectoryPicker.PickType.FILE).apply {
                    setOnDirectorySelectedListener(object :
                        DirectoryPicker.OnDirectorySelectedListener {
                        override fun onCancelled(dialogInterface: DialogInterface?) {
                            setResult(RESULT_TRANSFER_CANCELED)
                            finish()
                        }

                        override fun onDirectorySelected(
                            dialogFragment: DialogFragment,
                            selectedFile: File
                        ) {
                            // Anything that is not a regular file fails the whole transfer instead
                            // of reopening the picker.
                            if (selectedFile == null || !selectedFile.isFile) {
                                setResult(RESULT_TRANSFER_FAILED)
                                finish()
                                return
                            }
                            // The progress dialog is shown through the picker's own fragment
                            // manager, and only while that picker is resumed.
                            if (dialogFragment?.isResumed == true) {
                                progressDialog?.showDialog(dialogFragment.parentFragmentManager)
                            }

                            // The coroutine runs in the application scope, so it is not cancelled
                            // with this activity; file reading moves to the IO dispatcher and the
                            // result is handled back on main.
                            applicationScope.launch(dispatcherProvider.main) {
                                try {
                                    val isEqual = withContext(dispatcherProvider.io) {
                                        val selectedFileStream = selectedFile.inputStream()
                                        val compareFileStream = this@UsbDataTransferActivity.resources.openRawResource(R.raw.eldusbtx)

                                        // Compare the selected file against the bundled reference file
                                        isEqualStream(selectedFileStream, compareFileStream)
                                    }
                                    // A match continues to the success dialog; a mismatch ends
                                    // with RESULT_TRANSFER_VERIFICATION_FAILED.
                                    if (isEqual) {
                                        verificationSuccessful()
                                    } else {
                                        setResult(RESULT_TRANSFER_VERIFICATION_FAILED)
                                        finish()
                                    }
                                } catch (ex: Exception) {
                                    setResult(RESULT_TRANSFER_FAILED)
                                    Log.e(TAG, "Unknown error occurred", ex)
                                    finish()
                                }
                                // Runs after every branch because the catch does not rethrow.
                                progressDialog?.dismissDialog()
                            }
                        }
                    })
                }
            pickDirectoryFragment.show(supportFragmentManager, verificationTag)
        }
    }

    /**
     * The output directory is chosen only after this dialog is dismissed, so no copy can happen
     * without a successful verification.
     */
    private fun verificationSuccessful() {
        val messageDialog: MessageDialog = MessageDialog.newInstance(
            getString(R.string.verification_successful_title),
            getString(R.string.verification_successful_message),
            null,
            Bundle().apply {
                // Flag passed in the dialog's argument bundle under this key.
                putBoolean("EXTRA_IS_CANCELABLE", false)
            }
        )
        messageDialog.setListener(object : MessageDialog.MessageDialogListener {
            override fun onMessageDialogDismiss(dialogFragment: DialogFragment) {
                showDirectoryPicker()
            }
        })
        messageDialog.show(supportFragmentManager, "MessageDialog")
    }

    private fun showDirectoryPicker() {
        val pickDirectoryIntent =
            Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                // Requests read and write grants on the chosen tree, since moveFile both searches
                // and writes there.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }

        // Check if there is a Document Provider handler and if not use directoryPickerOld
        if (pickDirectoryIntent.resolveActivity(packageManager) == null) {
            directoryPickerOld()
        } else { // Else fire intent to document picker
            startActivityForResult(pickDirectoryIntent, PICK_DIRECTORY_REQUEST_CODE)
        }
    }

    // Fallback for devices without a document picker
    private fun directoryPickerOld() {
        val pickDirectoryFragment = DirectoryPicker.newInstance(
            getString(R.string.select_output_file_storage),
            DirectoryPicker.PickType.DIRECTORY
        )
        // Routes the result to this activity's onDirectorySelected and onCancelled.
        pickDirectoryFragment.setOnDirectorySelectedListener(this)
        // This tag is the one showVerificationFilePickerDialog checks for.
        pickDirectoryFragment.show(supportFragmentManager, "DIRECTOR_PICKER_TAG")
    }

    // Reads both streams fully as text and checks whether the contents are the same
    private fun isEqualStream(inputStream1: InputStream, inputStream2: InputStream): Boolean {
        val content1 = StringBuilder()
        val content2 = StringBuilder()
        // Both streams are decoded with the platform default charset and closed by use after
        // reading.
        content1.append(BufferedReader(InputStreamReader(inputStream1)).use { it.readText() })
        content2.append(BufferedReader(InputStreamReader(inputStream2)).use { it.readText() })
        // The length check short-circuits, so "abc" against "abcd" returns false at 3 versus 4
        // before the full content comparison.
        return content1.length == content2.length && content1.toString().contentEquals(content2.toString())
    }

    override fun onCancelled(dialogInterface: DialogInterface?) {
        setResult(RESULT_TRANSFER_CANCELED)
        finish()
    }

    /**
     * Reached only from the fallback picker; wraps the plain File so moveFile handles both picker
     * paths the same way.
     */
    override fun onDirectorySelected(
        dialogFragment: DialogFragment,
        selectedFile: File
    ) {
        val directory = DocumentFile.fromFile(selectedFile!!)
        moveFile(directory)
    }

    /**
     * Returns the launched Job; the activity's result is set only when the coroutine finishes.
     */
    private fun moveFile(directory: DocumentFile): Job {
        return applicationScope.launch(dispatcherProvider.main) {
            val success = withContext(dispatcherProvider.io) {
                // A target that is not an existing directory fails without touching generatedFile.
                if (directory.isDirectory && directory.exists()) {
                    try {
                        // Looks for the full name, such as report.csv; if absent, creates report
                        // with MIME type text/csv, leaving the extension to the provider.
                        var file = directory.findFile(generatedFile!!.name)
                        if (file == null) file =
                            directory.createFile("text/csv", generatedFile!!.nameWithoutExtension)
                        file?.let { newFile ->
                            val inputStream: InputStream? =
                                contentResolver.openInputStream(Uri.fromFile(generatedFile!!))
                            val outputStream: OutputStream? =
                                contentResolver.openOutputStream(newFile.uri, "wt")

                            if (inputStream != null && outputStream != null) {
                                // Copies in 1024-byte chunks until read returns -1; a 2500-byte
                                // file is written as 1024, 1024 and 452.
                                val buf = ByteArray(1024)
                                var len: Int = inputStream.read(buf)
                                while (len != -1) {
                                    outputStream.write(buf, 0, len)
                                    len = inputStream.read(buf)
                                }
                                outputStream.flush()
                                outputStream.close()
                                inputStream.close()
                            } else {
                                inputStream?.close()
                                outputStream?.close()
                                return@withContext false
                            }
                            // The source is deleted only after the copy has been flushed and both
                            // streams closed; the delete's return value is ignored.
                            generatedFile!!.delete()
                        } ?: return@withContext false
                    } catch (e: Exception) {
                        // Failures are written both to logcat and to the debug file before
                        // returning false.
                        Log.e(TAG, "Error encountered while creating CSV file", e)
                        CrashUtils.logToDebugFile(e)
                        return@withContext false
                    }
                } else {
                    return@withContext false
                }
                // Reached only when the copy completed without an early return.
                true
            }
            if (success) {
                setResult(RESULT_TRANSFER_SUCCESS)
            } else {
                setResult(RESULT_TRANSFER_FAILED)
            }
            // Finishes after either outcome, so the caller always receives the result just set.
            finish()
        }
    }
}
