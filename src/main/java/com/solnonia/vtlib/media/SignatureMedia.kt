/*
 * Renders and exports signature images, reading files whose name contains "encr_" through
 * VtFileUtils.getEncryptedFile and handing other files to the Media base class. renderInImageView
 * and toBitmapUsingImageLoader make the same name check on absolutePath. For encrypted files they
 * decode the stream to a Bitmap with BitmapFactory and pass that bitmap to a Coil ImageRequest.
 * asRequestBody streams the file opened through getEncryptedFile as an OkHttp request body typed
 * as JPEG.
 */
package com.solnonia.vtlib.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.OriginalSize
import com.solnonia.vtlib.form.pdfgenerate.getSize
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

open class SignatureMedia : Media() {

    override fun renderInImageView(imageLoader: ImageLoader, target: ImageView, maxTargetImageSize: Int?) {
        // Only the last path segment is checked, so a marker in a parent directory name does not
        // count.
        val fileName = File(absolutePath).name
        // Encrypted signature files carry "encr_" in their name
        val isEncrypted = fileName.contains("encr_")

        if (isEncrypted) {
            val imageFile = VtFileUtils.getEncryptedFile(target.context, absolutePath)
            // The bitmap is decoded here on the calling thread before the request is queued, so
            // Coil only has to show the decoded bitmap in target.
            val bitmap = BitmapFactory.decodeStream(imageFile.openFileInput())
            val request = ImageRequest.Builder(target.context)
                .target(target)
                .data(bitmap)
                .build()
            imageLoader.enqueue(request)
        } else {
            // maxTargetImageSize is passed on only in this branch.
            super.renderInImageView(imageLoader, target, maxTargetImageSize)
        }
    }

    fun toBitmap(context: Context): Bitmap? {
        val imageFile = VtFileUtils.getEncryptedFile(context, absolutePath)

        // BitmapFactory returns null when the stream cannot be decoded, so callers must handle a
        // null bitmap.
        return BitmapFactory.decodeStream(imageFile.openFileInput())
    }

    fun asRequestBody(context: Context): RequestBody {
        val imageFile = VtFileUtils.getEncryptedFile(context, absolutePath)
        // The stream is opened once, when the body is built rather than on each writeTo, and
        // writeTo closes it through use after copying.
        val inputStream = imageFile.openFileInput()
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return OkHttpHelper.MEDIA_TYPE_JPEG
            }

            override fun writeTo(sink: BufferedSink) {
                inputStream.source().use {
                    sink.writeAll(it)
                }
            }
        }
    }

    override suspend fun toBitmapUsingImageLoader(context: Context, imageLoader: ImageLoader, maxTargetImageSize: Int?): Bitmap? {
        val fileName = File(absolutePath).name
        val isEncrypted = fileName.contains("encr_")
        
        return if (isEncrypted) {
            // With a limit, getSize gets absolutePath and the limit to pick the target size; with
            // no limit, Coil keeps the bitmap's own dimensions.
            val scaleToSize = maxTargetImageSize?.let { getSize(absolutePath, it) }
                    ?: OriginalSize

            val bitmap = toBitmap(context)
            val request = ImageRequest.Builder(context)
                    .data(bitmap)
                    .size(scaleToSize)
                    .build()
            val drawable = imageLoader.execute(request).drawable

             // execute suspends until the request finishes; a missing drawable, or one that is not
             // a BitmapDrawable, yields null.
             return (drawable as? BitmapDrawable)?.bitmap
        } else {
            super.toBitmapUsingImageLoader(context, imageLoader, maxTargetImageSize)
        }
    }
}
