/*
 * Aspects of Float, with a factory that puts one float in all three slots and a clone whose copy
 * shares the boxed values, which cannot change.
 */
package com.cylerix.android.booming.template.model.scene.aspect;

import androidx.annotation.NonNull;

public class AspectsFloat extends Aspects<Float> {
    @NonNull
    protected AspectsFloat clone() throws CloneNotSupportedException {
        AspectsFloat clone = (AspectsFloat) super.clone();
        clone.wide = wide;
        clone.vertical = vertical;
        clone.square = square;
        return clone;
    }

    public static AspectsFloat create(float f) {
        AspectsFloat aspects = new AspectsFloat();
        aspects.vertical = f;
        aspects.wide = f;
        aspects.square = f;
        return aspects;
    }
}
