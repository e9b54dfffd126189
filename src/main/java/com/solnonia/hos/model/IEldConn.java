package com.solnonia.hos.model;

import com.solnonia.vtlib.services.service_vbus.VbusDevice;

/**
 * Not every ELD field has a setter, so ESN, passwords, PIN and access point password cannot be set
 * through this interface.
 */
public interface IEldConn {
    String getEldConnectionType();

    VbusDevice getEldDevice();

    String getEldDeviceDescription();

    String getEldDeviceManufacturer();

    String getEldDeviceName();

    Long getEldEsn();

    String getEldMacAddress();

    String getEldPassword();

    String getEldPin();

    String getEldWifiApPassword();

    String getEldWifiApSsid();

    String getEldWifiSsid();

    void setEldConnectionType(String eldConnectionType);

    void setEldDevice(VbusDevice eldDevice);

    void setEldDeviceDescription(String eldDeviceDescription);

    void setEldDeviceManufacturer(String eldDeviceManufacturer);

    void setEldDeviceName(String eldDeviceName);

    void setEldMacAddress(String eldMacAddress);

    void setEldWifiApSsid(String eldWifiApSsid);

    void setEldWifiSsid(String eldWifiSsid);
}
