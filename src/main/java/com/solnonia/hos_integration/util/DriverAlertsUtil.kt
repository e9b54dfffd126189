/*
 * Builds driver dialog or UI updates and hands them to an IntegrationPointsPublisher, with an
 * optional Bundle sent as JSON inside a HosDialogAction. sendBroadcast fills the two button
 * fields, publishes, and then clears them, so the fields hold state only during a single call.
 * convertBundleToJson and getBundleFromJson are a pair: a null Bundle becomes "", and a null or
 * blank string becomes a null Bundle.
 */
package com.solnonia.hos_integration.util

import android.content.Context
import android.os.Bundle
import com.google.gson.GsonBuilder
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.vtlib.R
import com.solnonia.vtlib.gson.serializer.BundleDeserializer
import com.solnonia.vtlib.gson.serializer.BundleSerializer
import com.solnonia.vtlib.model.impl.UserSession

class DriverAlertsUtil(
    private val context: Context,
    private val userSession: UserSession?,
    private val integrationPointsPublisher: IntegrationPointsPublisher
) {
    private var hosPositiveButton: HosButton? = null
    private var hosNegativeButton: HosButton? = null

    fun sendBroadcast(
        dailogTitle: String,
        message: String,
        priority: Priority,
        positiveText: String? = null,
        negativeText: String? = null,
        bundle: Bundle? = null,
        dialogActionKey: String? = null,
        isAlert: Boolean = true
    ) {
        val bundleAsString = convertBundleToJson(bundle)
        // A null action key is sent as an empty string. With no bundle, the payload is also an
        // empty string.
        val hosDialogAction = HosDialogAction(dialogActionKey ?: "", bundleAsString)

        if (!positiveText.isNullOrBlank())
            hosPositiveButton = HosButton(positiveText, "DRIVER_ALERT_POSITIVE_ACTION")
        if (!negativeText.isNullOrBlank())
            hosNegativeButton = HosButton(negativeText, "DRIVER_ALERT_NEGATIVE_ACTION")

        // If both labels are null or blank, a single OK positive button is used, with no negative
        // button. For example, positiveText "Yes" with negativeText null gives only a "Yes"
        // positive button.
        if (positiveText.isNullOrBlank() && negativeText.isNullOrBlank()) {
            hosPositiveButton = HosButton(
                context.getString(R.string.ok),
                "DRIVER_ALERT_POSITIVE_ACTION"
            )
        }

        // When isAlert is false, only the session and the dialog action are published. The title,
        // message, priority and buttons are dropped.
        if (isAlert) {
            integrationPointsPublisher.publishDriverAlertUpdates(
                dailogTitle,
                message,
                priority,
                hosPositiveButton,
                hosNegativeButton,
                userSession,
                hosDialogAction = hosDialogAction
            )
        } else
            integrationPointsPublisher.publishDriverUiUpdates(userSession, hosDialogAction)
        // The buttons are cleared so that labels from this call do not carry over into the next
        // call on the same instance.
        hosPositiveButton = null
        hosNegativeButton = null
    }
    fun convertBundleToJson(bundle: Bundle?) : String{

        if (bundle == null)
            return ""

        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(Bundle::class.java, BundleSerializer())
        val gson = gsonBuilder.create()
        return gson.toJson(bundle)
    }

    /**
     * A new Gson with BundleDeserializer is built on each call. Null or blank input returns null
     * instead of being parsed.
     */
    fun getBundleFromJson(jsonBundle: String?) : Bundle? {

        if (jsonBundle.isNullOrBlank())
            return null

        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(Bundle::class.java,BundleDeserializer())
        val gson = gsonBuilder.create()

        return  gson.fromJson(jsonBundle,Bundle::class.java)

    }
}
