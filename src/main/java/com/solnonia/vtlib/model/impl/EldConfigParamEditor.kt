/*
 * Subclasses must assign eldConfigParam before reading it, or lateinit throws; validation accepts
 * by default.
 */
package com.solnonia.vtlib.model.impl

/**
 * Edits one ELD configuration value in a view and writes it back into the param.
 */
abstract class EldConfigParamEditor {
    lateinit var eldConfigParam: EldConfigParam

    /**
     * Whether the value entered so far can be saved.
     */
    open fun validateValue(): Boolean = true
}
