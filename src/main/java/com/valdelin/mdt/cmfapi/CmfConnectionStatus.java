package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Auxiliary class for Connectivity Manager interface.
 * This is class used internally by Connectivity Manager for communication between internal components.
 * This class is not used directly by Wireless WayBill application code.
 */
public class CmfConnectionStatus implements  Parcelable {

    /**
     * the internal flag indicating if we are connected to LMU
     */
    private boolean connectedToLmu;
    /**
     * Reference to a CMF LMU Connection Status structure
     */
    public CmfLmuConnectionStatus lmuConnectionStatus;

    /**
     * Creates the CMF Connection status.
     */
    public CmfConnectionStatus() {
        // Starts with an empty LMU status so the public field is not null on a new object.
        lmuConnectionStatus =  new CmfLmuConnectionStatus();
    }

    /**
     * Is the CMF platform currently connected to an LMU
     * 
     * @return the boolean indicating if we are
     * connected to LMU or not.
     */
    public boolean isConnectedToLmu() {
        return connectedToLmu;
    }

    /**
     * Indicates if CMF platform is connected to an LMU (set by Connectivity Manager).
     * 
     * @param connected boolean value
     */
    public void setConnectedToLmu(boolean connected) {
        connectedToLmu = connected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer here, so the flag travels as one byte, 1 or 0.
        dest.writeByte((byte) (connectedToLmu ? 1 : 0));
        dest.writeParcelable(lmuConnectionStatus, flags);
    }

    /**
     * Constructor that restores the object from a parcel
     */
    protected CmfConnectionStatus(Parcel in) {
        // Any nonzero byte reads back as connected.
        connectedToLmu = in.readByte() != 0;
        lmuConnectionStatus = in.readParcelable(CmfLmuConnectionStatus.class.getClassLoader());
    }

    public static final Creator<CmfConnectionStatus> CREATOR = new Creator<CmfConnectionStatus>() {
        @Override
        public CmfConnectionStatus createFromParcel(Parcel in) {
            return new CmfConnectionStatus(in);
        }

        @Override
        public CmfConnectionStatus[] newArray(int size) {
            return new CmfConnectionStatus[size];
        }
    };
}
