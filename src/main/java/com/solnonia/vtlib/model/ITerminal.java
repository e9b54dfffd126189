package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IModel;

import java.io.Serializable;

/**
 * Terminal model. It is serializable, so implementations can be passed in bundles or intents.
 */
public interface ITerminal extends IModel, Serializable {
}
