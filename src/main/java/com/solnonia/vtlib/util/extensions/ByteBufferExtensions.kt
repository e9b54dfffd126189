/*
 * Read unsigned values after switching the buffer's byte order, which stays set afterward.
 */
package com.solnonia.vtlib.util.extensions

import java.nio.ByteBuffer
import java.nio.ByteOrder

fun ByteBuffer.unsignedInt(byteOrder: ByteOrder): Long = order(byteOrder).int.toLong() and 0xFFFFFFFFL

fun ByteBuffer.unsignedShort(byteOrder: ByteOrder): Int = order(byteOrder).short.toInt() and 0xFFFF
