/*
 * Every preference exposes all four value fields. Only longVal and stringVal can be set here; key,
 * prefType, userServerId and the other values are read-only.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.PrefType

import java.io.Serializable

/**
 * A single typed user preference. The pref type tells which value getter holds the meaningful
 * value.
 */
interface IUserPreference : IModel, Serializable {
    val boolVal: Boolean
    val intVal: Int
    val key: String
    var longVal: Long
    val prefType: PrefType
    var stringVal: String
    val userServerId: Long
}
