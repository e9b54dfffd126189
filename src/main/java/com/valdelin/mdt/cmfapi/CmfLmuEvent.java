package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents the event sent from the LMU
 */

public class CmfLmuEvent implements Parcelable {

    /**
     * Time of the event according to GPS device.
     */
    private long updateTime;
    /**
     * The latitude coordinate in RAC coordinates.
     */
    private int latitude;
    /**
     * The longitude coordinate in RAC coordinates.
     */
    private int longitude;
    /**
     * The heading of the event in 0.1-degree steps.
     */
    private int heading;
    /**
     * The speed of the event in km/h.
     */
    private int speed;

    /**
     * Low four bits hold the satellite count, 0 to 15; the high four bits are status flags.
     */
    final byte SATELLITES_MASK = 0x0F;
    final byte GPS_INVALID_TIME = 0x1<<4;
    final byte GPS_INVALID_FIX = 0x1<<5;
    final byte GPS_LAST_KNOWN_FIX = 0x1<<6;
    /**
     * The cast is needed because 0x80 does not fit a signed byte; it becomes -128.
     */
    final byte GPS_HISTORIC_FIX = (byte) (0x1<<7);
    /**
     * Eight bit unsigned value containing the satellite count (low four bits)
     * as well as GPS receiver status flags (high four bits, see the masks above).
     */
    private byte fixAndSats;

    /**
     * Same low six bits as the LMU comm state, plus two GPS unit flags in the top bits.
     */
    final byte COMM_AVAILABLE = 1 << 0;
    final byte NETWORK_SERVICE = 1 << 1;
    final byte DATA_SERVICE = 1 << 2;
    final byte COMM_CONNECTED = 1 << 3;
    final byte VOICE_CALL = 1 << 4;
    final byte ROAMING = 1 << 5;
    final byte GPS_ANTENNA_ERR = 1 << 6;
    /**
     * Cast as with the historic fix flag, since bit 7 overflows a signed byte.
     */
    final byte GPS_TRACKING_OFF = (byte) (1 << 7);

    /**
     * Eight bit byte comm and unit status.
     * This field contains the communications state and unit
     * status as bit flags (see the masks above).
     */
    private byte commAndUnit;

    /**
     * Low six bits give the count, 0 to 63; the top two bits give the format.
     */
    final byte ACCUM_COUNT_MASK = 0x3f;
    final byte ACCUM_FORMAT_MASK = (byte) 0xc0;

    /**
     * The state contains the state of the input pins
     * on the LMU2000 for the accumulators, etc.
     * Bit 0 - 0 = Ignition Off, 1 = Ignition On
     * Bit 1 - Unused
     * Bit 2 - 0 = Access Off, 1 = Access On
     * Bit 3 - 0 = Alarm Off, 1 = Alarm On
     * Bit 4 - 0 = Standby, 1 = siren
     * Bit 5 - 0 = Unused, 1 = Immobilizer LED
     * Bit 6 - 0 = DCP Asleep, 1 = DCP Awake
     * Bit 7 - 0 = Mike off 1 = Panic/Mike on
     *      * Note: Always set the Panic bit to 1 if either the
     *      * panic button or the mike is on
     */
    private byte inputs;
    /**
     * The event code is used to identify the purpose of the
     * event being sent out.
     */
    private byte eventCode;
    /**
     * If position valid and returning accumulator information,
     * then lower 6 bits of this byte will be used to indicate up
     * to 63 accumulators information. The
     * accumulators will use the UINT accumulator format
     * as seen if accumulator mode 0x10000000 is configured. The
     * upper bits of this byte will be used to differentiate
     * 4 byte accumulators from 2 byte accumulators.
     * Bit 0-5 - Accumulator Count
     *      0 - no Accumulator
     *      1-63 Number of 16-bit accumulates to follow.
     * Bit6-7 - Accumulator Format
     *       0 16-bit Accumulators
     *       1 32-bit Accumulators
     *       2,3 unused
     */
    private byte accumCountAndFmt;

    /**
     * Include 32 bits accumulators, which has the accumulator (I/O event counters).
     */
    private int[] accums;

    /**
     * Creates the CMF LMU Event obj.
     */
    public CmfLmuEvent() {
    }

    /**
     * Getter for parameter 'UpdateTime'
     * 
     * @return value of parameter as long
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Setter for parameter 'UpdateTime'
     * 
     * @param value long value to set
     */
    public void setUpdateTime(long value) {
        updateTime = value;
    }

    /**
     * Getter for parameter 'Latitude'
     * The latitude coordinate in RAC coordinates.
     * 
     * @return value of parameter as int
     */
    public int getLatitude() {
        return latitude;
    }

    /**
     * Setter for parameter 'Latitude'
     * The latitude coordinate in RAC coordinates.
     * 
     * @param value integer value to set
     */
    public void setLatitude(int value) {
        latitude = value;
    }

    /**
     * Getter for parameter 'Longitude'
     * The longitude coordinate in RAC coordinates.
     * 
     * @return value of parameter as int
     */
    public int getLongitude() {
        return longitude;
    }

