/*
 * Converts in both directions between the document-with-media model and its DTO by delegating to
 * extension functions. ApiRequestAdapter uses it to translate items going to and coming from the
 * API.
 */
package com.solnonia.vtlib.api

import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.dto.toDriverDailyDocumentDto
import com.solnonia.vtlib.dto.toDriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia

class DriverDailyDocumentApiRequestAdapter : ApiRequestAdapter.Adapter<DriverDailyDocumentWithMedia, DriverDailyDocumentDto> {
    override fun sourceToDestination(source: DriverDailyDocumentWithMedia): DriverDailyDocumentDto =
        source.toDriverDailyDocumentDto()

    override fun destinationToSource(destination: DriverDailyDocumentDto): DriverDailyDocumentWithMedia =
        destination.toDriverDailyDocumentWithMedia()
}
