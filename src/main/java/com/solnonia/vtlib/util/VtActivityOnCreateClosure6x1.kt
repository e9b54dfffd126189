/*
 * Suspend block run on an ELD login or logout: it marks ELD dialogs as pending and shows them at
 * once only while the activity is resumed and not in a disconnect-on-logout state. It always shows
 * the authorized PmYm notification.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.events.stream.EldLoginLogoutEvent
import kotlinx.coroutines.CoroutineScope

internal class VtActivityOnCreateClosure6x1(
    private val activity: VtActivity,
    private val event: EldLoginLogoutEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.showPendingEldDialogs = true

        if (activity.isActivityResumed) {
            // A null state counts as not disconnecting, so the dialogs still show.
            if (activity.disconnectFromVbusOnLogoutState?.value != true) {
                activity.showEldDialogs()

                // Only a logout in a Canadian operating zone adds the missing Vbus notification.
                if (event.isLogout && activity.userPrefs.operatingZone.isCanada()) {
                    activity.showMissingVbusConnectionNotification()
                }
            }
        }

        activity.showAuthorizedPmYmNotification()
    }
}
