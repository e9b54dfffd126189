/*
 * Chooses how activities are started for a session. When the device preference reports no app-type
 * integration, activities are launched locally. Otherwise they are broadcast through the
 * integration, with driver alerts built from the given session, which may be null. Each call
 * builds a new initializer, and nothing is cached.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos_integration.util.DriverAlertsUtil
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.impl.ActivityBroadcaster
import com.solnonia.vtlib.model.impl.LocalActivityLauncher
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences

open class ActivityInitializerFactory(
    private val appContext: Context,
    private val devicePreferences: VtDevicePreferences,
    private val integrationPointsPublisher: IntegrationPointsPublisher
) {
    fun create(session: UserSession?): ActivityInitializer {
        val appType = devicePreferences.appTypeIntegration
        // Only AppType.NONE selects the local launcher. Any other value goes to the broadcaster,
        // which also receives that same app type.
        return if (appType == AppType.NONE) {
            LocalActivityLauncher(appContext)
        } else {
            val driverAlertsUtil = DriverAlertsUtil(
                appContext, session,
                integrationPointsPublisher
            )
            ActivityBroadcaster(appContext, driverAlertsUtil, appType)
        }
    }
}
