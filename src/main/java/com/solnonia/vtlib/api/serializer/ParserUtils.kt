/*
 * Builds media objects that point at files in a local storage directory, and downloads and saves
 * those files when they are missing. Both create functions go through createMediaFile. It rejects
 * file names that resolve outside the target directory, then sets the server id and the absolute
 * path, and copies the local id from any stored record with the same server id. The check
 * functions need that absolute path to be set first. They return early when the file is already on
 * disk. Otherwise they request mediaApiPath/serverId through OkHttpHelper, decode the body as a
 * bitmap and write it out. They report whether the file exists afterwards.
 */
package com.solnonia.vtlib.api.serializer

import android.accounts.Account
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.SignatureMedia
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.VtFileUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import okhttp3.Response

class ParserUtils(
    val appContext: Context,
    private val mediaApiPath: String,
    private val okHttpHelper: OkHttpHelper,
    private val driverSignatureMediaDbHelper: DvirSignatureMediaDbHelper
) {

    private val TAG = ParserUtils::class.java.simpleName

    /**
     * Creates a Media object that points to the proper filesystem location in the media storage
     * directory. If a stored media with the same server id is found, its local id is reused.
     *
     * It will NOT ask the server for the actual media file.
     *
     * @return The new Media object.
     */
    fun <F : Media> createMediaWithoutRequestingFile(
        serverId: Long,
        filename: String,
        mediaCreator: () -> F,
        mediaLookup: (Long) -> F?
    ): F {
        val mediaStorageDir = Media.getMediaStorageDirectory(appContext)
        return createMediaFile(mediaStorageDir, serverId, filename, mediaCreator, mediaLookup)
    }

    /**
     * Creates a DvirSignature object that points to the proper filesystem location in the DVIR
     * signature directory.
     *
     * It will NOT ask the server for the actual media file.
     *
     * @return The new DvirSignature object, with its local id reset.
     */
    fun createDvirDriverSignatureWithoutRequestingFile(
        serverId: Long,
        filename: String,
        signatureType: DvirSignatureType
    ): DvirSignature {
        // The "encr_" prefix is part of the stored name, and checkSignatureMediaFileExists strips
        // it off again before it rebuilds the file.
        return createMediaFile(
            VtFileUtils.getDvirSignatureDir(appContext),
            serverId,
            "encr_$filename",
            dvirSignatureMediaCreator,
            driverSignatureMediaDbHelper::getByServerId
        ).apply {
            // This overrides any id that the lookup inside createMediaFile copied from a stored
            // signature.
            id = 0
            this.signatureType = signatureType
        }

    }



    private fun <F : com.solnonia.vtlib.media.Media> createMediaFile(
        mediaStorageDir: File,
        serverId: Long,
        filename: String,
        mediaCreator: () -> F,
        dbHelperLookup: (Long) -> F?
    ): F {
        // Canonical paths settle any ".." or symlinks, so a name like "../x.jpg" fails with
        // IllegalArgumentException. File.startsWith compares whole path parts, so a sibling
        // "media2" folder does not pass for "media".
        require(File(mediaStorageDir, filename).canonicalFile.startsWith(mediaStorageDir.canonicalFile)) {
            "Media file name resolves outside of ${mediaStorageDir.path}: $filename"
        }
        val media = mediaCreator()
        media.serverId = serverId
        media.absolutePath = mediaStorageDir.path + File.separator + filename
        // With no stored match, the id keeps whatever default the creator gave it.
        dbHelperLookup(media.serverId)?.let { media.id = it.id }
        return media
    }

    /**
     * Grab and save the given DVIR media file if it does not already exists.
     */
    suspend fun checkMediaFileExists(
        mediaFile: Media?,
        account: Account?,
        compressFormat: Bitmap.CompressFormat? = Bitmap.CompressFormat.JPEG
    ): Boolean {
        // A null media or a null path returns false with no network call.
        mediaFile ?: return false

        val mediaPath = mediaFile.absolutePath ?: return false
        val mediaFileOut = File(mediaPath)

        // Any file already at the path counts as present, and its content is never checked.
        if (mediaFileOut.exists()) return mediaFileOut.exists()

        val fileUrl = "$mediaApiPath/${mediaFile.serverId}"
        val request = okHttpHelper.buildGetRequest(account, fileUrl, null)

        var response: Response? = null
        try {
            response = okHttpHelper.executeCall(request)
            val responseBody = response.body
            // decodeStream gives null for data it cannot decode. compressBitmapToFile then writes
            // nothing, so the method returns false.
            val bitmap = BitmapFactory.decodeStream(responseBody!!.byteStream())
            compressBitmapToFile(bitmap, mediaFileOut, compressFormat!!)

        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Media file not found.", e)
        } finally {
            VtFileUtils.closeStream(response)
        }

        return mediaFileOut.exists()
    }


    /**
     * Grab and save the given DVIR media file if it does not already exists.
     */
    suspend fun checkSignatureMediaFileExists(
        mediaFile: SignatureMedia?,
        account: Account?,
        cacheDir: File
    ): Boolean {
        mediaFile ?: return false

        val mediaPath = mediaFile.absolutePath ?: return false
        val mediaFileOut = File(mediaPath)

        if (mediaFileOut.exists()) return mediaFileOut.exists()

        val fileUrl = "$mediaApiPath/${mediaFile.serverId}"
        val request = okHttpHelper.buildGetRequest(account, fileUrl, null)

        var response: Response? = null
        try {
            response = okHttpHelper.executeCall(request)
            val responseBody = response.body
            val bitmap = BitmapFactory.decodeStream(responseBody!!.byteStream())
            // A stored name "encr_sig12.png" becomes "sig12" here. The helper's return value is
            // dropped, so success depends only on whether a file then exists at mediaFileOut's
            // path.
            AppUtils.bitmapSignatureToMedia(
                appContext,
                bitmap,
                mediaFileOut.name.removePrefix("encr_").removeSuffix(".png"),
                cacheDir
            ) { SignatureMedia() }

        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Media file not found.", e)
        } finally {
            VtFileUtils.closeStream(response)
        }

        return mediaFileOut.exists()
    }

    @Throws(FileNotFoundException::class)
    fun compressBitmapToFile(
        bitmap: Bitmap?,
        mediaFile: File,
        compressFormat: Bitmap.CompressFormat
    ): Boolean {
        // A null bitmap creates no file and returns false.
        bitmap ?: return false
        val fileOutputStream = FileOutputStream(mediaFile)
        try {
            // PNG is lossless and ignores the quality hint. The bitmap is recycled here, so
            // callers must not use it after this call.
            bitmap.compress(compressFormat, 100, fileOutputStream)
            bitmap.recycle()
        } finally {
            VtFileUtils.closeStream(fileOutputStream)
        }
        return true
    }

    companion object {

        /**
         * Callers can pass these as the mediaCreator argument of createMediaWithoutRequestingFile.
         * Each call makes a fresh object.
         */
        val mediaCreator = { Media() }
        val documentMediaCreator = { DriverDailyDocumentMedia() }
        private val dvirSignatureMediaCreator = { DvirSignature() }
    }
}
