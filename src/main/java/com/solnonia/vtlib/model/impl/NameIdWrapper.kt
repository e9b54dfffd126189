/*
 * Immutable name and id pair with data-class equality and copy.
 */
package com.solnonia.vtlib.model.impl

data class NameIdWrapper(val name: String, val id: Long)
