/*
 * Base name/value pair whose fields start as empty strings rather than null.
 */
package com.solnonia.vtlib.model.impl;

public class Field {

    private String name = "";

    private String value = "";

}
