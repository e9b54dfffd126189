/*
 * Supplies a HosPreferenceFragment with an EventFactory and a Coil ImageLoader through Dagger's
 * MembersInjector contract. create wraps the two providers. injectMembers pulls one value from
 * each provider and hands it to the matching static setter, which writes the fragment field
 * directly. Those fields therefore must stay non-private and visible within this package.
 */
package com.solnonia.vtlib.preferences;

import coil.ImageLoader;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HosPreferenceFragment_MembersInjector implements MembersInjector<HosPreferenceFragment> {

    private final Provider<EventFactory> eventFactoryProvider;
    private final Provider<ImageLoader> imageLoaderProvider;

    public HosPreferenceFragment_MembersInjector(Provider<EventFactory> eventFactoryProvider, Provider<ImageLoader> imageLoaderProvider) {
        this.eventFactoryProvider = eventFactoryProvider;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    public static MembersInjector<HosPreferenceFragment> create(Provider<EventFactory> eventFactoryProvider, Provider<ImageLoader> imageLoaderProvider) {
        return new HosPreferenceFragment_MembersInjector(eventFactoryProvider, imageLoaderProvider);
    }

    @Override
    public void injectMembers(HosPreferenceFragment instance) {
        injectEventFactory(instance, eventFactoryProvider.get());
        injectImageLoader(instance, imageLoaderProvider.get());
    }

    /**
     * Public and static so a value can be set on a fragment directly, bypassing the providers, for
     * example with a test double.
     */
    public static void injectEventFactory(HosPreferenceFragment instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }

    public static void injectImageLoader(HosPreferenceFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }
}
