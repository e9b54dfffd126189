/*
 * Exposes the daily document DTO request as a request for DriverDailyDocumentWithMedia, with
 * DriverDailyDocumentApiRequestAdapter converting between the types.
 */
package com.solnonia.vtlib.api

import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia

class DriverDailyDocumentWithMediaApiRequest(
    apiRequest: DriverDailyDocumentDtoApiRequest
) : ApiRequestAdapter<DriverDailyDocumentWithMedia, DriverDailyDocumentDto>(
    apiRequest,
    DriverDailyDocumentApiRequestAdapter()
)
