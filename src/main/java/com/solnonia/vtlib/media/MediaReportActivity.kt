/*
 * Lets the user edit the comment of a MediaMessage passed in the launch intent, add photos from a
 * camera app, append dictated text, and remove attached images, then hands the message back to the
 * caller in the result intent. The row of thumbnails mirrors the message's mediaList by position,
 * so a tapped thumbnail's index also locates its Media. Camera, microphone and storage actions
 * first check their permission; if it is missing they request it, and permissionAllowed resumes
 * the action by request code. Only the OK button copies the typed text into the message, while
 * image additions and removals change the message directly.
 */
package com.solnonia.vtlib.media

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import coil.ImageLoader

import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.util.VtActivity
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.AndroidInjection

import javax.inject.Inject

/**
 * Acts as its own click, confirmation-dialog and permission listener, so every callback lands in
 * this class and is told apart by view id or request code.
 */
class MediaReportActivity : VtActivity(), VtOnClickListener, ConfirmationDialog.ConfirmationDialogListener,
    PermissionListener {

    private var mediaMessage: MediaMessage? = null
    /**
     * Where the camera app is told to write the photo; set just before the camera starts and read
     * when its result comes back.
     */
    private var mediaUri: Uri? = null
    private lateinit var textComment: EditText
    private lateinit var permissionHelper: PermissionHelper
    private var newMedia: Media? = null
    private lateinit var previewImageContainer: LinearLayout

    @Inject
    internal lateinit var imageLoader: ImageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The camera button shows unless the caller passes false.
        val allowCamera = intent.getBooleanExtra(ARG_SHOW_CAMERA, true)
        @Suppress("DEPRECATION")
        mediaMessage = intent.getSerializableExtra(ARG_MEDIA_MESSAGE) as MediaMessage?

        permissionHelper = PermissionHelper(this)
        setContentView(R.layout.activity_media_report)

        textComment = findViewById(R.id.image_report_message)
        textComment.setText(mediaMessage?.message)

        val btnSpeech: Button = findViewById(R.id.btnVoiceComment)
        val btnCamera: Button = findViewById(R.id.btnCamera)
        val commentDialogTitle: TextView = findViewById(R.id.commentDialogTitle)

        commentDialogTitle.text = String.format(getString(R.string.media_report_title_format), mediaMessage?.itemName)

        findViewById<View>(R.id.adddvirCommentOk).setOnClickListener(this)
        findViewById<View>(R.id.adddvirCommentCancel).setOnClickListener(this)
        btnSpeech.setOnClickListener(this)
        btnCamera.setOnClickListener(this)

        btnCamera.visibility = if (allowCamera) View.VISIBLE else View.GONE

        previewImageContainer = findViewById(R.id.previewImageContainer)
        // Thumbnails are drawn right away as well; if storage is granted later, permissionAllowed
        // draws them again.
        checkAndRequestStoragePermission()
        addImageThumbnails(mediaMessage)
    }

    private fun addImageThumbnails(message: MediaMessage?) {
        // The row is built again from the message on every call, so no thumbnail stands twice.
        previewImageContainer.removeAllViews()
        message ?: return

        for (media in message.mediaList) {
            val imageView = ImageView(this).apply {
                this.setPadding(10, 10, 10, 10)
                this.setOnClickListener {
                    // The index is looked up at tap time rather than captured when the view is
                    // made, so it stays right after earlier thumbnails have been removed.
                    val index = previewImageContainer.indexOfChild(this)
                    val bundle = Bundle().apply {
                        this.putInt(ARG_IMAGE_INDEX, index)
                    }
                    // The index rides in the dialog's extras and is read back in onPositiveClick
                    // once the user confirms.
                    ConfirmationDialog.newInstance(
                        title = appContext.getString(R.string.warning),
                        message = appContext.getString(R.string.remove_media_image_confirmation_message),
                        positiveButtonText = appContext.getString(R.string.yes),
                        negativeButtonText = appContext.getString(R.string.no),
                        extras = bundle
                    ).show(supportFragmentManager, null)
                }
            }
            media.renderInImageView(imageLoader, imageView)
            previewImageContainer.addView(imageView)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept so a camera result that arrives after the activity was recreated can still build
        // the Media from the photo's location.
        outState.putParcelable(ARG_MEDIA_URI, mediaUri)
        outState.putSerializable(STATE_MEDIA_MESSAGE, mediaMessage)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mediaUri = savedInstanceState.getParcelable(ARG_MEDIA_URI)
        // Runs after onCreate, so the saved message replaces the one from the launch intent and
        // the row is rebuilt from it.
        mediaMessage = savedInstanceState.getSerializable(STATE_MEDIA_MESSAGE) as MediaMessage?
        addImageThumbnails(mediaMessage)
    }

    override fun onVtButtonClick(v: View) {
        // Both OK and Cancel send the message back, so the result intent is filled before the
        // branch.
        val resultIntent = Intent()
        resultIntent.putExtra(ARG_MEDIA_MESSAGE, mediaMessage)

        when (v.id) {
            R.id.adddvirCommentCancel -> {
                setResult(Activity.RESULT_CANCELED, resultIntent)
                finish()
            }
            R.id.adddvirCommentOk -> {
                // Only OK stores the typed text; Cancel returns the message with its image changes
                // but without the edited comment.
                mediaMessage?.message = textComment.text.toString()
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
            R.id.btnVoiceComment -> {
                val permission = VtPermission.Microphone
                if (PermissionHelper.checkPermission(this, permission)) {
                    launchSpeechRecognizer()
                } else {
                    permissionHelper.requestPermissions(arrayOf(permission), PERMISSION_REQUEST_SPEECH, this)
                }
            }
            R.id.btnCamera -> {
                val permission = VtPermission.Camera
                if (PermissionHelper.checkPermission(this, permission)) {
                    launchCamera()
                } else {
                    permissionHelper.requestPermissions(arrayOf(permission), PERMISSION_REQUEST_CAMERA, this)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        when (requestCode) {
            REQUEST_SPEECH_RECOGNITION -> {
                if (resultCode == Activity.RESULT_OK && null != intent) {
                    // A successful recognizer result with no result list is treated as an error
                    // and throws.
                    val results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                        ?: throw InvalidPropertyException(
                            RecognizerIntent.EXTRA_RESULTS,
                            "Missing required intent extra"
                        )

                    // The first result is appended after a space, e.g. "Brake worn" plus "left
                    // side" gives "Brake worn left side"; an empty field gives " left side".
                    textComment.setText("${textComment.text} ${results[0]}")
                }
            }
            REQUEST_IMAGE_CAPTURE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        appComponent.devicePrefs

                        // mediaUri was set by launchCamera or restored from saved state before
                        // this result arrives.
                        newMedia = Media(mediaUri!!)
                        mediaMessage?.addMedia(newMedia!!)
                        addImageThumbnails(mediaMessage)
                        // Storage is checked again, so a grant leads to another thumbnail rebuild
                        // through permissionAllowed.
                        checkAndRequestStoragePermission()
                    }
                    Activity.RESULT_CANCELED ->
                        Toast.makeText(baseContext, getString(R.string.user_canceled), Toast.LENGTH_LONG).show()
                    else ->
                        Toast.makeText(baseContext, getString(R.string.error_image_capture_failed), Toast.LENGTH_LONG)
                            .show()
                }
            }
        }
    }

    override fun onBackPressed() {
        val resultIntent = Intent()
        resultIntent.putExtra(ARG_MEDIA_MESSAGE, mediaMessage)
        // Leaving with back returns the message as a cancel, like the Cancel button, without the
        // edited comment.
        setResult(Activity.RESULT_CANCELED, resultIntent)
        super.onBackPressed()
    }

    override fun onPositiveClick(dialog: DialogFragment) {
        // With three thumbnails, tapping the second gives index 1: view 1 is removed, then
        // mediaList[1], so the row and the list stay aligned.
        val imageIndex = dialog.requireArguments().getBundle("extras")!!.getInt(ARG_IMAGE_INDEX)
        previewImageContainer.removeViewAt(imageIndex)
        mediaMessage?.removeMedia(mediaMessage!!.mediaList[imageIndex] as Media)
    }

    /**
     * Resumes the action that asked for the permission; the storage case only redraws thumbnails.
     */
    override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {
        when (requestCode) {
            PERMISSION_REQUEST_CAMERA -> launchCamera()
            PERMISSION_REQUEST_STORAGE -> addImageThumbnails(mediaMessage)
            PERMISSION_REQUEST_SPEECH -> launchSpeechRecognizer()
        }
    }

    override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {
        // Nothing to do here
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves exactly like back, including the cancel result.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun checkAndRequestStoragePermission() {
        val vtp = VtPermission.Storage
        // Only asks when storage is not yet granted, so repeated calls make no request once it is.
        if (!PermissionHelper.checkPermission(this, vtp)) {
            permissionHelper.requestPermissions(arrayOf(vtp), PERMISSION_REQUEST_STORAGE, this)
        }
    }

    private fun launchCamera() {
        // The output location is made and stored before the camera starts, since onActivityResult
        // reads it from mediaUri rather than from the returned intent.
        val imageUri = Media.getOutputMediaFileUriV2(appContext, Media.VtMediaType.PHOTO)
        mediaUri = imageUri
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            val errorString = appContext.getString(R.string.error_no_camera_application_installed)
            ErrorDialog.newInstance(errorString).show(supportFragmentManager, "ActivityNotFoundError")
            Log.e(TAG, errorString, e)
        }

    }

    private fun launchSpeechRecognizer() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US")
        }
        try {
            startActivityForResult(intent, REQUEST_SPEECH_RECOGNITION)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                applicationContext,
                getString(R.string.error_device_doesnt_support_speech_to_text),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    companion object {

        /**
         * Activity request codes (3, 5) and permission request codes (1, 2, 4) differ, and
         * onActivityResult and permissionAllowed each switch only on their own set.
         */
        private const val REQUEST_SPEECH_RECOGNITION = 3
        private const val REQUEST_IMAGE_CAPTURE = 5
        private const val PERMISSION_REQUEST_CAMERA = 1
        private const val PERMISSION_REQUEST_SPEECH = 2
        private const val PERMISSION_REQUEST_STORAGE = 4
        private const val ARG_IMAGE_INDEX = "imageIndex"
        private const val ARG_SHOW_CAMERA = "showCamera"
        private const val ARG_MEDIA_MESSAGE = "mediaMessage"
        /**
         * Saved state uses its own keys, apart from the intent extras used for launch and result.
         */
        private const val ARG_MEDIA_URI = "media_uri"
        private const val STATE_MEDIA_MESSAGE = "media_message"
    }

}
