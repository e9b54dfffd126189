/*
 * Hosts AddOrEditDocumentFragment in the content view, passing it a media Uri, a document id and a
 * fuel-receipt flag read from the launching Intent. Extras that are absent become null, -1 and
 * false.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.net.Uri
import android.os.Bundle

import com.solnonia.vtlib.util.VtActivity

class AddOrEditDocumentActivity : VtActivity() {

    companion object {
        const val EXTRA_MEDIA_URI = "EXTRA_MEDIA_URI"
        const val EXTRA_DAILY_DOCUMENT_ID = "EXTRA_DAILY_DOCUMENT_ID"
        private const val EXTRA_IS_FUEL_RECEIPT = "EXTRA_IS_FUEL_RECEIPT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mediaUri: Uri? = intent.getParcelableExtra(EXTRA_MEDIA_URI)
        val documentId: Long = intent.getLongExtra(EXTRA_DAILY_DOCUMENT_ID, -1L)
        val isFuelReceipt = intent.getBooleanExtra(EXTRA_IS_FUEL_RECEIPT, false)

        // When the activity is recreated, the fragment manager has already restored the fragment,
        // so adding another here would stack a second copy.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = AddOrEditDocumentFragment.newInstance(
                mediaUri,
                documentId,
                isFuelReceipt
            )

            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}
