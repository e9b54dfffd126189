/*
 * Supplies a ViewLogFragment with four dependencies: a view model factory, device preferences, an
 * EquipmentUtil and EldEventActions. Providers are captured once in the constructor. Each
 * injectMembers call reads a fresh value from every provider and hands it to the matching static
 * method, which assigns it to a field on the fragment. Those static methods also allow a single
 * dependency to be set on its own.
 */
package com.solnonia.drivertraq.viewlog;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewLogFragment_MembersInjector implements MembersInjector<ViewLogFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private final Provider<VtDevicePreferences> devicePrefsProvider;
    private final Provider<EquipmentUtil> equipmentUtilProvider;
    private final Provider<EldEventActions> eldEventActionsProvider;

    public ViewLogFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EldEventActions> eldEventActionsProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.devicePrefsProvider = devicePrefsProvider;
        this.equipmentUtilProvider = equipmentUtilProvider;
        this.eldEventActionsProvider = eldEventActionsProvider;
    }

    /**
     * The four assignments run in sequence, so a failure partway leaves the earlier fields set and
     * the later ones untouched.
     */
    @Override
    public void injectMembers(ViewLogFragment instance) {
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
        injectDevicePrefs(instance, devicePrefsProvider.get());
        injectEquipmentUtil(instance, equipmentUtilProvider.get());
        injectEldEventActions(instance, eldEventActionsProvider.get());
    }

    public static void injectViewModelFactory(ViewLogFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * The field is named devicePrefs even though its type is VtDevicePreferences; the static
     * method keeps that field name.
     */
    public static void injectDevicePrefs(ViewLogFragment instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectEquipmentUtil(ViewLogFragment instance, EquipmentUtil equipmentUtil) {
        instance.equipmentUtil = equipmentUtil;
    }

    /**
     * Assigns whatever is passed, including null, with no validation.
     */
    public static void injectEldEventActions(ViewLogFragment instance, EldEventActions eldEventActions) {
        instance.eldEventActions = eldEventActions;
    }
}
