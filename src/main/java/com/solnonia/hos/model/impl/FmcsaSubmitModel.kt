/*
 * Gathers the parts of an ELD submission through a builder and fixes them in an immutable model.
 * Each Builder setter stores one value and returns the builder so calls chain. build hands the
 * builder to the private constructor, whose init block copies every field. Any setter left
 * uncalled leaves its field null.
 */
package com.solnonia.hos.model.impl

import com.solnonia.vtlib.services.service_vbus.VbusDevice

class FmcsaSubmitModel private constructor(builder: Builder) {
    private val comment: String?
    private val eldIdentifier: String?
    private val eldFilename: String?
    private val eldFileContent: String?
    private val eldRegistrationId: String?
    private val deviceCombination: String?

    class Builder {
        internal var comment: String? = null
        internal var eldIdentifier: String? = null
        internal var eldFilename: String? = null
        internal var eldFileContent: String? = null
        internal var eldRegistrationId: String? = null
        internal var deviceCombination: String? = null

        fun comment(value: String): Builder {
            comment = value
            return this
        }

        fun eldIdentifier(value: String): Builder {
            eldIdentifier = value
            return this
        }

        fun eldFilename(value: String): Builder {
            eldFilename = value
            return this
        }

        fun eldFileContent(value: String): Builder {
            eldFileContent = value
            return this
        }

        fun eldRegistrationId(value: String): Builder {
            eldRegistrationId = value
            return this
        }

        // Stores the device as text, ANDROID. followed by its name, so a device whose name is X
        // becomes ANDROID.X.
        fun deviceCombination(value: VbusDevice): Builder {
            deviceCombination = "ANDROID.${value.name}"
            return this
        }

        fun build(): FmcsaSubmitModel {
            return FmcsaSubmitModel(this)
        }
    }

    /**
     * Copies the values at build time, so later builder calls do not reach this instance.
     */
    init {
        comment = builder.comment
        eldIdentifier = builder.eldIdentifier
        eldFilename = builder.eldFilename
        eldFileContent = builder.eldFileContent
        eldRegistrationId = builder.eldRegistrationId
        deviceCombination = builder.deviceCombination
    }
}
