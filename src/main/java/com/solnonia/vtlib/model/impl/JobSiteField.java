/*
 * A Field name/value pair tied to a job site by its id.
 */
package com.solnonia.vtlib.model.impl;

public final class JobSiteField extends Field {

    private long jobSiteId;
}
