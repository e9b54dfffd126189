package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * the class which represents the parameter sent back from LMU
 */

public class CmfLmuConfigParam implements Parcelable, Comparable<CmfLmuConfigParam> {

    // Used to reverse signed to unsigned
    private static final int BYTE_MASK = 0xff;

    /* Contains the Id of current params*/
    private int id;

    /* Contains the index of current params*/
    private byte index;

    /* Contains the data */
    private byte [] data;

    /**
     * Creates an empty Config param
     */
    public CmfLmuConfigParam() {
    }

    /**
     * setter for parameter id
     * 
     * @param id the id of the Config param to set
     */
    public void setID(int id) {
        this.id = id;
    }

    /**
     * setter for parameter index
     * 
     * @param index the index of the Config param to set
     */
    public void setIndex(byte index) {
        this.index = index;
    }

    /**
     * setter for parameter data
     * 
     * @param data the byte array to set as data of the Config param
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * getter for parameter id
     * 
     * @return the id of this parameter
     */
    public int getId() {
        return id;
    }

    /**
     * getter for parameter index
     * 
     * @return the index of this parameter
     */
    public byte getIndex() {
        return index;
    }

    /**
     * getter for parameter data
     * 
     * @return the byte array for the parameters data
     */
    public byte [] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte(index);
        dest.writeByteArray(data);
    }

    /**
     * Constructor that restores the object from a parcel
     */
    protected CmfLmuConfigParam(Parcel in) {
        this.id = in.readInt();
        this.index = in.readByte();
        this.data = in.createByteArray();
    }

    public static final Creator<CmfLmuConfigParam> CREATOR = new Creator<CmfLmuConfigParam>() {
        @Override
        public CmfLmuConfigParam createFromParcel(Parcel in) {
            return new CmfLmuConfigParam(in);
        }

        @Override
        public CmfLmuConfigParam[] newArray(int size) {
            return new CmfLmuConfigParam[size];
        }
    };

    /**
     * Returns a string representation of this {@code CmfLmuConfigParam}.
     *
     * @return a printable representation of this {@code CmfLmuConfigParam}.
     */
    @Override
    public String toString() {
        // Masking shows the index as 0 to 255 instead of a negative signed byte.
        return "Id " + this.id + ", index " + (0xff & this.index);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id and index are hashed, matching equals, which ignores data.
        result = prime * result + (id );
        // The signed index is used here; that is fine because equals also compares the raw byte.
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CmfLmuConfigParam)) {
            return false;
        }
        CmfLmuConfigParam other = (CmfLmuConfigParam) obj;
        // Two params with the same id and index are equal whatever their data, so a TreeSet keeps
        // only one of them.
        if (this.id != other.id) {
            return false;
        }

        if (this.index != other.index) {
            return false;
        }

        return true;
    }

    @Override
    public int compareTo(CmfLmuConfigParam other) {
        // Subtraction can overflow for ids far apart in sign, giving the wrong order; ids are
        // assumed to be small.
        int id = this.id - other.id;
        if(id != 0) {
            return id; }
        // don't compare the raw bytes since they are signed
        return (this.index & BYTE_MASK) - (other.index & BYTE_MASK);
    }

}
