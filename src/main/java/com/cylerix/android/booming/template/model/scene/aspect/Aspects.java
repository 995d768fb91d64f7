/*
 * Holds one value of type T for each of three layouts, vertical, wide and square, and reads or
 * writes the slot chosen by an AspectsType code. Subclasses fix T and supply clone and a create
 * factory that puts one value in all three slots. Equality and hashing compare the three slots.
 */
package com.cylerix.android.booming.template.model.scene.aspect;

import com.cylerix.android.booming.utils.DeepCloneable;

import java.util.Objects;

public abstract class Aspects<T> implements DeepCloneable {
    public T vertical;
    public T wide;
    public T square;

    @Override
    public Object deepClone() throws CloneNotSupportedException {
        // clone() dispatches to the subclass override, so the depth of the copy is whatever that
        // subclass's clone gives.
        return clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Aspects<?> aspects = (Aspects<?>) o;
        return Objects.equals(this.vertical, aspects.vertical)
                && Objects.equals(this.wide, aspects.wide)
                && Objects.equals(this.square, aspects.square);
    }

    public T getByAspects(@AspectsType int type) {
        T t;
        switch (type) {
            case AspectsType.AS_VERTICAL:
                t = vertical;
                break;
            case AspectsType.AS_WIDE:
                t = wide;
                break;
            // Any code other than AS_VERTICAL (1) or AS_WIDE (2) lands here, so AS_SQUARE (4) and
            // an unlisted value such as 0 both return square.
            default:
                t = square;
        }
        return t;
    }

    @Override
    public int hashCode() {
        return Objects.hash(vertical, wide, square);
    }

    public void setByAspects(@AspectsType int type, T t) {
        switch (type) {
            case AspectsType.AS_VERTICAL:
                vertical = t;
                break;
            case AspectsType.AS_WIDE:
                wide = t;
                break;
            // Same fallback as getByAspects: any other code writes square.
            default:
                square = t;
        }
    }

    public void setFonstSizeByAspects(@AspectsType int type, T t) {
        switch (type) {
            case AspectsType.AS_VERTICAL:
                vertical = t;
                break;
            case AspectsType.AS_WIDE:
                wide = t;
                break;
            default:
                // Same fallback as setByAspects: any code other than 1 or 2 writes square.
                square = t;
        }
    }
}
