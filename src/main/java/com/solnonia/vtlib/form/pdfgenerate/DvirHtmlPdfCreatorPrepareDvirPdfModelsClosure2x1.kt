/*
 * Runs as a suspend block inside a coroutine scope. When the feature set has DVIR enabled and is
 * not ELD, it geocodes the DVIR's location and stores the resulting country in the creator's
 * shared driverCountry field, where later steps read it.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvir
import com.solnonia.vtlib.model.impl.isNotEld

import kotlinx.coroutines.CoroutineScope

internal class DvirHtmlPdfCreatorPrepareDvirPdfModelsClosure2x1(
    private val enabledVtFeatures: Set<VtFeature>,
    private val creator: DvirHtmlPdfCreator,
    private val userSession: UserSession,
    private val dvir: Dvir
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both checks must hold; for any other feature set, driverCountry keeps the value it
        // already had.
        if (enabledVtFeatures.isDvir && enabledVtFeatures.isNotEld) {
            // Fall back to the user's preferred country when the location can't be geocoded
            creator.driverCountry =
                creator.applicationState.eldPos.getGeocodeFromString(creator.devicePrefs, userSession, dvir.location).country ?:
                        creator.userPrefs.country
        }
    }
}
