package com.solnonia.hos.model;

import com.solnonia.hosrules.model.CanOffDutyDeferDay;
import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.RHosException;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.hosrules.time.RLocalDate;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;
import com.solnonia.vtlib.model.impl.UnlistedTrailer;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Dailies are Comparable, so sorted collections depend on compareTo and it should agree with
 * equals.
 */
public interface IDriverDaily extends Comparable<IDriverDaily>, IModel, Serializable {
    String getAndroidOsVersion();

    String getAndroidSoftwareVersion();

    CanOffDutyDeferDay getCanOffDutyDeferDay();

    RDateTime getCanPCLimitReachedTs();

    double getCanTotalPCDist();

    RCargo getCargo();

    String getCarrier();

    String getCarrierDotNumber();

    boolean getCertified();

    RDateTime getCertifyTimestamp();

    List<IUser> getCoDriverHistory();

    List<IUser> getCoDrivers();

    /**
     * Picks the cycle for one country, while the Can, Mex and Usa accessors read each country's
     * cycle directly.
     */
    RCycle getCycle(RCountry country);

    RCycle getCycleCan();

    RCycle getCycleMex();

    RCycle getCycleUsa();

    String getDriverFullName();

    String getExceptionRemarks();

    Set<RHosException> getExceptions();

    String getHomeTerminalAddress();

    RTimeZone getHomeTerminalTimeZone();

    String getIosOsVersion();

    String getIosSoftwareVersion();

    RLocalDate getLogDate();

    String getMainOfficeAddress();

    boolean getManualLog();

    ROperatingZone getOperatingZone();

    String getPdfToken();

    String getShippingDocsManifest();

    String getShippingDocsShipperCommodity();

    RLocalTime getStartTimeOfDay();

    RDuration getTotalDrivingHours();

    RDuration getTotalOffDutyHours();

    RDuration getTotalOnDutyNDHours();

    RDuration getTotalSleeperHours();

    RDuration getTotalWaitingAtWellSiteHours();

    List<IAsset> getTrailerHistory();

    List<IAsset> getTrailersAttached();

    List<UnlistedTrailer> getUnlistedTrailerHistory();

    List<UnlistedTrailer> getUnlistedTrailersAttached();

    boolean getUseGpsOdometer();

    long getUserServerId();

    String getUsername();

    IAsset getVehicle();

    List<IAsset> getVehicleHistory();

    void setAndroidOsVersion(String androidOsVersion);

    void setAndroidSoftwareVersion(String androidSoftwareVersion);

    void setCanOffDutyDeferDay(CanOffDutyDeferDay canOffDutyDeferDay);

    void setCanPCLimitReachedTs(RDateTime canPCLimitReachedTs);

    void setCanTotalPCDist(double canTotalPCDist);

    void setCargo(RCargo cargo);

    void setCarrier(String carrier);

    void setCarrierDotNumber(String carrierDotNumber);

    void setCertified(boolean certified);

    void setCertifyTimestamp(RDateTime certifyTimestamp);

    /**
     * Wildcard list setters accept lists of subtypes, but the getters return plain element types.
     */
    void setCoDriverHistory(List<? extends IUser> coDriverHistory);

    void setCoDrivers(List<? extends IUser> coDrivers);

    /**
     * Takes no country, so the country this cycle is stored under comes from the cycle value
     * itself.
     */
    void setCycle(RCycle cycle);

    void setCycleCan(RCycle cycleCan);

    void setCycleMex(RCycle cycleMex);

    void setCycleUsa(RCycle cycleUsa);

    void setDriverFullName(String driverFullName);

    void setExceptionRemarks(String exceptionRemarks);

    void setExceptions(Set<? extends RHosException> exceptions);

    void setHomeTerminalAddress(String homeTerminalAddress);

    void setHomeTerminalTimeZone(RTimeZone homeTerminalTimeZone);

    void setIosOsVersion(String iosOsVersion);

    void setIosSoftwareVersion(String iosSoftwareVersion);

    void setLogDate(RLocalDate logDate);

    void setMainOfficeAddress(String mainOfficeAddress);

    void setManualLog(boolean manualLog);

    void setOperatingZone(ROperatingZone operatingZone);

    void setPdfToken(String pdfToken);

    void setShippingDocsManifest(String shippingDocsManifest);

    void setShippingDocsShipperCommodity(String shippingDocsShipperCommodity);

    void setStartTimeOfDay(RLocalTime startTimeOfDay);

    void setTotalDrivingHours(RDuration totalDrivingHours);

    void setTotalOffDutyHours(RDuration totalOffDutyHours);

    void setTotalOnDutyNDHours(RDuration totalOnDutyNDHours);

    void setTotalSleeperHours(RDuration totalSleeperHours);

    void setTotalWaitingAtWellSiteHours(RDuration totalWaitingAtWellSiteHours);

    void setTrailerHistory(List<? extends IAsset> trailerHistory);

    /**
     * Unlike the history setters, this takes an exact List of IAsset with no wildcard.
     */
    void setTrailersAttached(List<IAsset> trailersAttached);

    void setUnlistedTrailerHistory(List<UnlistedTrailer> unlistedTrailerHistory);

    void setUnlistedTrailersAttached(List<UnlistedTrailer> unlistedTrailersAttached);

    void setUseGpsOdometer(boolean useGpsOdometer);

    void setUserServerId(long userServerId);

    void setUsername(String username);

    void setVehicle(IAsset vehicle);

    void setVehicleHistory(List<? extends IAsset> vehicleHistory);

    /**
     * Together with toStartOfDay this gives the daily's time bounds, derived from the log date,
     * the start time of day and the home terminal time zone.
     */
    RDateTime toEndOfDay();

    RDateTime toStartOfDay();
}
