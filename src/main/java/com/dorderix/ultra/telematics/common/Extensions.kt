/*
 * Extension properties that give any object a log tag taken from its simple class name, and give
 * ByteString and String a shared way to get an empty value.
 */
package com.dorderix.ultra.telematics.common

import com.google.protobuf.ByteString

internal val Any.LOG_TAG: String
    get() = javaClass.simpleName

internal val ByteString.EMPTY: ByteString
    get() = ByteString.copyFrom(byteArrayOf())

internal val String.Companion.EMPTY: String
    get() = ""
