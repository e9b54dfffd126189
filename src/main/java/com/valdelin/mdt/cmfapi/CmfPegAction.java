/*
 * Holds two bytes, a code and a modifier, and carries them through an Android Parcel.
 * writeToParcel writes the code, then the modifier. The public Parcel constructor, which CREATOR
 * calls, reads them back in that order.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfPegAction implements Parcelable {
    private byte actionCode;
    private byte actionModifier;

    public CmfPegAction() {

    }

    /**
     * The parameter named dest is the Parcel being read. Its two reads must match the two writes
     * in writeToParcel, code first.
     */
    public CmfPegAction(Parcel dest) {
        actionCode = dest.readByte();
        actionModifier = dest.readByte();
    }

    /**
     * getCode and setCode work on the field actionCode; getModifier and setModifier work on
     * actionModifier.
     */
    public byte getCode() {
        return actionCode;
    }

    public void setCode(byte actionCode) {
        this.actionCode = actionCode;
    }

    public byte getModifier() {
        return actionModifier;
    }

    public void setModifier(byte actionModifier) {
        this.actionModifier = actionModifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(actionCode);
        dest.writeByte(actionModifier);
    }

    public static final Creator<CmfPegAction> CREATOR = new Creator<CmfPegAction>() {
        public CmfPegAction createFromParcel(Parcel source) {
            return new CmfPegAction(source);
        }

        public CmfPegAction[] newArray(int size)
        {
            return new CmfPegAction[size];
        }
    };
}
