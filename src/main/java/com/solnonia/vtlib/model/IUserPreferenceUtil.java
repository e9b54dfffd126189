package com.solnonia.vtlib.model;

import com.solnonia.hos.model.impl.OdometerUnits;
import com.solnonia.hos.model.impl.YardMovesTerminationType;
import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.RHosException;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;
import com.solnonia.vtlib.form.model.InspectorType;
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator;
import com.solnonia.vtlib.model.impl.LockScreenStyle;

import java.util.List;
import java.util.Set;

/**
 * Access to per-user settings. Setters change the stored preference, and registered listeners are
 * told about the change. A listener that is registered should later be unregistered so it is not
 * kept alive. Some settings have a getter only, so they are read-only through this interface.
 * Examples include the CDL fields, the country, the Mexico cycle, the display flags and the VBus
 * data sync flag.
 */
public interface IUserPreferenceUtil {
    long getUserServerId();

    Set<RHosException> getAvailableExceptions();

    Set<RCycle> getAvailableCycles();

    boolean isExemptDriver();

    /**
     * Latitude and longitude are stored separately. Callers should set both so the two values
     * describe the same point.
     */
    void setExceptionLatitude(double lat);

    void setExceptionLongitude(double lng);

    double getExceptionLatitude();

    double getExceptionLongitude();

    Set<RHosException> getHosExceptions();

    void setHosExceptions(Set<? extends RHosException> hosExceptions);

    /**
     * The increment is given in minutes.
     */
    void setGridViewEditIncrementMin(int minutes);

    int getGridViewEditIncrementMin();

    void setStartTimeOfDay(RLocalTime startTime);

    RLocalTime getStartTimeOfDay();

    boolean getWillPairOffSbPeriods();

    void setWillPairOffSbPeriods(boolean willPair);

    void setDriverSignature(String driverSignature);

    String getDriverSignature();

    RStateCountry getCdlIssuingState();

    String getCdlNumber();

    String getPin();

    void setPin(String pin);

    ROperatingZone getOperatingZone();

    void setOperatingZone(ROperatingZone operatingZone);

    void setHomeTerminalStreet(String value);

    String getHomeTerminalStreet();

    void setHomeTerminalCity(String value);

    String getHomeTerminalCity();

    void setHomeTerminalState(String state);

    String getHomeTerminalState();

    void setHomeTerminalZip(String zip);

    String getHomeTerminalZip();

    String getHomeTerminalFullAddress();

    /**
     * A general cycle is kept alongside the per-country cycles for the USA, Canada and Mexico.
     * Only the Mexico cycle has no setter.
     */
    RCycle getCycle();

    void setCycle(RCycle cycle);

    RCycle getCycleUsa();

    void setCycleUsa(RCycle cycle);

    RCycle getCycleCan();

    void setCycleCan(RCycle cycle);

    RCycle getCycleMex();

    RCargo getCargo();

    void setCargo(RCargo cargo);

    RCountry getCountry();

    boolean getShouldPerformIntrastateCheck();

    void setShouldPerformIntrastateCheck(boolean shouldPerformIntrastateCheck);

    boolean getKeepScreenOn();

    void setKeepScreenOn(boolean keepScreenOn);

    boolean getLogUncaughtExceptions();

    void setLogUncaughtExceptions(boolean logUncaughtExceptions);

    String getShippingDocsShipperCommodity();

    void setShippingDocsShipperCommodity(String shippingDocsShipperCommodity);

    String getShipmentDocsManifest();

    void setShipmentDocsManifest(String shipmentDocsManifest);

    boolean getAllowCycleChange();

    /**
     * Only a setter is declared here for this flag.
     */
    void setServerPasswordChange(boolean serverPasswordChange);

    boolean getAllowCarrierChange();

    boolean getEmailLogsOnCertify();

    void setEmailLogsOnCertify(boolean emailLogsOnCertify);

