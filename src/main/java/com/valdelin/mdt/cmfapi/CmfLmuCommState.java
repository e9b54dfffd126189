package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Auxiliary class for Connectivity Manager interface.
 * This is class used internally by Connectivity Manager for communication between internal components.
 * This class is not used directly by Wireless WayBill application code.
 */
public class CmfLmuCommState implements Parcelable{

    /**
     * Bit masks over commState; bit 0 is the lowest bit, so for example 0x05 means comm available
     * plus data service.
     */
    final byte COMM_AVAILABLE = 1 << 0;
    final byte NETWORK_SERVICE = 1 << 1;
    final byte DATA_SERVICE = 1 << 2;
    final byte COMM_CONNECTED = 1 << 3;
    final byte VOICE_CALL = 1 << 4;
    final byte ROAMING = 1 << 5;

    /**
     * LMU's communications state as bit flags (see the masks above)
     */
    private byte commState;

    /**
     * Creates the CMF LMU Communications State.
     */
    public CmfLmuCommState() {
    }

    /**
     * Getter for Communications State
     * @return byte with Communications State
     */
    public byte getCommState() {
        return  commState;
    }

    /**
     * Setter for Communications State
     * @param commState byte Communications State
     */
    public void setCommState(byte commState) {
        this.commState = commState;
    }

    /**
     * Is the LMU modem available
     * @return boolean indicating if the LMU modem is available
     */
    public boolean isCommAvailable() {
        // Each test checks one bit only; the other bits do not affect the result.
        return (commState & COMM_AVAILABLE) == COMM_AVAILABLE;
    }

    /**
     * Does the LMU modem have Network service
     * @return boolean indicating if the LMU modem has service
     */
    public boolean isNetworkServiceAvailable() {
        return (commState & NETWORK_SERVICE) == NETWORK_SERVICE;
    }

    /**
     * Does the LMU modem have Data service for connection to the server
     * @return boolean indicating if the LMU modem has Data service
     */
    public boolean isDataServiceAvailable() {
        return (commState & DATA_SERVICE) == DATA_SERVICE;
    }

    /**
     * Is the LMU modem phone connected to cell network for communication with server
     * This return doesn't guarantee that LMU is already connected to Server
     *
     * @return boolean indicating if the LMU modem has connection to cell network
     */
    public boolean isCommConnected() {
        return (commState & COMM_CONNECTED) == COMM_CONNECTED;
    }

    /**
     * Is there a voice call currently on the LMU modem's phone
     * @return boolean indicating if there is a voice call on the LMU modem
     */
    public boolean isVoiceCallOn() {
        return (commState & VOICE_CALL) == VOICE_CALL;
    }

    /**
     * Is LMU modem Network roaming enabled
     * @return boolean indicating if the LMU modem Network roaming enabled
     */
    public boolean isRoamingOn() {
        return (commState & ROAMING) == ROAMING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole flag byte travels as is, so unknown high bits survive a round trip.
        dest.writeByte(commState);
    }

    /**
     * Constructor that restores the object from a parcel
     */
    protected CmfLmuCommState(Parcel in) {
        commState = in.readByte();
    }

    public static final Creator<CmfLmuCommState> CREATOR = new Creator<CmfLmuCommState>() {
        @Override
        public CmfLmuCommState createFromParcel(Parcel in) {
            return new CmfLmuCommState(in);
        }

        @Override
        public CmfLmuCommState[] newArray(int size) {
            return new CmfLmuCommState[size];
        }
    };
}
