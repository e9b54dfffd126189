/*
 * Declares the Dagger subcomponent type for CertifiedLogPdfGeneratorActivity and its nested
 * factory, which Dagger's Android support calls to build the injector.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity;

import dagger.android.AndroidInjector;

/**
 * Dagger subcomponent that injects CertifiedLogPdfGeneratorActivity through the AndroidInjector mechanism.
 */
public interface ActivityInjectorModule_ContributeCertifiedLogPdfGeneratorActivityInjector$vtlib_release$CertifiedLogPdfGeneratorActivitySubcomponent extends AndroidInjector<CertifiedLogPdfGeneratorActivity> {
    /**
     * Given the activity instance, create returns the injector that fills its injected members.
     */
    interface Factory extends AndroidInjector.Factory<CertifiedLogPdfGeneratorActivity> {
    }
}
