package com.cylerix.android.booming.utils;

/**
 * A model object that can make a full copy of itself (its nested objects copied too); its
 * clone() starts from Object.clone, so it is Cloneable.
 */
public interface DeepCloneable extends Cloneable {
    Object deepClone() throws CloneNotSupportedException;
}
