/*
 * Records a request's server object type, HTTP method, time and the user's server id.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.sync.service.ServerObjectType

class RequestMetric(val objectType: ServerObjectType, val timestamp: RDateTime,
                    val userServerId: Long, val method: HttpMethod)
