/*
 * A new property has an empty name and a null value until they are filled.
 */
package com.solnonia.vtlib.model.impl

/**
 * A named setting the server keeps for the whole account; the value is text.
 */
class AccountProperty : Model() {
    var name: String = ""
    var value: String? = null
}
