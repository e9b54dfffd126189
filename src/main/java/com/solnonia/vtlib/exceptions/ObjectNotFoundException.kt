/*
 * Represents an ObjectNotFound error. It is built either directly from a message or parsed from a
 * server XML element that may name the missing object's type.
 */
package com.solnonia.vtlib.exceptions

import org.w3c.dom.Element

class ObjectNotFoundException : SolnoNiaException {

    constructor(message: String) : super(ErrorCode.ObjectNotFound, message)
    constructor(objectType: String, message: String) : super(ErrorCode.ObjectNotFound, message)

    companion object {
        fun parse(element: Element?, message: String): SolnoNiaException {
            if (element != null) {
                val elementsByTagName = element.getElementsByTagName("ObjectType")
                // The length check guards item(0), which would return null on an empty list;
                // without an ObjectType child, or with a null element, the one-argument
                // constructor is used.
                if (elementsByTagName.length > 0) {
                    val objectType = elementsByTagName.item(0).textContent
                    return ObjectNotFoundException(objectType, message)
                }
            }

            return ObjectNotFoundException(message)
        }
    }
}
