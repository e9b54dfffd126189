/*
 * Reuses MediaDbHelper for the table linking DVIR forms to their media, which cursorToModel reads
 * only for templates.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context

import com.solnonia.vtlib.provider.VtContract

class DvirFormMediaDbHelper(context: Context) : MediaDbHelper(
    context,
    VtContract.DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
    VtContract.DbDvirFormToMedia.AVAILABLE_COLUMNS
)
