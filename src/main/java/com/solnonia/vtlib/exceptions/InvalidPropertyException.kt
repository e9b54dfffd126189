/*
 * Builds an InvalidProperty error from a server XML element and takes the name of the offending
 * property from that element.
 */
package com.solnonia.vtlib.exceptions

import org.w3c.dom.Element

class InvalidPropertyException(propertyName: String, message: String) : SolnoNiaException(ErrorCode.InvalidProperty, message) {

    companion object {
        fun parse(element: Element?, message: String): SolnoNiaException {
            // A null element and an element with no PropertyName child both give an empty name;
            // only the first match is read.
            val propertyName = element
                    ?.getElementsByTagName("PropertyName")
                    ?.item(0)
                    ?.textContent
                    ?: ""
            return InvalidPropertyException(propertyName, message)
        }
    }
}
