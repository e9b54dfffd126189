/*
 * Encodes bitmaps as Base64 PNG text, crops and scales them, and loads bitmaps or drawables into
 * ImageViews through a coil ImageLoader. resize and getSize use the same rule: the longer side is
 * scaled to desiredSize. resize works on a bitmap in memory, while getSize works on a file whose
 * bounds are read without decoding its pixels.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.Base64
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.PixelSize
import coil.size.Size
import java.io.ByteArrayOutputStream

/**
 * With includeBorder true, the image is first center-cropped to a square and scaled to 250x250
 * pixels; otherwise the bitmap is encoded as it is.
 */
fun Bitmap.toBase64String(includeBorder: Boolean): String {
    val baos = ByteArrayOutputStream()

    val imageBmp: Bitmap = if (includeBorder) {
        val desiredWidth = 250
        val desiredHeight = 250

        this.createScaledBitmap(desiredWidth, desiredHeight)
    } else {
        this
    }

    // PNG is lossless, so the quality value 100 has no effect on the output.
    imageBmp.compress(Bitmap.CompressFormat.PNG, 100, baos)

    val bytes = baos.toByteArray()

    return Base64.encodeToString(bytes, Base64.DEFAULT)
}

/**
 * Draws only the centered crop region of this bitmap onto a new ARGB_8888 bitmap of the desired
 * size, with filtering to smooth the scaling.
 */
private fun Bitmap.createScaledBitmap(desiredWidth: Int, desiredHeight: Int): Bitmap {
    val origRect = calculateOrigRect(this.width, this.height, desiredWidth, desiredHeight)
    val destRect = android.graphics.Rect(0, 0, desiredWidth, desiredHeight)

    val result = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    canvas.drawBitmap(this, origRect, destRect, paint)

    return result
}

/**
 * Finds the largest centered region of the source with the desired aspect ratio. For example, a
 * 400x200 source and a 250x250 target give ratio 2.0 > 1.0, so the width becomes 200 and xOffset
 * becomes 100, giving Rect(100, 0, 300, 200).
 */
private fun calculateOrigRect(origWidth: Int, origHeight: Int, desiredWidth: Int, desiredHeight: Int): android.graphics.Rect {
    val origAspectRatio = origWidth.toFloat() / origHeight.toFloat()
    val desiredAspectRatio = desiredWidth.toFloat() / desiredHeight.toFloat()

    return if (origAspectRatio > desiredAspectRatio) {
        val adjustedWidth = (origHeight * desiredAspectRatio).toInt()
        val xOffset = (origWidth - adjustedWidth) / 2
        android.graphics.Rect(xOffset, 0, xOffset + adjustedWidth, origHeight)
    } else {
        val adjustedHeight = (origWidth / desiredAspectRatio).toInt()
        val yOffset = (origHeight - adjustedHeight) / 2
        android.graphics.Rect(0, yOffset, origWidth, yOffset + adjustedHeight)
    }
}

fun ImageView.loadBitmap(imageLoader: ImageLoader, data: Bitmap) {
    imageLoader.enqueue(
        ImageRequest.Builder(this.context)
            .data(data)
            .target(this)
            .build(),
    )
}

fun ImageView.loadResource(imageLoader: ImageLoader, @DrawableRes data: Int, @DrawableRes placeholderData: Int? = null) {
    imageLoader.enqueue(
        ImageRequest.Builder(this.context)
            .data(data)
            .target(this)
            .apply {
                // A placeholder is set only when one is supplied.
                placeholderData?.let {
                    placeholder(it)
                }
            }
            .build(),
    )
}

/**
 * Scales so the longer side equals desiredSize and the aspect ratio is kept; with 100, a 400x200
 * bitmap becomes 100x50 and a 200x400 one becomes 50x100. A bitmap with zero width or height is
 * returned unchanged.
 */
fun Bitmap.resize(desiredSize: Int): Bitmap {
    if (this.width != 0 && this.height != 0) {
        val aspectRatio = this.width.toFloat() / this.height.toFloat()

        val (newWidth, newHeight) = if (this.width > this.height) {
            desiredSize.toFloat() to (desiredSize / aspectRatio)
        } else {
            (desiredSize * aspectRatio) to desiredSize.toFloat()
        }

        return Bitmap.createScaledBitmap(this, newWidth.toInt(), newHeight.toInt(), true)
    }
    return this
}

fun Bitmap.toBase64String(): String {
    val baos = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.PNG, 100, baos)
    val bytes = baos.toByteArray()

    return Base64.encodeToString(bytes, Base64.DEFAULT)
}

/**
 * Returns null when the file's bounds cannot be read; otherwise a 3000x1500 file with desiredSize
 * 300 gives 300x150.
 */
fun getSize(path: String, desiredSize: Int): Size? {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeFile(path, options)

    if (options.outWidth <= 0 || options.outHeight <= 0) return null

    val aspectRatio = options.outWidth.toFloat() / options.outHeight.toFloat()

    val (newWidth, newHeight) = if (options.outWidth > options.outHeight) {
        desiredSize to (desiredSize / aspectRatio).toInt()
    } else {
        (desiredSize * aspectRatio).toInt() to desiredSize
    }
    return PixelSize(newWidth, newHeight)
}
