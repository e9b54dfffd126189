/*
 * Each direction has a raw and a compressed length. For example, compressedResponseLength 400 over
 * responseLength 1000 gives a ratio of 0.4.
 */
package com.solnonia.vtlib.model

import com.solnonia.hosrules.time.RDateTime

/**
 * Sizes and timing of one request to the server, compressed and not.
 */
interface IRequestDataMetric {
    val id: Long
    val url: String
    val user: String
    val startTimestamp: RDateTime
    val endTimestamp: RDateTime
    val compressedRequestLength: Long
    val requestLength: Long
    val compressedResponseLength: Long
    val responseLength: Long
}
