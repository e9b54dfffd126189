// Stand-in for the Geometris Whereqube library (com.geometris.wqlib), which no registry serves:
// only the members this app calls. No Whereqube service runs in this build, so the service is
// never initialized and never connects.
package com.geometris.wqlib;

import org.joda.time.DateTime;

public class GeoData {
    private String vin;
    private Double odometer = 0.0;
    private DateTime odometerTimestamp;
    private Double engTotalHours = 0.0;
    private DateTime engTotalHoursTimestamp;
    private Double engineRPM;
    private DateTime engineRpmTimestamp;
    private Double vehicleSpeed;
    private DateTime vehicleSpeedTimestamp;
    private Double latitude;
    private Double longitude;
    private Long gpsTime;
    private Integer protocol;
    private DateTime timeStamp;

    public String getVin() { return vin; }
    public Double getOdometer() { return odometer; }
    public DateTime getOdometerTimestamp() { return odometerTimestamp; }
    public Double getEngTotalHours() { return engTotalHours; }
    public DateTime getEngTotalHoursTimestamp() { return engTotalHoursTimestamp; }
    public Double getEngineRPM() { return engineRPM; }
    public DateTime getEngineRpmTimestamp() { return engineRpmTimestamp; }
    public Double getVehicleSpeed() { return vehicleSpeed; }
    public DateTime getVehicleSpeedTimestamp() { return vehicleSpeedTimestamp; }
    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public Long getGpsTime() { return gpsTime; }
    public Integer getProtocol() { return protocol; }
    public DateTime getTimeStamp() { return timeStamp; }
}