    OdometerUnits getOdometerUnits();

    void setOdometerUnits(OdometerUnits units);

    boolean getShouldSetBreakAlarm();

    void setShouldSetBreakAlarm(boolean setBreakAlarm);

    RTimeZone getHomeTerminalTimeZone();

    void setHomeTerminalTimeZone(RTimeZone tz);

    String getPdfSenderEmail();

    void setPdfSenderEmail(String pdfSenderEmail);

    String getPdfReceiverEmail();

    void setPdfReceiverEmail(String pdfReceiverEmail);

    boolean getShowPersonalConveyance();

    boolean getShowYardMoves();

    YardMovesTerminationType getYardMovesTerminationType();

    boolean getShowDriverLogs();

    RDuration getBreakDuration();

    void setBreakDuration(RDuration breakDuration);

    boolean getShowDebuggingFeatures();

    boolean getUse34HourRestart();

    AbstractPdfCreator.PdfGenerationMode getPdfGenerationMode();

    void setPdfGenerationMode(AbstractPdfCreator.PdfGenerationMode mode);

    boolean isDisplayTimeWithSeconds();

    void setDisplayTimeWithSeconds(boolean displayTimeWithSeconds);

    boolean isShowAllEvents();

    void setShowAllEvents(boolean showAllEvents);

    boolean isDriverEditingEnabled();

    boolean isEditDrivingTimeEnabled();

    void setEditDrivingTimeEnabled(boolean isEditDrivingTimeEnabled);

    boolean isCargoSecurementEnabled();

    void setCargoSecurementEnabled(boolean cargoSecurementEnabled);

    boolean isDebugCommandAlkon();

    void setDebugCommandAlkon(boolean debugCommandAlkon);

    int getAobrdSpeedThreshold();

    void setAobrdSpeedThreshold(int aobrdSpeedThreshold);

    boolean getCanSetAobrdSpeedThreshold();

    /**
     * Reloads the values from their source. Values read before this call may be out of date.
     */
    void reinitialize();

    /**
     * Listeners registered here are called when preferences change.
     */
    void registerUserPreferenceChangeListener(OnUserPreferenceChangeListener onUserPreferenceChangeListener);

    void unregisterUserPreferenceChangeListener(OnUserPreferenceChangeListener onUserPreferenceChangeListener);

    InspectorType getInspectorType();

    void setInspectorType(InspectorType inspectorType);

    long getCarrierId();

    void setCarrierId(long carrierId);

    void setVehicleAssetId(long vehicleAssetId);

    long getVehicleAssetId();

    /**
     * The ids in this list are trailer asset ids, not list positions.
     */
    List<Long> getAttachedTrailerIds();

    void setAttachedTrailerIds(List<Long> trailerAssetIds);

    LockScreenStyle getLockScreenStyle();

    void setLockScreenStyle(LockScreenStyle lockScreenStyle);

    boolean getTollRoad();

    void setTollRoad(boolean tollRoad);

    boolean isOffRoad();

    void setOffRoad(boolean isOffRoad);

    boolean getWorkOrderDisplayAllUsers();

    void setWorkOrderDisplayAllUsers(boolean workOrderDisplayAllUsers);

    boolean getWorkOrderDisplayClosed();

    void setWorkOrderDisplayClosed(boolean workOrderDisplayClosed);

    /**
     * The update interval is an int. The connection timeout below is a long, and it has only a
     * setter.
     */
    int getVbusUpdateInterval();

    void setVbusUpdateInterval(int vbusUpdateInterval);

    boolean getVbusDataSyncEnabled();

    boolean isStayAwake();

    boolean isLockScreenDisabled();

    void setLockScreenDisabled(boolean lockScreenDisabled);

    boolean isUse5thLineForException();

    void setUse5thLineForException(boolean use5thLineForException);

    void setVbusConnectionTimeout(long vbusConnectionTimeout);
}
