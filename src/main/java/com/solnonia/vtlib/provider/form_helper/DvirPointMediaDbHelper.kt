/*
 * Uses the MediaDbHelper logic unchanged, bound to the DVIR point media table and its columns.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.vtlib.provider.VtContract

class DvirPointMediaDbHelper(context: Context)
    : MediaDbHelper(
    context,
    VtContract.DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
    VtContract.DbDvirPointToMedia.AVAILABLE_COLUMNS
)
