/*
 * Holds a file path linked to a DVIR or driver daily, with a counter of non-IO failures and the
 * owner's id, last-changed date and type. Factories build new records from the owner and file,
 * starting id and counter at zero.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime

import java.io.File

class FailedResourceSync(
    id: Long,
    val absolutePath: String,
    var numNonIoFailures: Int,
    val objectId: Long,
    val objectLastChangedDate: RDateTime,
    val objectType: ResourceOwner
) : Model() {

    /**
     * Passes the constructor id to the id inherited from Model.
     */
    init {
        this.id = id
    }

    companion object {
        /**
         * Both factories set id 0 and copy the owner's id and lastChangedDate.
         */
        fun fromDvir(dvir: Dvir, file: File) = FailedResourceSync(
            id = 0,
            absolutePath = file.absolutePath,
            numNonIoFailures = 0,
            objectId = dvir.id,
            objectLastChangedDate = dvir.lastChangedDate,
            objectType = ResourceOwner.DVIR
        )

        fun fromDriverDaily(driverDaily: IDriverDaily, file: File) = FailedResourceSync(
            id = 0,
            absolutePath = file.absolutePath,
            numNonIoFailures = 0,
            objectId = driverDaily.id,
            objectLastChangedDate = driverDaily.lastChangedDate,
            objectType = ResourceOwner.DRIVER_DAILY
        )
    }

}
