/*
 * Records a change of active driver when co-drivers swap. The incoming user gets an assume-role
 * event and the outgoing user gets a remove-role remark, each created in its own coroutine on the
 * injected application scope.
 */
package com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ManageCoDriversPresenter  (
        private val eventFactory: EventFactory,
        private val applicationScope: CoroutineScope,
        val vbusData: VbusData
) : ManageCoDriversContract.Presenter{

    override fun createRemarksForCodriverSwitch(
        newUser: UserSession?,
        oldUser: UserSession?
    ) {
        // Read once so both events carry the same instant. When either user is null, that user's
        // event is skipped.
        val time = RDateTime.now()
        if(newUser != null){
            applicationScope.launch {
                eventFactory.createAssumeRoleAsActiveDriverEvent(newUser, vbusData, time)
            }
        }
        if(oldUser != null) {
            applicationScope.launch {
                eventFactory.createRemoveRolesAsActiveDriverRemarkEvent(
                    oldUser,
                    vbusData,
                    time
                )
            }
        }
    }
}
