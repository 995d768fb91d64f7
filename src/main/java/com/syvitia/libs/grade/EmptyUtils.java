/*
 * Tests whether a value counts as empty. A value is empty if it is null, a zero-length array or
 * character sequence, or an empty collection, map, or one of the Android and androidx sparse or
 * simple array maps. The checks run in order and return at the first match. Any other object, and
 * any non-empty container, yields false.
 */
package com.syvitia.libs.grade;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Empty(空)工具类
 */
@Deprecated
public final class EmptyUtils {

    /**
     * 是否为空
     *
     * @param object 对象
     */
    public static boolean isEmpty4(Object object) {
        if (object == null) {
            return true;
        }

        // Works for arrays of any component type through reflection, so both new int[0] and new
        // String[0] give true.
        if (object.getClass().isArray() && Array.getLength(object) == 0) {// 数组
            return true;
        }

        // Length is taken from toString, so whitespace is not empty: a single space gives false.
        if (object instanceof CharSequence && object.toString().length() == 0) {// 字符序列
            return true;
        }

        if (object instanceof Collection && ((Collection) (object)).isEmpty()) {// 集合
            return true;
        }

        if (object instanceof Map && ((Map) (object)).isEmpty()) {// Map
            return true;
        }

        if (object instanceof SimpleArrayMap && ((SimpleArrayMap) object).isEmpty()) {// SimpleArrayMap
            return true;
        }

        if (object instanceof SparseArray && ((SparseArray) (object)).size() == 0) {// SparseArray
            return true;
        }

        if (object instanceof SparseBooleanArray && ((SparseBooleanArray) (object)).size() == 0) {// SparseBooleanArray
            return true;
        }

        if (object instanceof SparseIntArray && ((SparseIntArray) (object)).size() == 0) {// SparseIntArray
            return true;
        }

        // The platform sparse long array exists only from API 18, so the SDK test comes first and
        // the class is not touched on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && object instanceof SparseLongArray && ((SparseLongArray) (object)).size() == 0) {// SparseLongArray
            return true;
        }

        if (object instanceof androidx.collection.LongSparseArray && ((androidx.collection.LongSparseArray) object).size() == 0) {// androidx LongSparseArray
            return true;
        }

        // Same guard for the platform long-keyed sparse array, which exists from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && object instanceof LongSparseArray && ((LongSparseArray) (object)).size() == 0) {// LongSparseArray
            return true;
        }

        return false;
    }
}
