/*
 * String helpers for rendering HTML as styled text and for ensuring a leading prefix.
 */
package com.solnonia.vtlib.util.extensions

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String.toSpanned(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}

fun String.retainPrefix(prefix: CharSequence): String {
    // A missing prefix is joined with one space, so prefix "kg" and "5" give "kg 5".
    return if (startsWith(prefix)) this else "$prefix $this"
}
