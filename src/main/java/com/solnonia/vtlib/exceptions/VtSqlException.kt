/*
 * Wraps a database failure with the content values and selection it involved, and adds them to the
 * error message.
 */
package com.solnonia.vtlib.exceptions

import android.content.ContentValues

class VtSqlException(message: String, e: Throwable? = null, private val values: ContentValues? = null, private val selection: String? = null, private val selectionArgs: Array<String>? = null) : SolnoNiaException(ErrorCode.SqlError, message, e) {
    /**
     * Any absent part prints as null, and selectionArgs are joined with commas.
     */
    override val message: String?
        get() = "${super.message}\nContentValues: ${values?.toString()}\nSelection: $selection\nSelectionArgs: ${selectionArgs?.joinToString()}"
}
