package com.solnonia.datatransfer.output;

import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hos.model.IUser;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;

import java.util.List;

/**
 * Read-only view of the driver, carrier, ELD and time data that the output code draws on. Each
 * getter is queried as needed, so an implementation should return values consistent with one
 * another for a single output.
 */
public interface IDataModel {

    /**
     * Records attributed to the driver, kept apart from the unidentified records below.
     */
    List<IDriverHistory> getDriverHistoryList();

    List<IDriverHistory> getUnidentifiedDriverHistoryList();

    String getDriverFirstName();

    String getDriverLastName();

    String getDriverSuffix();

    String getDriverUsername();

    String getMultiDayBasisUsed();

    boolean isExemptDriverConfig();

    String getShippingDocNumber();

    List<IUser> getUsers();

    RDateTime getCurrentDateTime();

    RLocalTime getStartTimeOfDay();

    String getCarrierName();

    String getCarrierUsDotNumber();

    String getEldId();

    String getEldAuthenticationValue();

    String getDriverLicenseNumber();

    String getDriverLicenseIssuingState();

    RTimeZone getTimezone();

    /**
     * Supplied whole by the implementation; no part of it is derived here.
     */
    String getNineDigitFileNameSuffix();

    String getEldRegistrationId();

    List<String> getTrailerNumbers();

    String getFileComment();

}
