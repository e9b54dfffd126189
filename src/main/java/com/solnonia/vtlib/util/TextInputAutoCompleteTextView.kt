/*
 * Overrides only the input-connection step: it walks up the view parents to the nearest
 * TextInputLayout and copies that layout's hint into the EditorInfo the keyboard reads.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

/**
 * An auto-complete field for use inside a TextInputLayout: the layout holds the hint, so it is
 * handed on to the keyboard from there.
 */
class TextInputAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        // A hint already set in outAttrs is kept, and nothing is added when no input connection
        // was created.
        if (inputConnection != null && outAttrs.hintText == null) {
            var p: ViewParent? = parent
            // The loop stops at the first TextInputLayout or at the view root, whose parent is not
            // a View; when no layout is found, the hint stays null.
            while (p is View) {
                if (p is TextInputLayout) {
                    outAttrs.hintText = p.hint
                    break
                }
                p = (p as View).parent
            }
        }
        return inputConnection
    }
}
