/*
 * Shows the signature screen by placing its fragment as the whole content view.
 */
package com.solnonia.vtlib.signature

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts SignatureFragment, which finishes this activity with the drawn signature as a Base64
 * string under "EXTRA_SIGNATURE_RESULT_KEY".
 */
class SignatureActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the activity is recreated, the restored fragment is already in place. This check
        // stops a second one from being added over it.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SignatureFragment.newInstance())
                .commit()
        }
    }
}
