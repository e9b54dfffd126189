/*
 * On each bind, hands the system a new authenticator's binder, which is how AccountManager reaches
 * the authenticator.
 */
package com.solnonia.vtlib.authentication.authenticator

import android.app.Service
import android.content.Intent
import android.os.IBinder

class SolnoNiaAuthenticatorService : Service() {

    override fun onBind(intent: Intent): IBinder {
        val authenticator = SolnoNiaAuthenticator(this)
        return authenticator.iBinder
    }
}
