/*
 * A mutable record of fifteen numeric fields, each with a plain getter and setter, that can be
 * passed through an Android Parcel. writeToParcel flattens the fields into the Parcel one after
 * another. CREATOR rebuilds an object by calling the protected Parcel constructor, which reads the
 * values back field by field. The no-argument constructor is for filling the object through its
 * setters before it is sent.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfLmuStatus implements Parcelable {
    private long updateTime;
    private long fixTime;
    private int latitude;
    private int longitude;
    private int altitude;
    private long speed;
    private int heading;
    private int satellites;
    /**
     * fixStatus, commState, inputs and unitStatus are Java bytes, which are signed, so a raw value
     * of 200 stored here reads back from its getter as -56.
     */
    private byte fixStatus;
    private int carrier;
    private int rssi;
    private byte commState;
    private int hdop;
    private byte inputs;
    private byte unitStatus;

    /**
     * Leaves every field at zero, so any value that is never set is sent as 0.
     */
    public CmfLmuStatus() {

    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getFixTime() {
        return fixTime;
    }

    public void setFixTime(long fixTime) {
        this.fixTime = fixTime;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getHeading() {
        return heading;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public int getSatellites() {
        return satellites;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public byte getFixStatus() {
        return fixStatus;
    }

    public void setFixStatus(byte fixStatus) {
        this.fixStatus = fixStatus;
    }

    public int getCarrier() {
        return carrier;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte getCommState() {
        return commState;
    }

    public void setCommState(byte commState) {
        this.commState = commState;
    }

    public int getHdop() {
        return hdop;
    }

    public void setHdop(int hdop) {
        this.hdop = hdop;
    }

    public byte getInputs() {
        return inputs;
    }

    public void setInputs(byte inputs) {
        this.inputs = inputs;
    }

    public byte getUnitStatus() {
        return unitStatus;
    }

    public void setUnitStatus(byte unitStatus) {
        this.unitStatus = unitStatus;
    }

    @Override
    public int describeContents() {
        // Zero means none of the contents are file descriptors that would need special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores bare values without names or tags, so the protected constructor has to
        // read the fields in this order and with these widths. Adding or moving a field in one
        // method alone shifts every value read after it.
        dest.writeLong(updateTime);
        dest.writeLong(fixTime);
        dest.writeInt(latitude);
        dest.writeInt(longitude);
        dest.writeInt(altitude);
        dest.writeLong(speed);
        dest.writeInt(heading);
        dest.writeInt(satellites);
        dest.writeByte(fixStatus);
        dest.writeInt(carrier);
        dest.writeInt(rssi);
        dest.writeInt(commState);
        dest.writeInt(hdop);
        dest.writeByte(inputs);
        dest.writeByte(unitStatus);
    }

    /**
     * Called only through CREATOR, and it consumes the Parcel from its current position. Each read
     * has to line up with the write at the same position in writeToParcel.
     */
    protected CmfLmuStatus(Parcel in) {
        updateTime = in.readLong();
        fixTime = in.readLong();
        latitude = in.readInt();
        longitude = in.readInt();
        altitude = in.readInt();
        speed = in.readLong();
        heading = in.readInt();
        satellites = in.readInt();
        fixStatus = in.readByte();
        carrier = in.readInt();
        rssi = in.readInt();
        commState = in.readByte();
        hdop = in.readInt();
        inputs = in.readByte();
        unitStatus = in.readByte();
    }

    /**
     * Android finds this static field by its exact name CREATOR when it rebuilds the object, so it
     * must stay public, static and named this way.
     */
    public static final Creator<CmfLmuStatus> CREATOR = new Creator<CmfLmuStatus>() {
        @Override
        public CmfLmuStatus createFromParcel(Parcel in) {
            return new CmfLmuStatus(in);
        }

        @Override
        public CmfLmuStatus[] newArray(int size) {
            // Returns an array of nulls of the requested size; Parcel fills it when it reads a
            // typed array of these objects.
            return new CmfLmuStatus[size];
        }
    };
}
