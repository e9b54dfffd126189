/*
 * Finishes the fragment's host activity when run as a coroutine block; if the fragment is no
 * longer attached, activity is null and nothing happens.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import kotlinx.coroutines.CoroutineScope

internal class AddOrEditDocumentFragmentOnActivityResultClosure1x1(
    private val fragment: AddOrEditDocumentFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.activity?.apply {
            finish()
        }
    }
}