    /**
     * Setter for parameter 'Longitude'
     * The longitude coordinate in RAC coordinates.
     * 
     * @param value integer value to set
     */
    public void setLongitude(int value) {
        longitude = value;
    }

    /**
     * Getter for parameter 'Heading'
     * The heading of the event in 0.1-degree steps.
     * 
     * @return value of parameter as int
     */
    public int getHeading() {
        return heading;
    }

    /**
     * Setter for parameter 'Heading'
     * The heading of the event in 0.1-degree steps.
     * 
     * @param value integer value to set
     */
    public void setHeading(int value) {
        heading = value;
    }

    /**
     * Getter for parameter 'Speed'
     * The speed of the event in km/h.
     * 
     * @return value of parameter as int
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * Setter for parameter 'Speed'
     * The speed of the event in km/h.
     * 
     * @param value integer value to set
     */
    public void setSpeed(int value) {
        speed = value;
    }

    /**
     * Getter for parameter 'FixAndSats'
     * Eight bit unsigned value containing the satellite count and GPS status
     *
     * @return value of parameter as byte
     */
    public byte getFixAndSats() {
        return fixAndSats;
    }

    /**
     * Setter for parameters 'FixAndSats'
     * Eight bit unsigned value containing the satellite count and GPS status
     *
     * @param value byte to set
     */
    public void setFixAndSats(byte value) {
        fixAndSats = value;
    }

    /**
     * Getter for parameter 'Satellites' part of byte
     *
     * @return value of parameter as byte
     */
    public byte getSatellites() {
        // Example: 0x27 gives 7 satellites; the flag bits are dropped.
        return  (byte) (fixAndSats & SATELLITES_MASK);
    }

    /**
     * Is GPS Fix Time is valid
     * @return boolean indicating if GPS Fix Time is valid
     */
    public boolean isGpsFixTimeValid() {
        // The bit flags an invalid time, so the result is true when the bit is clear.
        return  (byte) (fixAndSats & GPS_INVALID_TIME) != GPS_INVALID_TIME;
    }

    /**
     * Is GPS Fix is valid
     * @return boolean indicating if GPS Fix is valid
     */
    public boolean isGpsFixValid() {
        // Inverted in the same way: a set bit means the fix is not valid.
        return  (byte) (fixAndSats & GPS_INVALID_FIX) != GPS_INVALID_FIX;
    }

    /**
     * Is GPS Fix is last known
     * @return boolean indicating if GPS Fix is last known
     */
    public boolean isGpsFixLastKnown() {
        return  (byte) (fixAndSats & GPS_LAST_KNOWN_FIX) == GPS_LAST_KNOWN_FIX;
    }

    /**
     * Is GPS Fix is historic or not
     * @return boolean indicating if GPS Fix is historic or not
     */
    public boolean isGpsFixHistoric() {
        // Comparing after the cast keeps both sides as -128 when bit 7 is set.
        return  (byte) (fixAndSats & GPS_HISTORIC_FIX) == GPS_HISTORIC_FIX;
    }

    /**
     * Getter for parameter 'CommAndUnit'
     *
     * @return value of parameter as byte
     */
    public byte getCommAndUnit() {
        return commAndUnit;
    }

    /**
     * Setter for parameters 'CommAndUnit'
     *
     * @param value byte to set
     */
    public void setCommAndUnit(byte value) {
        commAndUnit = value;
    }

    /**
     * Is comm available
     * @return boolean indicating if comm available
     */
    public boolean isCommAvailable() {
        return (commAndUnit & COMM_AVAILABLE) == COMM_AVAILABLE;
    }

    /**
     * Does network service available
     * @return boolean indicating if the network service available
     */
    public boolean isNetworkServiceAvailable() {
        return (commAndUnit & NETWORK_SERVICE) == NETWORK_SERVICE;
    }

    /**
     * Is data service available
     * @return boolean indicating if the data service available
     */
    public boolean isDataServiceAvailable() {
        return (commAndUnit & DATA_SERVICE) == DATA_SERVICE;
    }

    /**
     * Is comm is connected
     * @return boolean indicating if the comm is connected
     */
    public boolean isCommConnected() {
        return (commAndUnit & COMM_CONNECTED) == COMM_CONNECTED;
    }

    /**
     * Is voice call on
     * @return boolean indicating if the voice call on
     */
    public boolean isVoiceCallOn() {
        return (commAndUnit & VOICE_CALL) == VOICE_CALL;
    }

    /**
     * Is roaming on
     * @return boolean indicating if the roaming on
     */
    public boolean isRoamingOn() {
        return (commAndUnit & ROAMING) == ROAMING;
    }

    /**
     * Is gps antenna operational
     * @return boolean indicating if the gps antenna operational
     */
    public boolean isGpsAntennaOperational() {
        // The bit reports an antenna error, so operational means the bit is clear.
        return  (byte) (commAndUnit & GPS_ANTENNA_ERR) != GPS_ANTENNA_ERR;
    }

