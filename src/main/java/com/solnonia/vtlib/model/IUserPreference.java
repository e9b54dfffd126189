package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IModel;
import com.solnonia.vtlib.model.impl.PrefType;

import java.io.Serializable;

/**
 * A single typed user preference. The pref type tells which value getter holds the meaningful
 * value.
 */
public interface IUserPreference extends IModel, Serializable {
    boolean getBoolVal();

    int getIntVal();

    String getKey();

    long getLongVal();

    PrefType getPrefType();

    String getStringVal();

    long getUserServerId();

    void setLongVal(long longVal);

    void setStringVal(String stringVal);
}
