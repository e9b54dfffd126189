/*
 * Base for integration request handlers: the constructor checks that the session has an identified
 * driver and, if not, broadcasts a failure reply at once. Replies go out as broadcasts whose
 * action is the request action plus "_RESULT", carrying the request code, internal counter, result
 * code and description echoed from the request. Subclasses implement go() and answer through
 * sendSuccess or sendFailure. The companion helpers build the same replies for callers that have
 * no receiver instance.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AssetType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.extensions.getTAG

/**
 * Base class for classes that handle integration request types.
 */
abstract class AbstractReceiver(
    protected val context: Context,
    protected val requestIntent: Intent,
    val userSession: UserSession,
) {
    /**
     * Runs during construction, before any subclass property is initialized, so performChecks and
     * the failure path it may take can rely only on the base constructor parameters.
     */
    init {
        performChecks()
    }

    /** False when performChecks has answered the request as failed; VtBroadcastReceiver then skips go(). */
    val isDriverLoggedIn: Boolean
        get() = !userSession.isUnidentifiedDriver

    /**
     * Returns -1 when the request carries no REQUEST_CODE extra.
     */
    protected val requestCode: Int
        get() = requestIntent.getIntExtra("REQUEST_CODE", -1)

    /**
     * An action of "X" yields "X_RESULT"; a null action gives "null_RESULT" through Kotlin's
     * nullable string concatenation.
     */
    protected val resultAction: String
        get() = requestIntent.action + "_RESULT"

    /**
     * Read from the session on every access rather than cached, so it follows whatever algorithm
     * the session's update manager holds now.
     */
    protected val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.hosAlgUpdateManager.rHosAlg

    protected val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    abstract fun go()

    private fun performChecks() {
        if (!isDriverLoggedIn) {
            sendFailure(ResultCode.HOS_NO_AUTHENTICATED_USER, "No Authenticated User")
        }
    }

    protected fun sendFailure(resultCode: ResultCode, desc: String) {
        sendFailure(context, Intent(resultAction), requestIntent, resultCode, desc)
    }

    protected fun sendSuccess(desc: String = "") {
        sendSuccess(context, Intent(resultAction), requestIntent, desc)
    }

    /**
     * Logs the reply action, the driver and co-driver usernames and the extras before sending,
     * then replies with the default empty description.
     */
    protected fun sendSuccess(resultIntent: Intent) {
        Log.i(getTAG(this),
            "SENDING BACK: $resultAction \n" +
            "USER SESSION name: ${userSession.username}\n" +
            "CO-DRIVER SESSIONS: ${userSession.coDrivers.joinToString(", ") { it.username }}\n" +
            "EXTRAS: ${resultIntent.extras}\n")

        sendSuccess(context, resultIntent, requestIntent)
    }

    /**
     * Maps local asset types to the third party asset types
     */
    protected fun assetTypeToIntegration(localAssetType: com.solnonia.hos.model.impl.AssetType): AssetType {
        // Matches by constant name, so each local asset type needs a same-named integration
        // constant; valueOf throws IllegalArgumentException otherwise.
        return AssetType.valueOf(localAssetType.name)
    }

    companion object {
        fun sendFailure(
            context: Context,
            requestCode: Int,
            action: String,
            resultCode: ResultCode,
            internalCounter: Long,
            desc: String
        ) {
            // The counter comes from the caller here, not from a request intent.
            val resultIntent = Intent(action + "_RESULT")
                .putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCounter)
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            resultIntent.putExtra("RESULT_CODE", resultCode.getCode())
            resultIntent.putExtra("RESULT_DESC", desc)
            context.sendBroadcast(resultIntent)
        }

        fun sendFailure(
            context: Context,
            resultIntent: Intent,
            requestIntent: Intent,
            resultCode: ResultCode,
            desc: String
        ) {
            // Missing extras become -1 for both the counter and the request code.
            val extraInternalCounter = requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
            val extraRequestCode = requestIntent.getIntExtra("REQUEST_CODE", -1)
            resultIntent
                .putExtra("com.solnonia.intent.INTERNAL_COUNTER", extraInternalCounter)
                .putExtra("REQUEST_CODE", extraRequestCode)
                .putExtra("RESULT_CODE", resultCode.getCode())
                .putExtra("RESULT_DESC", desc)
            context.sendBroadcast(resultIntent)
        }

        fun sendSuccess(context: Context, resultIntent: Intent, requestIntent: Intent, desc: String = "") {
            val extraUserId = requestIntent.getStringExtra("HOS_USER_ID")
            // Unlike the failure path, a missing counter becomes 0 here, not -1.
            val extraInternalCounter = requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
            val extraRequestCode =
                requestIntent.getIntExtra("REQUEST_CODE", -1)
            // putExtra replaces existing keys, so these values override any the caller already set
            // on resultIntent under the same names, including RESULT_DESC. A missing user id is
            // sent as an empty string.
            resultIntent
                .putExtra("com.solnonia.intent.INTERNAL_COUNTER", extraInternalCounter)
                .putExtra("REQUEST_CODE", extraRequestCode)
                .putExtra("HOS_USER_ID", extraUserId ?: "")
                .putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.getCode())
                .putExtra("RESULT_DESC", desc)
            context.sendBroadcast(resultIntent)
        }

        /**
         * Minimal reply carrying only the request code and success code, with no counter, user id
         * or description.
         */
        fun sendSuccess(context: Context, requestCode: Int, action: String) {
            val resultIntent = Intent(action + "_RESULT")
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            resultIntent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.getCode())

            context.sendBroadcast(resultIntent)
        }
    }
}
