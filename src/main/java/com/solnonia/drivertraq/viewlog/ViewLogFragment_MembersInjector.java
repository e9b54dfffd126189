package com.solnonia.drivertraq.viewlog;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

/**
 * Fills the fragment's injected fields, so they must stay non-private and are unset until
 * injection has run.
 */
public final class ViewLogFragment_MembersInjector implements MembersInjector<ViewLogFragment> {
    public static void injectViewModelFactory(ViewLogFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectDevicePrefs(ViewLogFragment instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectEquipmentUtil(ViewLogFragment instance, EquipmentUtil equipmentUtil) {
        instance.equipmentUtil = equipmentUtil;
    }

    public static void injectEldEventActions(ViewLogFragment instance, EldEventActions eldEventActions) {
        instance.eldEventActions = eldEventActions;
    }
}
