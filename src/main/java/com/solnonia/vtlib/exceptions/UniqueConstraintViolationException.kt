/*
 * Describes a unique-constraint failure reported by the server. It holds the conflicting property
 * names and the id of the object that already exists. parse reads both values from an XML element,
 * and the init block keeps the property list read-only.
 */
package com.solnonia.vtlib.exceptions

import java.util.Collections

import org.w3c.dom.Element

class UniqueConstraintViolationException(message: String, propertyNames: List<String>, val existingObjectId: Long) : SolnoNiaException(ErrorCode.UniqueConstraintViolation, message) {
    /**
     * Assigned in init from the constructor parameter; unmodifiableList wraps the caller's list
     * rather than copying it.
     */
    private val propertyNames: List<String>

    companion object {
        fun parse(element: Element?, message: String): UniqueConstraintViolationException {
            if (element != null) {
                val propNames = ArrayList<String>()
                // Requires an ExistingObjectId child holding an integer; otherwise parseLong throws
                // NumberFormatException.
                val existingObjectId = java.lang.Long.parseLong(element.getElementsByTagName("ExistingObjectId").item(0).textContent)
                val propertyNameElements = element.getElementsByTagName("PropertyName")
                // Collects every PropertyName descendant in document order, so an element with two
                // such children gives a two-entry list.
                for (i in 0 until propertyNameElements.length) {
                    val propName = propertyNameElements.item(i).textContent
                    propNames.add(propName)
                }
                return UniqueConstraintViolationException(message, propNames, existingObjectId)
            } else {
                // Without an element the id is 0L and the property list is empty.
                return UniqueConstraintViolationException(message, ArrayList(), 0L)
            }
        }
    }

    init {
        this.propertyNames = Collections.unmodifiableList(propertyNames)
    }
}
