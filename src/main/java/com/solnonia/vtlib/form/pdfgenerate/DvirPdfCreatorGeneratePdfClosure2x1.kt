/*
 * Suspend function object whose only effect is possibly writing the shared creator's driverCountry
 * field; the coroutine scope passed in is never used, so callers see the result only by reading
 * that field afterwards.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvir
import com.solnonia.vtlib.model.impl.isNotEld
import kotlinx.coroutines.CoroutineScope

// For DVIR-only (non-ELD) setups, the driver's country comes from geocoding the DVIR location.
internal class DvirPdfCreatorGeneratePdfClosure2x1(
    private val enabledVtFeatures: Set<VtFeature>,
    private val creator: DvirPdfCreator,
    private val dvir: Dvir
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (enabledVtFeatures.isDvir && enabledVtFeatures.isNotEld) {
            // A null geocoded country falls back to the user's preferred country; if either
            // feature check fails, driverCountry keeps whatever value it already had.
            creator.driverCountry = creator.applicationState.eldPos
                .getGeocodeFromString(creator.devicePrefs, creator.userSession, dvir.location)
                .country ?: creator.userPrefs.country
        }
    }
}
