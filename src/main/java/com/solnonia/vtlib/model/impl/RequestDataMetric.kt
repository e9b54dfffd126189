/*
 * Records one request's url, user, timing, and request and response sizes, both compressed and
 * uncompressed.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.IRequestDataMetric

class RequestDataMetric constructor(
    override val id: Long,
    override val url: String,
    user: String?,
    override val startTimestamp: RDateTime,
    override val endTimestamp: RDateTime,
    override val compressedRequestLength: Long,
    override val requestLength: Long,
    override val compressedResponseLength: Long,
    override val responseLength: Long
) : IRequestDataMetric {
    /**
     * A null user is stored as an empty string, so this is never null.
     */
    override val user: String = user ?: ""
}
