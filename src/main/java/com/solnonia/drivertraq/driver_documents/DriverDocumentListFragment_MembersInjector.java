/*
 * Dagger members injector for DriverDocumentListFragment that fills four fields: the view model
 * factory, the Coil image loader, the daily database helper and the sync helper. The constructor
 * keeps one provider per field, and injectMembers asks each provider once, in that order. Each
 * static setter writes the fragment's field directly.
 */
package com.solnonia.drivertraq.driver_documents;

import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class DriverDocumentListFragment_MembersInjector implements MembersInjector<DriverDocumentListFragment> {

    /**
     * Only providers are held, so no dependency is created until injectMembers runs.
     */
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;
    private final Provider<SyncHelper> syncHelperProvider;

    public DriverDocumentListFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
            Provider<ImageLoader> imageLoaderProvider, Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
            Provider<SyncHelper> syncHelperProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
        this.syncHelperProvider = syncHelperProvider;
    }

    @Override
    public void injectMembers(DriverDocumentListFragment instance) {
        // If a provider throws, the fields set before it keep their values and the later ones stay
        // unset, since each assignment is separate.
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
        injectImageLoader(instance, this.imageLoaderProvider.get());
        injectDriverDailyDbHelper(instance, this.driverDailyDbHelperProvider.get());
        injectSyncHelper(instance, this.syncHelperProvider.get());
    }

    public static void injectViewModelFactory(DriverDocumentListFragment instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * Each setter is public and static, so one field can be replaced on its own, for instance with
     * a test image loader, without touching the other three.
     */
    public static void injectImageLoader(DriverDocumentListFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectDriverDailyDbHelper(DriverDocumentListFragment instance,
            DriverDailyDbHelper driverDailyDbHelper) {
        instance.driverDailyDbHelper = driverDailyDbHelper;
    }

    public static void injectSyncHelper(DriverDocumentListFragment instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }

}
