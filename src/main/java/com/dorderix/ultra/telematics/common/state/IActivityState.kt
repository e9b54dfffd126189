/*
 * Every activity state is java.io.Serializable and exposes only its numeric id.
 */
package com.dorderix.ultra.telematics.common.state

import java.io.Serializable

/**
 * The state of an [IActivity], known by its id within the activity's type.
 */
interface IActivityState : Serializable {
    val id: Int
}
