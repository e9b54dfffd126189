/*
 * Ties each review state to a string resource id returned by getLabelRes;
 * MECHANIC_AND_DRIVER_REVIEW and MECHANIC_REVIEW share the same resource.
 */
package com.solnonia.vtlib.form.model;

import com.solnonia.vtlib.R;

public enum DvirReviewStatus {

    MECHANIC_AND_DRIVER_REVIEW(R.string.pdf_dvir_mechanic_remark_label),
    MECHANIC_REVIEW(R.string.pdf_dvir_mechanic_remark_label),
    DRIVER_REVIEW(R.string.pdf_dvir_reviewing_driver_remarks_label),
    NONE(R.string.pdf_dvir_driver_remarks_label);

    private final int labelRes;

    DvirReviewStatus(int s) {
        labelRes = s;
    }

    public final int getLabelRes() {
        return labelRes;
    }
}