    /**
     * Is gps tracking on
     * @return boolean indicating if the gps tracking on
     */
    public boolean isGpsTrackingOn() {
        // The bit means tracking off, so tracking is on when the bit is clear.
        return  (byte) (commAndUnit & GPS_TRACKING_OFF) != GPS_TRACKING_OFF;
    }

    /**
     * Getter for parameter 'Inputs'
     * 
     * @return value of parameter as byte
     */
    public byte getInputs() {
        return inputs;
    }

    /**
     * Setter for parameter 'Inputs'
     * 
     * @param value byte value to set
     */
    public void setInputs(byte value) {
        inputs = value;
    }

    /**
     * Getter for parameter 'EventCode'
     * The event code is used to identify the purpose of the
     * event being sent out.
     * 
     * @return value of parameter as byte
     */
    public byte getEventCode() {
        return eventCode;
    }

    /**
     * Setter for parameter 'EventCode'
     * The event code is used to identify the purpose of the
     * event being sent out.
     * 
     * @param value first byte to set
     */
    public void setEventCode(byte value) {
        this.eventCode = value;
    }

    /**
     * Getter for parameter 'AccumCountAndFmt'
     * If position valid and returning accumulator information,
     * then lower 6 bits of this byte will be used to indicate up
     * to 63 accumulators information. The
     * accumulators will use the UINT accumulator format
     * as seen if accumulator mode 0x10000000 is configured. The
     * upper bits of this byte will be used to differentiate
     * 4 byte accumulators from 2 byte accumulators.
     *
     * @return value of parameter as byte
     */
    public byte getAccumCountAndFmt() {
        return accumCountAndFmt;
    }

    /**
     * Setter for parameter 'AccumCountAndFmt'
     * If position valid and returning accumulator information,
     * then lower 6 bits of this byte will be used to indicate up
     * to 63 accumulators information. The
     * accumulators will use the UINT accumulator format
     * as seen if accumulator mode 0x10000000 is configured. The
     * upper bits of this byte will be used to differentiate
     * 4 byte accumulators from 2 byte accumulators.
     *
     * @param value byte value to set
     */
    public void setAccumCountAndFmt(byte value) {
        accumCountAndFmt = value;
    }

    /**
     * Getter for parameter 'AccumCount' (get accums count)
     * If position valid and returning accumulator information,
     * then lower 6 bits of this byte will be used to indicate up
     * to 63 accumulators information.
     *
     * @return value of parameter as byte
     */
    public byte getAccumCount() {
        // Example: 0x45 gives a count of 5.
        return (byte) (accumCountAndFmt & ACCUM_COUNT_MASK);
    }

    /**
     * Getter for parameter 'AccumFormat'
     * differentiate
     * 4 byte accumulators from 2 byte accumulators.
     *
     * @return value of parameter as byte
     */
    public byte getAccumFormat() {
        // Masking first is required: a signed shift of the raw byte would carry the count bits
        // along.
        byte result = (byte) (accumCountAndFmt & ACCUM_FORMAT_MASK);
        // The shift is arithmetic on a signed value, so bit 7 set gives a negative result; 0x40
        // gives 1, but 0xC0 gives -1, not 3.
        return (byte) (result >> 6);
    }

    /**
     * Getter for parameter 'Accumulator'
     * Accumulator (I/O event counters).
     * If position valid and returning accumulator information,
     * then upper 2 bit of 'AccumCountAndFmt' will be used to indicate
     * which 32-bit accumulators will be written
     *
     * @return reference to array of int values
     */
    public int[] getAccums() {
        return accums;
    }

    /**
     * Setter for parameter 'Accumulator'
     * Accumulator (I/O event counters).
     * Should be send in an array matching the accumulator count
     *
     * @param value integers array to set
     */
    public void setAccums(int[] value) {
        // The array length is not checked against the accumulator count.
        accums = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order of writes must match the parcel constructor field by field.
        dest.writeLong(updateTime);
        dest.writeInt(latitude);
        dest.writeInt(longitude);
        dest.writeInt(heading);
        dest.writeInt(speed);
        dest.writeByte(fixAndSats);
        dest.writeByte(commAndUnit);
        dest.writeByte(inputs);
        dest.writeByte(eventCode);
        dest.writeByte(accumCountAndFmt);
        // A null accumulator array is written as length -1 and read back as null.
        dest.writeIntArray(accums);
    }

    /**
     * Protected constructor to restore object from Parcel
     * @param in - the Parcel object
     */
    protected CmfLmuEvent(Parcel in) {
        updateTime = in.readLong();
        latitude = in.readInt();
        longitude = in.readInt();
        heading = in.readInt();
        speed = in.readInt();
        fixAndSats = in.readByte();
        commAndUnit = in.readByte();
        inputs = in.readByte();
        eventCode = in.readByte();
        accumCountAndFmt = in.readByte();
        accums = in.createIntArray();
    }

    public static final Creator<CmfLmuEvent> CREATOR = new Creator<CmfLmuEvent>() {
        @Override
        public CmfLmuEvent createFromParcel(Parcel in) {
            return new CmfLmuEvent(in);
        }

        @Override
        public CmfLmuEvent[] newArray(int size) {
            return new CmfLmuEvent[size];
        }
    };
}
