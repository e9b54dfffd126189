/*
 * Builds a driver certification record for one log date. When the builder is made, it counts the
 * certification events already in the HOS list for certificationDate. It then writes that count,
 * the date and a country-dependent note into the builder, and the inherited addEvent flow stores
 * the result.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.getNumCertifiedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverCertifyEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val certificationDate: RLocalDate,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {
    override val eventType: REventType = Certify

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The count comes from the current HOS list each time the builder is made. The same number
        // is stored on the record and used to choose the Canadian note.
        val certificationCount = rHosAlg.hosList.getNumCertifiedEvent(certificationDate)

        // Any country other than Canada gets a fixed English note with the date formatted as "MMM
        // dd, yyyy".
        val note = when (userPrefs.country) {
            // For Canada, a count above 1 picks the re-certification string and fills its format
            // argument with the count, so a count of 3 inserts 3. A count of 0 or 1 falls through
            // to the plain certification string.
            RCountry.Canada -> if (certificationCount > 1) {
                String.format(
                    appContext.getString(R.string.Re_Certify_desc_canada),
                    certificationCount
                )
            } else {
                appContext.getString(R.string.Certify_desc_canada)
            }
            else -> "Certified log for " + certificationDate.toString("MMM dd, yyyy")
        }

        // Certify is passed here no matter what eventType argument was given, so the record type
        // always matches this class.
        return super.makeBuilder(Certify)
            .recordOrigin(RecordOrigin.Driver)
            .certificationDate(certificationDate)
            .certificationCount(certificationCount)
            .note(note)
    }
}
