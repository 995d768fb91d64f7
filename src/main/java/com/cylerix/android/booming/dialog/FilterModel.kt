/*
 * 本地滤镜 model that can be passed between Android components as a Parcelable. The secondary
 * constructor reads fields in exactly the order writeToParcel writes them. Any change to one side
 * must be mirrored in the other.
 */
package com.cylerix.android.booming.dialog

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * @Description 本地滤镜Model
 */
@SuppressLint("ParcelCreator")
data class FilterModel(
  val id: Int,
  val gcsUrl: String,
  var localPath: String?,
  val imageUrl: String,
  val name: String,
  val vip: Boolean,
  var select: Boolean
) : Parcelable {

  companion object CREATOR : Parcelable.Creator<FilterModel> {
    /**
     * Lives on the companion object, so one value is shared by every instance and is never written
     * to a parcel.
     */
    var defaultIndex = -1

    override fun createFromParcel(parcel: Parcel): FilterModel =
      FilterModel(parcel)

    override fun newArray(size: Int): Array<FilterModel?> =
      arrayOfNulls(size)
  }


  /**
   * level, scale and isLoaded sit in the class body, so equals, hashCode, copy and toString ignore
   * them.
   */
  var level = 100

  var scale = 100F

  var isLoaded = false

  /**
   * Because readString() is wrapped in toString(), a null string read here becomes the text "null"
   * rather than null; localPath alone keeps null.
   */
  constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readString().toString(),
    parcel.readString(),
    parcel.readString().toString(),
    parcel.readString().toString(),
    parcel.readByte() != 0.toByte(),
    parcel.readByte() != 0.toByte()
  ) {
    level = parcel.readInt()
    scale = parcel.readFloat()

    isLoaded = parcel.readByte() != 0.toByte()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeString(gcsUrl)
    parcel.writeString(localPath)
    parcel.writeString(imageUrl)
    parcel.writeString(name)
    parcel.writeByte(if (vip) 1 else 0)
    parcel.writeByte(if (select) 1 else 0)
    parcel.writeInt(level)
    parcel.writeFloat(scale)

    parcel.writeByte(if (isLoaded) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }
}
