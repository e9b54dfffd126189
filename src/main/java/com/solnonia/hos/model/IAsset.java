package com.solnonia.hos.model;

import com.solnonia.hos.model.impl.AssetType;
import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hos.model.impl.RegulationMode;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.RDateTime;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Asset records are Serializable, so every implementation and each field type it holds must also
 * serialize.
 */
public interface IAsset extends IModel, IEldConn, Serializable {
    AssetType getAssetType();

    RDateTime getDeactivatedAt();

    RDateTime getDeletedAt();

    String getFirmwareVersion();

    List<Long> getFormIds();

    GpsSource getGpsSource();

    long getHomeTerminalId();

    String getLicensePlate();

    RStateCountry getLicensePlateState();

    String getName();

    /**
     * The offset is in kilometres, regardless of the unit shown to the user.
     */
    double getOdometerOffsetKm();

    RegulationMode getRegulationMode();

    boolean getUseGpsOdometer();

    boolean getUseManualEngineHours();

    boolean getVbusConnectionRequired();

    String getVin();

    /**
     * Returns a raw array, so callers can change the returned contents.
     */
    long[] getVisibilitySetIds();

    boolean isActive();

    void setAssetType(AssetType assetType);

    void setDeletedAt(RDateTime deletedAt);

    void setFirmwareVersion(String firmwareVersion);

    void setGpsSource(GpsSource gpsSource);

    void setHomeTerminalId(long homeTerminalId);

    void setLicensePlate(String licensePlate);

    void setLicensePlateState(RStateCountry licensePlateState);

    void setName(String name);

    void setOdometerOffsetKm(double odometerOffsetKm);

    void setRegulationMode(RegulationMode regulationMode);

    void setUseGpsOdometer(boolean useGpsOdometer);

    void setUseManualEngineHours(boolean useManualEngineHours);

    void setVbusConnectionRequired(boolean vbusConnectionRequired);

    void setVin(String vin);

    /**
     * Returns an IAsset rather than void, so callers should use the returned value after applying
     * ELD key/value settings.
     */
    IAsset updateEldValues(Map<String, String> eldValues);
}
