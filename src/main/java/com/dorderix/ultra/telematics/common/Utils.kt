/*
 * Converts serializable objects to and from bytes with Java object streams, and computes UTC epoch
 * milliseconds. The collection overload of serialize wraps its input in SerializableCollection
 * first. As a result, deserialize returns that wrapper, not the bare collection.
 */
package com.dorderix.ultra.telematics.common

import com.google.protobuf.ByteString

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Calendar
import java.util.TimeZone

import timber.log.Timber

/**
 * Serializes the passed in obj to a byte array.
 */
internal fun <T : Serializable> getByteArray(obj: T): ByteArray {
    val byteStream = ByteArrayOutputStream()

    try {
        val objectStream = ObjectOutputStream(byteStream)
        objectStream.writeObject(obj)
        objectStream.close()
    } catch (e: Exception) {
        Timber.e(e, "error in getByteArray")
    }

    return byteStream.toByteArray()
}

fun serialize(obj: Serializable): ByteString {
    val byteStream = ByteArrayOutputStream()

    try {
        val objectStream = ObjectOutputStream(byteStream)
        objectStream.writeObject(obj)
        objectStream.close()
    } catch (e: Exception) {
        Timber.e(e, "error in serialize")
    }

    return ByteString.copyFrom(byteStream.toByteArray())
}

/**
 * Convenience function for serializing a collection of objects.
 * @param T The type of objects to be serialized.
 * @return The serialized byte string of the collection.
 */
fun <T : Serializable> serialize(obj: Collection<T>): ByteString = serialize(SerializableCollection(obj))

/**
 * Deserializes the passed in byteString to an object.
 */
internal fun deserialize(byteString: ByteString): Serializable {
    val byteArray = byteString.toByteArray()
    val stream = ByteArrayInputStream(byteArray)
    val objStream = ObjectInputStream(stream)

    // Unlike the serializers, this method lets stream and class errors propagate to the caller.
    return objStream.readObject() as Serializable
}

/**
 * Returns the number of milliseconds since January 1, 1970, in UTC.
 */
internal fun getEpoch(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Long {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

    // Clearing first zeroes the milliseconds and the other fields, so no part of the current time
    // leaks into the result.
    calendar.clear()
    // Months are zero-based in Calendar, so getEpoch(1970, 0, 1, 0, 0, 0) returns 0.
    calendar.set(year, month, day, hour, minute, second)

    return calendar.time.time
}
