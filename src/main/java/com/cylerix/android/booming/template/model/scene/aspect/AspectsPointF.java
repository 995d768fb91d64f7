/*
 * Aspects of two-element float arrays holding x then y, with a factory and a clone that copies
 * each array.
 */
package com.cylerix.android.booming.template.model.scene.aspect;

import androidx.annotation.NonNull;

public class AspectsPointF extends Aspects<float[]> {

    @NonNull
    protected AspectsPointF clone() throws CloneNotSupportedException {
        AspectsPointF clone = (AspectsPointF) super.clone();
        // Each slot gets its own copy of its mutable array; a null slot throws
        // NullPointerException.
        clone.wide = wide.clone();
        clone.vertical = vertical.clone();
        clone.square = square.clone();
        return clone;
    }

    public static AspectsPointF create(float x, float y) {
        float[] floats = new float[]{x, y};
        AspectsPointF aspects = new AspectsPointF();
        // All three slots share this one array until clone copies them apart.
        aspects.wide = floats;
        aspects.vertical = floats;
        aspects.square = floats;
        return aspects;
    }
}
