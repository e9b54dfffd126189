package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Helper class for Connectivity Manager to track connection status.
 * This class is not used directly by Wireless WayBill application code.
 */
public class CmfLmuConnectionStatus implements Parcelable {

    /**
     * Rssi value of the signal currently used by LMU
     * bit7: 0x1 - no service, 0x0 - in service
     * bits0~6: 0x0 to 0x7F = 0 to 127, =127 means value is unknown
     */
    private int rssi;
    /**
     * The LMU carrier ID, received at init(sent by LMU),
     * in cellular to distinguish different wireless environment.
     */
    private int carrier;
    /**
     * The LMU mobile ID string, received at init(sent by LMU)
     */
    private String lmuMobileId;

    /**
     * The LMU Communications State
     */
    public CmfLmuCommState commState;

    /**
     * Creates the CMF LMU Connection status.
     */
    public CmfLmuConnectionStatus() {
        // Starts with an empty comm state so the public field is not null on a new object.
        commState = new CmfLmuCommState();
    }

    /**
     * Gets the LMU carrier ID, received at LMU connection establishment process.
     *
     * @return the the LMU carrier ID, received at LMU connection establishment process.
     */
    public int getCarrier() {
        return carrier;
    }

    /**
     * Set the LMU carrier ID, received at LMU connection establishment process(set by ConnectivityManager).
     * @param value int carrier ID
     */
    public void setCarrier(int value) {
        carrier = value;
    }

    /**
     * Gets the LMU  Rssi.
     *
     *   bit7: 0x1 - no service, 0x0 - in service
     *   bits0~6: 0x0 to 0x7F = 0 to 127, 127 means value is unknown
     *
     * @return the LMU signal strength value.
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * Set the LMU signal strength value.
     *
     *  @param value int Rssi value
     */
    public void setRssi(int value) {
        // Example: 0x85 means bit 7 set, no service, with a level of 5; 0x7F means the level is
        // unknown.
        rssi = value;
    }

    /**
     * Gets the LMU ESN.
     *
     * @return the LMU ESN string.
     */
    public String getLmuMobileId() {
        return lmuMobileId;
    }

    /**
     * Set the LMU ESN.
     *
     * @param value the LMU ESN string (set by ConnectivityManager).
     */
    public void setLmuMobileId(String value) {
        lmuMobileId = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Carrier goes before rssi here and in the parcel constructor; both must keep the same
        // order.
        dest.writeInt(carrier);
        dest.writeInt(rssi);
        dest.writeParcelable(commState, flags);
        dest.writeString(lmuMobileId);
    }

    /**
     * Constructor that restores the object from a parcel
     */
    protected CmfLmuConnectionStatus(Parcel in) {
        carrier = in.readInt();
        rssi = in.readInt();
        // commState is nested as a Parcelable, so its class loader is passed to rebuild it.
        commState = in.readParcelable(CmfLmuCommState.class.getClassLoader());
        lmuMobileId = in.readString();
    }

    public static final Creator<CmfLmuConnectionStatus> CREATOR = new Creator<CmfLmuConnectionStatus>() {
        @Override
        public CmfLmuConnectionStatus createFromParcel(Parcel in) {
            return new CmfLmuConnectionStatus(in);
        }

        @Override
        public CmfLmuConnectionStatus[] newArray(int size) {
            return new CmfLmuConnectionStatus[size];
        }
    };
}
