package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.TreeSet;

/**
 * the class hold current PTC paremters
 */

public class CmfLmuParams implements Parcelable {

    /* Contains the current params*/
    private TreeSet<CmfLmuConfigParam> paramSet;

    /**
     * One LMU message allows 1450 bytes; each param counts its data plus a 5 byte header.
     */
    private static final int LMU_MSG_MAX_PACKAGE_SIZE = 1450;
    private static final int LMU_MSG_PARAMS_HEADER_SIZE = 5;

    /**
     * Creates the CMF Lmu Params
     */
    public CmfLmuParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only as many params as fit into one LMU message are written
        Parcel paramSetParcel = Parcel.obtain();
        // Params are taken in TreeSet order, sorted by id then unsigned index, so the cut always
        // drops the highest ones.
        int totalSize = 0;
        int size;
        final  int headerSize = LMU_MSG_PARAMS_HEADER_SIZE;
        int paramCount = 0;
        // paramSet must be set before writing; a new object leaves it null.
        for(CmfLmuConfigParam param : paramSet) {
            size = (param.getData() == null) ? 0 : param.getData().length;
            size += headerSize;
            totalSize += size;
            // Stops at the first param that would overflow; later smaller ones are not tried.
            // Example: 1440 bytes used plus a 12 byte param gives 1452, so it and the rest are
            // dropped.
            if(totalSize > LMU_MSG_MAX_PACKAGE_SIZE) {
                break;
            }
            paramSetParcel.writeParcelable(param, 0);
            paramCount++;
        }
        // The count goes first so the reader knows how many params follow.
        dest.writeInt(paramCount);
        // The params are staged in a separate parcel because the count is only known after the
        // loop.
        dest.appendFrom(paramSetParcel, 0, paramSetParcel.dataSize());
        paramSetParcel.recycle();

    }

    /**
     * Constructor that restores the object from a parcel
     */
    protected CmfLmuParams(Parcel in) {
        int paramCount = in.readInt();
        paramSet = new TreeSet<CmfLmuConfigParam>();
        ClassLoader cl = CmfLmuConfigParam.class.getClassLoader();
        CmfLmuConfigParam param;
        for(int i = 0; i < paramCount; i++)
        {
           param =  in.readParcelable(cl);
           // Duplicate id and index pairs collapse into one entry here.
           paramSet.add(param);
        }
    }

    /**
     * getter for property set
     * @return internal property set
     */
    public TreeSet<CmfLmuConfigParam> getParamSet() {
        return paramSet;
    }

    /**
     * setter for property set
     * @param set property set used to set the internal property set
     */
    public void setParamSet(TreeSet<CmfLmuConfigParam> set) {
        paramSet = set;
    }

    public static final Creator<CmfLmuParams> CREATOR = new Creator<CmfLmuParams>() {
        @Override
        public CmfLmuParams createFromParcel(Parcel in) {
            return new CmfLmuParams(in);
        }

        @Override
        public CmfLmuParams[] newArray(int size) {
            return new CmfLmuParams[size];
        }
    };
}
