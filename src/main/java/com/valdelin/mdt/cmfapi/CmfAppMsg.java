package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Auxiliary class for Connectivity Manager interface.
 * This is class used internally by Connectivity Manager for communication between internal components.
 * This class is not used directly by Wireless WayBill application code.
 */
public class CmfAppMsg implements Parcelable {

    /**
     * Reference to a CMF Lmu Status structure
     */
    private CmfLmuStatus lmuStatus;

    /**
     * The type of CMF message
     */
    private int type;

    /**
     * The data for the message
     */
    private byte [] data;

    /**
     * Creates the CMF Application Message.
     */
    public CmfAppMsg() {
        // Starts with an empty status so getLmuStatus never returns null on a new message.
        lmuStatus =  new CmfLmuStatus();
    }

    /**
     * Gets the CMF LMU Status structure for CMF Application Message.
     *
     * @return the CMF LMU Status structure for CMF Application Message.
     */
    public CmfLmuStatus getLmuStatus() {
        return lmuStatus;
    }

    /**
     * Sets the CmfLmuStatus for CMF Application Message.
     *
     * @param lmuStatus instance of CmfLmuStatus
     */
    public void setLmuStatus(CmfLmuStatus lmuStatus) {
        this.lmuStatus = lmuStatus;
    }

    /**
     * Gets the CMF Application message type.
     *
     * @return the CMF Application message type.
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the CMF Application transfer message type.
     *
     * @param type int value
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the CMF Application message data.
     *
     * @return the CMF Application message data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets the CMF Application transfer message data.
     *
     * @param data byte array
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the parcel constructor exactly; Parcel has no field names.
        dest.writeParcelable(lmuStatus, flags);
        dest.writeInt(type);
        // A null array is written as length -1 and read back as null.
        dest.writeByteArray(data);
    }

    /**
     * Constructor that restores the object from a parcel
     */
    private CmfAppMsg(Parcel in) {
        // The class loader is needed because the nested object is written with its class name.
        lmuStatus = in.readParcelable(CmfLmuStatus.class.getClassLoader());
        type = in.readInt();
        // createByteArray allocates a new array, so a restored message never shares data with the
        // sender.
        data = in.createByteArray();
    }

    public static final Creator<CmfAppMsg> CREATOR = new Creator<CmfAppMsg>() {
        @Override
        public CmfAppMsg createFromParcel(Parcel in) {
            return new CmfAppMsg(in);
        }

        @Override
        public CmfAppMsg[] newArray(int size) {
            return new CmfAppMsg[size];
        }
    };
}
