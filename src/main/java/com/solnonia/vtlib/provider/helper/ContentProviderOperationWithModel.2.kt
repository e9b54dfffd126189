package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation

/**
 * Keeps input order and presizes the list, so the result has exactly one operation per wrapper.
 */
fun List<ContentProviderOperationWithModel>.toOperationArrayList(): ArrayList<ContentProviderOperation> =
    mapTo(ArrayList(size)) { it.operation }
