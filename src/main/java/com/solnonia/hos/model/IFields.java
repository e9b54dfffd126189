package com.solnonia.hos.model;

import java.util.Map;

public interface IFields extends IModel {
    /**
     * Holds free-form string key/value fields.
     */
    Map<String, String> getFields();
}
