package com.solnonia.hos.manager;

import com.solnonia.hosrules.manager.RHosAlgHelper;
import com.solnonia.hosrules.model.IRDriverHistory;
import com.solnonia.hosrules.model.OffDuty;
import com.solnonia.vtlib.model.impl.DriverHistory;

public final class HosAlgHelper extends RHosAlgHelper {
    @Override
    protected <T extends IRDriverHistory> T timeZeroHistory() {
        // The entry is off duty at the start of the first day of 1970 with sequence 0, so every
        // real event sorts after it.
        return (T) new DriverHistory.Builder(0L, 0L, 0L, null, null, null, null, null, null, null, null, null, null, 0, null, 0L, null, null, null, 0, false, 0.0, null, null, null, null, null, null, null, 0.0, 0.0, null, false, null, null, null, 0.0, 0.0, null, null, null, null, null, null, null, 0.0, null, null, 0L, null, 0L, null, null, false, null, null, null, null, 0.0, null, -1, 268435455, null).eventTime(RHosAlgHelper.Companion.getSTART_OF_FIRST_DAY_IN_1970()).eventType(OffDuty.INSTANCE).eventSequenceIdentifier(0L).build();
    }
}
