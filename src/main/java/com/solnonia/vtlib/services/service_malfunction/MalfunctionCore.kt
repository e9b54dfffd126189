/*
 * Passes the service component's start and stop calls on to a fixed set of compliance tests. Each
 * of onStart and onStop calls the same-named method on every test in the set, in the set's
 * iteration order.
 */
package com.solnonia.vtlib.services.service_malfunction

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.vtlib.compliance_tests.IComplianceTest
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent

import java.util.Collections

class MalfunctionCore(
    context: Context,
    workerHandler: Handler,
    userSession: UserSession,
    complianceTests: Set<IComplianceTest>,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences
) :
    AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /**
     * This is a read-only view, so the set cannot be changed through this field. It is not a copy,
     * so later changes to the caller's set still show here.
     */
    private val complianceTests: Set<IComplianceTest> = Collections.unmodifiableSet(complianceTests)

    override fun onStart() {
        complianceTests.forEach { it.onStart() }
    }

    override fun onStop() {
        complianceTests.forEach { it.onStop() }
    }
}
