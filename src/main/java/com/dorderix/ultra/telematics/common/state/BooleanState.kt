package com.dorderix.ultra.telematics.common.state

import java.io.Serializable

/**
 * Simple boolean interpretation of a state (e.g a boolean state of `true` is simple an object `BooleanState(true)`)
 */
data class BooleanState(val state: Boolean) : Serializable {
	companion object  {
		/**
		 * Fixed version id keeps serialized instances readable across builds.
		 */
		private const val serialVersionUID = 1L
	}
}
