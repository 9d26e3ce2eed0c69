/*
 * Carries a document's paths and list details between screens as a Parcelable. The Parcel
 * constructor reads the fields in the order writeToParcel writes them: paths, title, name, date,
 * level, createTime.
 */
package com.xd.camera.llusorybeauty.dao

import android.os.Parcel
import android.os.Parcelable

/**
 * A document's pictures handed between screens: the paths, the title it is saved under (its type's
 * name), and the list item's name, date, level and creation time.
 */
class Photo(
    paths: List<String?>? = null,
    var title: String? = null,
    var name: String? = null,
    var date: String? = null,
    var level: Int = 0,
    var createTime: Long = 0
) : Parcelable {
    /**
     * Builds a new list without null entries, so later changes to the caller's list don't reach
     * it; for example, [a, null, b] becomes [a, b].
     */
    var paths: MutableList<String>? = paths?.filterNotNull()?.toMutableList()

    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readInt(), parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(paths)
        parcel.writeString(title)
        parcel.writeString(name)
        parcel.writeString(date)
        parcel.writeInt(level)
        parcel.writeLong(createTime)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel) = Photo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
    }
}
