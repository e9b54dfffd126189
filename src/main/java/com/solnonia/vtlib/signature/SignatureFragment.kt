/*
 * Captures a hand-drawn signature and hands it back to the hosting activity as a Base64 image
 * string. The layout's gesture overlay collects the strokes, and the Clear button wipes them. The
 * Done button renders the current gesture into a bitmap 5 px larger than its bounding box, resizes
 * it with resize(500) and encodes it. It then sets the string as the activity result with
 * RESULT_OK and finishes. If nothing has been drawn, the activity finishes with RESULT_CANCELED
 * and an empty intent.
 */
package com.solnonia.vtlib.signature

import android.app.Activity
import android.content.Intent
import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.resize
import com.solnonia.vtlib.form.pdfgenerate.toBase64String
import com.solnonia.vtlib.util.VtFragment

class SignatureFragment : VtFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): SignatureFragment = SignatureFragment()
    }

    /**
     * Assigned in onCreateView, so onClick depends on the view having been created first.
     */
    private lateinit var gestureView: GestureOverlayView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        val contentView: View = inflater.inflate(R.layout.fragment_signature_change, container, false)
        gestureView = contentView.findViewById(R.id.signaturePad) as GestureOverlayView
        val clearBtn: View = contentView.findViewById(R.id.signatureClearBtn)
        val doneBtn: View = contentView.findViewById(R.id.signatureDoneBtn)
        clearBtn.setOnClickListener(this)
        doneBtn.setOnClickListener(this)
        return contentView
    }


    override fun onClick(view: View)
    {
        if (view.id == R.id.signatureClearBtn)
        {
            // Stops any fade already running before the current gesture and its overlay children
            // are removed.
            gestureView.cancelClearAnimation()
            gestureView.clear(true)
            gestureView.removeAllViews()
        }
        else if (view.id == R.id.signatureDoneBtn)
        {
            val signatureStr = gestureToBase64(gestureView)
            val intent = Intent()
            if (signatureStr != null)
            {
                intent.putExtra(
                    "EXTRA_SIGNATURE_RESULT_KEY",
                    signatureStr
                )
                requireActivity().setResult(Activity.RESULT_OK, intent)
            }
            else
            {
                requireActivity().setResult(Activity.RESULT_CANCELED, intent)
            }
            requireActivity().finish()
        }
    }

    private fun gestureToBase64(view: GestureOverlayView): String?
    {
        // gesture is null when nothing has been drawn; the null result leads onClick to
        // RESULT_CANCELED.
        val gesture = view.gesture
        return gesture?.let { giesture ->
            giesture.toSignatureBitmap(
                giesture.boundingBox.width().toInt() + 5, giesture.boundingBox.height().toInt() + 5, 0, Color.BLACK)
                .resize(500)
                .toBase64String()
        }
    }

    fun Gesture.toSignatureBitmap(sbmpWidth: Int, sbmpHeight: Int, sbmpPadding: Int, strokeColor: Int): Bitmap {
        val gestureBitmap = Bitmap.createBitmap(sbmpWidth, sbmpHeight, Bitmap.Config.ARGB_8888)
        val gestureBitmapCanvas = Canvas(gestureBitmap)

        val p = Paint()
        p.isAntiAlias = true
        p.isDither = true
        p.color = strokeColor
        p.style = Paint.Style.STROKE
        p.strokeJoin = Paint.Join.ROUND
        p.strokeCap = Paint.Cap.ROUND
        val strokePath = toPath()
        val bounds = RectF()
        strokePath.computeBounds(bounds, true)
        // The smaller of the horizontal and vertical ratios becomes the scale so the whole path
        // fits. With padding 0 and a 100x40 path on a 105x45 bitmap, the ratios are 1.05 and
        // 1.125, so the scale is 1.05.
        var scale = (sbmpWidth - sbmpPadding * 2) / bounds.width()
        val scaleY = (sbmpHeight - sbmpPadding * 2) / bounds.height()
        scale = if (scale > scaleY) scaleY else scale
        // The canvas is scaled afterwards, so dividing by the scale keeps the drawn stroke about
        // 10 px wide on the bitmap.
        p.strokeWidth = 10f / scale
        // Moves the path's top-left corner to the origin and then adds half the unused width and
        // height, in path units, before the canvas scale applies.
        strokePath.offset(-bounds.left + (sbmpWidth - bounds.width() * scale) / 2.0f, -bounds.top + (sbmpHeight - bounds.height() * scale) / 2.0f)

        gestureBitmapCanvas.translate(sbmpPadding.toFloat(), sbmpPadding.toFloat())
        gestureBitmapCanvas.scale(scale, scale)
        gestureBitmapCanvas.drawPath(strokePath, p)

        return gestureBitmap
    }

}
