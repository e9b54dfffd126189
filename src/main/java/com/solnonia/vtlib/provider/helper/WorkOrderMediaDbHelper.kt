/*
 * Gives work order media rows the shared media read and write handling, bound to the work order
 * media URI and columns.
 */
package com.solnonia.vtlib.provider.helper

import android.content.Context

import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.form_helper.MediaDbHelper

class WorkOrderMediaDbHelper(context: Context) : MediaDbHelper(
    context,
    VtContract.DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI,
    VtContract.DbWorkOrderMedia.AVAILABLE_COLUMNS
)
