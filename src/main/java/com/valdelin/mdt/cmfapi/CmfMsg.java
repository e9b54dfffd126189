/*
 * Pairs a one-byte id with a byte payload and carries both through an Android Parcel.
 * writeToParcel writes the id, then the array, and the private constructor that CREATOR calls
 * reads them back in that order.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfMsg implements Parcelable {
    private byte id;
    private byte[] data;

    public CmfMsg() {

    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        // Keeps the caller's array reference, not a copy, so later changes to that array show up
        // in this message.
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(id);
        // writeByteArray writes the length before the bytes, and -1 for null. createByteArray
        // reads that length back, so a null payload arrives as null.
        dest.writeByteArray(data);
    }

    private CmfMsg(Parcel source) {
        id = source.readByte();;
        data = source.createByteArray();
    }

    public byte getId() {
        return id;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public static final Creator<CmfMsg> CREATOR = new Creator<CmfMsg>() {
        public CmfMsg createFromParcel(Parcel source) {
            return new CmfMsg(source);
        }

        public CmfMsg[] newArray(int size)
        {
            return new CmfMsg[size];
        }
    };
}
