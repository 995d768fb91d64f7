/*
 * Describes one media clip in a scene: identity, insertion index, start time, per-aspect scale and
 * center, type, source and filter URLs, and stretch and offset values. It gives value equality,
 * deep cloning of its Aspects fields, and Parcelable transfer of its scalar fields; writeToParcel
 * and the Parcel constructor must keep one field order.
 */
package com.cylerix.android.booming.template.model.scene.attr;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerix.android.booming.dialog.FilterModel;
import com.cylerix.android.booming.template.model.scene.aspect.AspectsFloat;
import com.cylerix.android.booming.template.model.scene.aspect.AspectsPointF;
import com.cylerix.android.booming.utils.DeepCloneable;

import java.util.Objects;

public class ClipAttr implements Attr, DeepCloneable, Parcelable {
    public String id;
    public int sceneInsertIndex;
    public long startTime;
    public AspectsFloat scaleX;
    public AspectsFloat scaleY;
    public String type;
    public AspectsPointF center;
    public String url;
    public FilterModel filterModel;
    public int temporaryIndex;
    @Nullable
    public String filterUrl;
    public boolean isDefault = false;

    // 设置拉伸属性
    public float mediaScaleX = 1f;
    public float mediaScaleY = 1f;
    /**
     * Together with the scale factors above, which start at 1, these zero offsets are the identity
     * values.
     */
    public float translateX = 0f;
    public float translateY = 0f;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClipAttr clipAttr = (ClipAttr) o;
        return sceneInsertIndex == clipAttr.sceneInsertIndex
                && startTime == clipAttr.startTime
                && Objects.equals(id, clipAttr.id)
                && Objects.equals(url, clipAttr.url)
                && Objects.equals(scaleX, clipAttr.scaleX)
                && Objects.equals(scaleY, clipAttr.scaleY)
                && Objects.equals(center, clipAttr.center)
                && Objects.equals(filterUrl, clipAttr.filterUrl);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects get equal hashes.
        return Objects.hash(id, sceneInsertIndex, startTime, url, scaleX, scaleY, center, filterUrl);
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: id, index, start time, type, url, four stretch
        // floats, filterUrl; the Parcel constructor must read a new field at the same position.
        dest.writeString(this.id);
        dest.writeInt(this.sceneInsertIndex);
        dest.writeLong(this.startTime);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeFloat(this.mediaScaleX);
        dest.writeFloat(this.mediaScaleY);
        dest.writeFloat(this.translateX);
        dest.writeFloat(this.translateY);
        dest.writeString(this.filterUrl);
    }

    /**
     * Leaves every field at its declared default.
     */
    public ClipAttr() {
    }

    protected ClipAttr(Parcel in) {
        // Reads mirror writeToParcel exactly; any mismatch shifts every later value.
        this.id = in.readString();
        this.sceneInsertIndex = in.readInt();
        this.startTime = in.readLong();
        this.type = in.readString();
        this.url = in.readString();
        this.mediaScaleX = in.readFloat();
        this.mediaScaleY = in.readFloat();
        this.translateX = in.readFloat();
        this.translateY = in.readFloat();
        this.filterUrl = in.readString();
    }

    @NonNull
    protected ClipAttr clone() throws CloneNotSupportedException {
        // Object.clone copies every field shallowly, including filterModel, which stays shared
        // with the original.
        ClipAttr clone = (ClipAttr) super.clone();
        clone.id = id;
        clone.url = url;
        clone.startTime = startTime;
        clone.filterUrl = filterUrl;
        clone.sceneInsertIndex = sceneInsertIndex;
        // Aspects fields are replaced with their own deep copies; scaleX, scaleY and center must
        // be non-null or this throws NullPointerException.
        clone.scaleX = (AspectsFloat) scaleX.deepClone();
        clone.scaleY = (AspectsFloat) scaleY.deepClone();
        clone.center = (AspectsPointF) center.deepClone();
        return clone;
    }

    @Override
    public ClipAttr deepClone() throws CloneNotSupportedException {
        // Narrows the return type to ClipAttr so callers need no cast.
        return clone();
    }

    /**
     * Required by Parcelable to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ClipAttr> CREATOR = new Parcelable.Creator<ClipAttr>() {
        @Override
        public ClipAttr createFromParcel(Parcel source) {
            return new ClipAttr(source);
        }

        @Override
        public ClipAttr[] newArray(int size) {
            return new ClipAttr[size];
        }
    };
}
