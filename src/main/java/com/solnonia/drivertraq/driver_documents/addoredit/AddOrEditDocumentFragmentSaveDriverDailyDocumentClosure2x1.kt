/*
 * Closes the fragment's host activity when run in a coroutine, and does nothing once the fragment
 * is detached and activity is null.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import kotlinx.coroutines.CoroutineScope

internal class AddOrEditDocumentFragmentSaveDriverDailyDocumentClosure2x1(
    private val fragment: AddOrEditDocumentFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.activity?.apply {
            finish()
        }
    }
}
