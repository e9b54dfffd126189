package com.solnonia.vtlib.model.impl;

/**
 * Links an inspection record to an inspection form by holding both ids.
 */
public final class DvirToDvirForm extends Model {
    private long dvirId;

    private long dvirFormId;
}
