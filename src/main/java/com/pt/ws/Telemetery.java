/*
 * Holds one immutable, serializable vehicle telemetry sample, which TelemeteryMgt converts to JSON
 * with Gson and posts. Its identity for equals and hashCode is the id alone.
 */
package com.pt.ws;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

public class Telemetery implements Serializable {
    private static final long serialVersionUID = 1L;
    public final Long id;
    public final String bdMAC;
    public final String serial;
    public final BigDecimal latitude;
    public final BigDecimal longitude;
    public final Long heading;
    public final Long odometer;
    public final String extra;
    public final String createdOn;
    public final String type;
    public final String mvi;
    public final String bvi;

    /**
     * Builds a placeholder sample with zero position, heading and odometer, the current time, type
     * "PERIODIC" and mvi/bvi set to "?,0".
     */
    public Telemetery() {
        id = 0L;
        bdMAC = "";
        serial = "";
        latitude = new BigDecimal(0);
        longitude = new BigDecimal(0);
        heading = 0L;
        odometer = 0L;
        extra = "";
        // Timestamp.toString gives the JDBC format yyyy-mm-dd hh:mm:ss.fffffffff in the device's
        // local time zone.
        Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
        createdOn = ts.toString();
        type = "PERIODIC";
        mvi = "?,0";
        bvi = "?,0";
    }

    /**
     * Note that createdOn_ comes before extra_ here, which is the reverse of the field order, so
     * positional calls must follow this signature.
     */
    public Telemetery(final Long id_, final String bdMAC_, final String serial_, final BigDecimal latitude_, final BigDecimal longitude_,final Long heading_,
                      final Long odometer_, final String createdOn_, final String extra_, final String type_, final String mvi_, final String bvi_) {
        id = id_;
        bdMAC = bdMAC_;
        serial = serial_;
        latitude = latitude_;
        longitude = longitude_;
        heading = heading_;
        odometer = odometer_;
        extra = extra_;
        createdOn = createdOn_;
        type = type_;
        mvi = mvi_;
        bvi = bvi_;
    }

    /**
     * Copies every field except id from t_, sharing the same object references, so a stored sample
     * can be given a new id.
     */
    public Telemetery(final Long id_, final Telemetery t_) {
        id = id_;
        bdMAC = t_.bdMAC;
        serial = t_.serial;
        latitude = t_.latitude;
        longitude = t_.longitude;
        heading = t_.heading;
        odometer = t_.odometer;
        extra = t_.extra;
        createdOn = t_.createdOn;
        type = t_.type;
        mvi = t_.mvi;
        bvi = t_.bvi;
    }

    @Override
    public int hashCode() {
        // Uses only id, with null mapped to 0, which keeps it consistent with equals.
        int hashCode = 0;
        hashCode += (id != null ? id.hashCode() : 0);
        return hashCode;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Telemetery )) {
            return false;
        }
        Telemetery other = (Telemetery) object;
        // Two samples are equal when their ids match, including when both are null, whatever their
        // other fields hold; for example, two samples with id 0 are equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

}
