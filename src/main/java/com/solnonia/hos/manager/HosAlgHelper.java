/*
 * Supplies the HOS rules helper with its baseline history record, built from this app's own
 * DriverHistory type.
 */
package com.solnonia.hos.manager;

import com.solnonia.hosrules.manager.RHosAlgHelper;
import com.solnonia.hosrules.model.IRDriverHistory;
import com.solnonia.hosrules.model.OffDuty;
import com.solnonia.vtlib.model.impl.DriverHistory;

public final class HosAlgHelper extends RHosAlgHelper {
    @Override
    protected <T extends IRDriverHistory> T timeZeroHistory() {
        // The baseline is an off-duty entry at the library's 1970 start-of-day time with sequence
        // identifier 0.
        return (T) new DriverHistory.Builder().eventTime(RHosAlgHelper.Companion.getSTART_OF_FIRST_DAY_IN_1970()).eventType(OffDuty.INSTANCE).eventSequenceIdentifier(0L).build();
    }
}
