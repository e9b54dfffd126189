/*
 * Represents a photo or video file by its absolute path and loads that file into an ImageView or a
 * Bitmap with Coil. The companion object keeps the folder layout on disk: it ensures the
 * SolnoNia/Images folder exists, makes timestamped IMG_ and VID_ names and Uris there, and deletes
 * files by path. absolutePath must be set before name or either loader is used, or the lateinit
 * access throws.
 */
package com.solnonia.vtlib.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.OriginalSize
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.vtlib.form.pdfgenerate.getSize
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.getTAG
import java.io.File

open class Media : Model {
    enum class VtMediaType {
        PHOTO,
        VIDEO,
    }

    lateinit var absolutePath: String
    private var type = VtMediaType.PHOTO
    var modelReferenceId: Long = 0

    constructor() : super()

    constructor(modelReferenceId: Long, mediaUri: Uri, type: VtMediaType) : super() {
        this.modelReferenceId = modelReferenceId
        // This throws when the Uri has no path, and only the path is kept, so the scheme and query
        // are lost.
        absolutePath = mediaUri.path!!
        this.type = type
    }

    constructor(mediaUri: Uri) {
        absolutePath = mediaUri.path!!
    }

    val name: String
        get() = absolutePath.substring(absolutePath.lastIndexOf("/") + 1)

    open fun renderInImageView(imageLoader: ImageLoader, target: ImageView, @DrawableRes placeholder: Int? = null) {
        val request = ImageRequest.Builder(target.context)
            .target(target)
            .data(File(absolutePath))
        placeholder?.apply { request.placeholder(this) }
        imageLoader.enqueue(request.build())
    }

    open suspend fun toBitmapUsingImageLoader(context: Context, imageLoader: ImageLoader, maxDimension: Int?): Bitmap? {
        // Without maxDimension the image is decoded at its original size; with one, getSize gives
        // the size for this path.
        val size = if (maxDimension == null) null else getSize(absolutePath, maxDimension)

        val request = ImageRequest.Builder(context)
            .data(File(absolutePath))
            .size(size ?: OriginalSize)
            .build()

        val result = imageLoader.execute(request).drawable
        // Returns null when Coil gives no drawable or one that is not a BitmapDrawable.
        return (result as? BitmapDrawable)?.bitmap
    }

    companion object {
        fun getMediaStorageDirectory(context: Context): File {
            val mediaStorageDir = File("${context.getExternalFilesDir(null)}${File.separator}SolnoNia${File.separator}Images")

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                throw RuntimeException(getTAG() + ".getMediaStorageDirectory failed to create directory")
            }

            return mediaStorageDir
        }

        fun getOutputMediaFileUriV2(context: Context, type: VtMediaType): Uri {
            val fileName = getOutputMediaFileName(context, type)
            val newFile = File(fileName)
            // No file is created here; File only names it, and VtFileUtils.generateUri makes the
            // Uri.
            return VtFileUtils.generateUri(context, newFile)
        }

        private fun getOutputMediaFileName(context: Context, type: VtMediaType): String {
            val mediaStorageDir = getMediaStorageDirectory(context)
            // Create a media file name
            val format = RDateTimeFormat.forPattern("yyyy-MM-dd-HH.mm.ss")
            // The timestamp has one-second resolution, so two files of the same type made within
            // the same second get the same name.
            val timeStamp = format.print(RDateTime.now())

            return if (type == VtMediaType.PHOTO) {
                // Create a photo file name
                "${mediaStorageDir.path}${File.separator}IMG_$timeStamp.jpg"
            } else {
                // Create a video file name
                "${mediaStorageDir.path}${File.separator}VID_$timeStamp.mp4"
            }
        }

        /**
         * Deletes the file at the given path. Returns true on
         * successful removal, false otherwise.
         */
        fun deleteMediaFile(absolutePath: String): Boolean {
            // A blank path gives false without touching the file system, and a missing file also
            // gives false instead of throwing.
            if (absolutePath.isBlank()) return false

            val file = File(absolutePath)
            return file.exists() && file.delete()
        }
    }
}
