/*
 * Contract for vehicle bus managers: live and cached VbusData streams, start and connect
 * lifecycle, disposal, a connect listener, a speed debounce count and a manager name.
 */
package com.solnonia.vtlib.vbus.managers;

import com.solnonia.vtlib.model.impl.VbusData;

import io.reactivex.rxjava3.core.Observable;

public interface IVbusManager {

    Observable<VbusData> getObservable();
    Observable<VbusData> getCachedDataObservable();

    void onDeviceConnected(String deviceAddress);
    void startVbusManager();

    void dispose();

    void setVbusDeviceConnectListener(AbstractVbusDeviceManager.VbusDeviceConnectListener listener);

    int getSpeedDebounceCount();

    String getManagerName();
}
