package com.cylerix.android.booming.utils;

/**
 * A model object that can make a full copy of itself (its nested objects copied too).
 */
public interface DeepCloneable {
    Object deepClone() throws CloneNotSupportedException;
}
