/*
 * Aspects of Integer, with a factory that puts one int in all three slots and a clone that shares
 * the boxed values, which cannot change.
 */
package com.cylerix.android.booming.template.model.scene.aspect;

import androidx.annotation.NonNull;

public class AspectsInt extends Aspects<Integer> {
    @NonNull
    protected AspectsInt clone() throws CloneNotSupportedException {
        AspectsInt clone = (AspectsInt) super.clone();
        clone.wide = wide;
        clone.vertical = vertical;
        clone.square = square;
        return clone;
    }

    public static AspectsInt create(int i) {
        AspectsInt aspects = new AspectsInt();
        aspects.vertical = i;
        aspects.wide = i;
        aspects.square = i;
        return aspects;
    }
}
