/*
 * An immutable pair of a step label and its percentage, passed on as given; the percentage is not
 * checked against the range 0 to 100.
 */
package com.norlera.library.infrastructure.models;

/**
 * Progress of a firmware update step, e.g. ("Writing", 40).
 */
public class UpdateProgressMessage {

    private final String mDescription;
    private final int mProgressPercentage;

    public UpdateProgressMessage(String description, int progressPercentage) {
        mDescription = description;
        mProgressPercentage = progressPercentage;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getProgressPercentage() {
        return mProgressPercentage;
    }
}
