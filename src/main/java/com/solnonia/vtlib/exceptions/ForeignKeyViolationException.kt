package com.solnonia.vtlib.exceptions

import org.w3c.dom.Element

/**
 * Built for ErrorCode.ForeignKeyViolation; the message is passed to the base class.
 */
class ForeignKeyViolationException(message: String, propertyName: String) : SolnoNiaException(ErrorCode.ForeignKeyViolation, message) {

    companion object {
        fun parse(element: Element?, message: String): SolnoNiaException {
            return if (element != null) {
                // Takes the first PropertyName child. If the element has no such child, item(0)
                // returns null and the property name is an empty string.
                val propertyName = element.getElementsByTagName("PropertyName").item(0)?.textContent ?: ""
                ForeignKeyViolationException(message, propertyName)
            } else {
                // With no element, both the message and the property name are empty strings.
                ForeignKeyViolationException("", "")
            }
        }
    }
}
