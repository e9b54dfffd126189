/*
 * Sets the two dependencies of a CertifiedLogPdfGeneratorActivity, its ViewModelProvider.Factory
 * and its CoroutineDispatcherProvider, from javax.inject providers. The constructor and create
 * only store the providers. injectMembers calls get on each and assigns the results directly to
 * the activity's package-visible fields, with no separate static setter per field.
 */
package com.solnonia.hos_integration.driverlogs;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertifiedLogPdfGeneratorActivity_MembersInjector implements MembersInjector<CertifiedLogPdfGeneratorActivity> {
    private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    private Provider<CoroutineDispatcherProvider> dispatcherProvider;

    public CertifiedLogPdfGeneratorActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static MembersInjector<CertifiedLogPdfGeneratorActivity> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        return new CertifiedLogPdfGeneratorActivity_MembersInjector(viewModelFactoryProvider, dispatcherProvider);
    }

    /**
     * Each call takes fresh results from both providers, so repeating it on one activity
     * overwrites both fields.
     */
    public void injectMembers(CertifiedLogPdfGeneratorActivity instance) {
        instance.viewModelFactory = this.viewModelFactoryProvider.get();
        instance.dispatcherProvider = this.dispatcherProvider.get();
    }
}
