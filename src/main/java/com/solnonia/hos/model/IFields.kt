/*
 * Mixin for free-form string fields, built on getFields and putField.
 */
package com.solnonia.hos.model


interface IFields : IModel {
    /**
     * Holds free-form string key/value fields.
     */
    fun getFields(): Map<String, String>

    /**
     * Null when no field has that name.
     */
    fun getField(fieldName: String): String? = getFields()[fieldName]

    fun putField(name: String, value: String): IFields

    fun putAllFields(fields: Map<String, String>): IFields {
        // Adds each entry through putField and returns this.
        fields.forEach { (name, value) -> putField(name, value) }
        return this
    }
}
