/*
 * Carries paths and choice flags between screens as a Parcelable: writeToParcel writes paths,
 * title, path and the two flags as bytes, and the Parcel constructor must read them back in
 * exactly that order.
 */
package com.xd.camera.llusorybeauty.bean

import android.os.Parcel
import android.os.Parcelable

/** A set of pictures handed between screens: the paths of a document, or one picked picture. */
class HMPhotoAlbumBean() : Parcelable {
    var paths: MutableList<String>? = null
    var title: String? = null
    var path: String? = null
    var isChoose = false
    var isShowChoose = false

    constructor(parcel: Parcel) : this() {
        // A null list written by writeStringList reads back as null.
        paths = parcel.createStringArrayList()
        title = parcel.readString()
        path = parcel.readString()
        // Any nonzero byte reads as true, though writeToParcel writes only 1 or 0.
        isChoose = parcel.readByte() != 0.toByte()
        isShowChoose = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(paths)
        parcel.writeString(title)
        parcel.writeString(path)
        parcel.writeByte(if (isChoose) 1 else 0)
        parcel.writeByte(if (isShowChoose) 1 else 0)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so the platform can find it when it unparcels the class.
     */
    companion object CREATOR : Parcelable.Creator<HMPhotoAlbumBean> {
        override fun createFromParcel(parcel: Parcel) = HMPhotoAlbumBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<HMPhotoAlbumBean>(size)
    }
}
