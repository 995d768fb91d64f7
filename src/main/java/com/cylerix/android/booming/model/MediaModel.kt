/*
 * Holds one media item's name, type and path plus scale and translation, and can be passed between
 * Android components as a Parcelable. The Parcel constructor must read fields in the order
 * writeToParcel writes them: three strings, then four floats.
 */
package com.cylerix.android.booming.model

import android.os.Parcel
import android.os.Parcelable

class MediaModel : Parcelable {

     val fileName : String?
     val mediaType : String?
     val mediaPath : String?

     var mScaleX = 0f
     var mScaleY = 0f
     var mTranslateX = 0f
     var mTranslateY = 0f

    constructor(fileName : String? = null, mediaType : String? = null, mediaPath: String? = null) {
        this.fileName = fileName
        this.mediaType = mediaType
        this.mediaPath = mediaPath
    }

    /**
     * The three strings go to the primary constructor first, so the floats are read after them;
     * reordering either side shifts every later value.
     */
    constructor(parcel : Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString()) {
        this.mScaleX = parcel.readFloat()
        this.mScaleY = parcel.readFloat()
        this.mTranslateX = parcel.readFloat()
        this.mTranslateY = parcel.readFloat()
    }

    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeString(this.fileName)
        parcel.writeString(this.mediaType)
        parcel.writeString(this.mediaPath)

        parcel.writeFloat(this.mScaleX)
        parcel.writeFloat(this.mScaleY)
        parcel.writeFloat(this.mTranslateX)
        parcel.writeFloat(this.mTranslateY)
    }

    override fun describeContents() : Int = 0

    /**
     * Android finds this object by the name CREATOR to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<MediaModel> {
        override fun createFromParcel(parcel : Parcel) : MediaModel {
            return MediaModel(parcel)
        }

        override fun newArray(size : Int) : Array<MediaModel?> {
            return arrayOfNulls(size)
        }
    }
}
