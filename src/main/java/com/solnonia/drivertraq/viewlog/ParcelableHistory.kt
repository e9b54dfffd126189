/*
 * Carries a single history record id through a Parcel. writeToParcel and the Parcel constructor
 * must stay in step, each writing or reading exactly one long in the same order.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Parcel
import android.os.Parcelable

class ParcelableHistory(val id: Long) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableHistory> {
            override fun createFromParcel(parcel: Parcel) = ParcelableHistory(parcel)

            override fun newArray(size: Int): Array<ParcelableHistory?> = arrayOfNulls(size)
        }
    }
}
