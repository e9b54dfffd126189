/*
 * Carries a single boolean through an Android Parcel. writeToParcel encodes it as the int 1 or 0,
 * and the Parcel constructor that CREATOR calls decodes it back into a boolean.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfNavigationInfo implements Parcelable {
    private boolean isNavigationAppInstalled;

    /**
     * The flag starts out false until the setter is called.
     */
    public CmfNavigationInfo() {

    }

    public boolean isNavigationAppInstalled() {
        return isNavigationAppInstalled;
    }

    public void setNavigationAppInstalled(boolean navigationAppInstalled) {
        isNavigationAppInstalled = navigationAppInstalled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a full int rather than a byte, so the reader must consume an int at
        // this position.
        dest.writeInt(isNavigationAppInstalled ? 1 : 0);
    }

    protected CmfNavigationInfo(Parcel in) {
        // Any nonzero int decodes as true, not only 1.
        isNavigationAppInstalled = in.readInt() != 0;
    }

    public static final Creator<CmfNavigationInfo> CREATOR = new Creator<CmfNavigationInfo>() {
        @Override
        public CmfNavigationInfo createFromParcel(Parcel in) {
            return new CmfNavigationInfo(in);
        }

        @Override
        public CmfNavigationInfo[] newArray(int size) {
            return new CmfNavigationInfo[size];
        }
    };
}
