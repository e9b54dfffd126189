/*
 * Base ViewModel that exposes the session's HOS update manager, preferences and server id,
 * captured once at construction, plus the rule algorithm read from the session.
 */
package com.solnonia.drivertraq.dialogs

import androidx.lifecycle.ViewModel

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.CoroutineScope

open class VtViewModel(
    val userSession: UserSession,
    val applicationScope: CoroutineScope
) : ViewModel() {

    val hosAlgUpdateManager: IHosAlgUpdateManager = userSession.hosAlgUpdateManager

    init {
        userSession.username
    }

    val userPrefs: IUserPreferenceUtil = userSession.userPrefs
    val userServerId: Long = userPrefs.userServerId

    /**
     * This is a getter, so each read reflects the session's current algorithm.
     */
    val rHosAlg: RHosAlg<IDriverHistory> get() = userSession.rHosAlg
}
