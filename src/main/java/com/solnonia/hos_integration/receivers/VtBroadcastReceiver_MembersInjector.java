/*
 * Supplies a VtBroadcastReceiver with a BroadcastHandlerFactory, a CoroutineScope and a
 * CoroutineDispatcherProvider obtained from javax.inject providers. The constructor just keeps the
 * three providers. injectMembers later calls get on each and passes the result to a static inject
 * method that writes the receiver's field. Those static methods can also be called alone to set
 * one field.
 */
package com.solnonia.hos_integration.receivers;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtBroadcastReceiver_MembersInjector implements MembersInjector<VtBroadcastReceiver> {
    private Provider<BroadcastHandlerFactory> broadcastHandlerFactoryProvider;

    private Provider<CoroutineScope> applicationScopeProvider;

    private Provider<CoroutineDispatcherProvider> dispatcherProvider;

    /**
     * Neither calls nor null-checks the providers, so a null one fails only when injectMembers
     * calls get on it.
     */
    public VtBroadcastReceiver_MembersInjector(Provider<BroadcastHandlerFactory> broadcastHandlerFactoryProvider,
            Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        this.broadcastHandlerFactoryProvider = broadcastHandlerFactoryProvider;
        this.applicationScopeProvider = applicationScopeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    /**
     * Assigns in the order factory, scope, dispatcher; if one get throws, the fields before it
     * keep their new values.
     */
    public void injectMembers(VtBroadcastReceiver instance) {
        injectBroadcastHandlerFactory(instance, this.broadcastHandlerFactoryProvider.get());
        injectApplicationScope(instance, this.applicationScopeProvider.get());
        injectDispatcherProvider(instance, this.dispatcherProvider.get());
    }

    public static void injectApplicationScope(VtBroadcastReceiver instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectBroadcastHandlerFactory(VtBroadcastReceiver instance,
            BroadcastHandlerFactory broadcastHandlerFactory) {
        instance.broadcastHandlerFactory = broadcastHandlerFactory;
    }

    public static void injectDispatcherProvider(VtBroadcastReceiver instance, CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }
}
