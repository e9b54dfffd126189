/*
 * Job site with address, coordinates, name and note, plus a string map exposed through IFields.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IFields

import java.util.Collections

class JobSite : Model(), IFields {
    private val fields = hashMapOf<String, String>()
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var fullAddress:String
    var latitude:Double = 0.00
    var longitude:Double = 0.00
    var city:String = ""
    var country:String = ""
    var postalCode:String = ""
    var state:String = ""
    var street:String = ""
    var name:String = ""
    var note:String = ""

    /**
     * Returns the mutable map itself, not a copy.
     */
    fun getFields_2(): HashMap<String, String> = fields

    override fun getFields(): Map<String, String> {
        // The view is read-only but shows later putField changes.
        return Collections.unmodifiableMap(fields)
    }

    override fun putField(name: String, value: String): JobSite {
        // Replaces any value already under the name.
        fields[name] = value
        return this
    }
}
