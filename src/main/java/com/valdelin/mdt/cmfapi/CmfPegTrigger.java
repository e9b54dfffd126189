/*
 * Holds a single modifier byte and carries it through an Android Parcel as exactly one byte. The
 * public Parcel constructor reads it back, and CREATOR calls that constructor.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfPegTrigger implements Parcelable {
    private byte triggerModifier;

    public CmfPegTrigger() {

    }

    /**
     * Reads the one byte that writeToParcel writes; the parameter named dest is the Parcel being
     * read.
     */
    public CmfPegTrigger(Parcel dest) {
        triggerModifier = dest.readByte();
    }

    public byte getModifier() {
        return triggerModifier;
    }

    public void setModifier(byte triggerModifier) {
        this.triggerModifier = triggerModifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(triggerModifier);
    }

    public static final Creator<CmfPegTrigger> CREATOR = new Creator<CmfPegTrigger>() {
        public CmfPegTrigger createFromParcel(Parcel source) {
            return new CmfPegTrigger(source);
        }

        public CmfPegTrigger[] newArray(int size)
        {
            return new CmfPegTrigger[size];
        }
    };
}
