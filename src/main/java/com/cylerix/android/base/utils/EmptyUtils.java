package com.cylerix.android.base.utils;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * A utility method to determine if an object considered as empty or not.
 * <pre>
 *     "not empty" - Determine if an object is considered to be not empty.
 *
 *     "empty" - Determine if an object is considered to be empty.
 * </pre>
 */
public final class EmptyUtils {

    /**
     * Null, and any recognised text or container with no elements, count as empty. Any other
     * object, such as an Integer, is never empty.
     */
    @SuppressWarnings("unchecked,rawtypes")
    public static boolean isEmpty2(Object object) {
        if (object == null)
            return true;

        if (object.getClass().isArray() && Array.getLength(object) == 0)
            return true;
        if (object instanceof CharSequence && object.toString().length() == 0)
            return true;
        if (object instanceof Collection && ((Collection) object).isEmpty())
            return true;
        if (object instanceof Map && ((Map) object).isEmpty())
            return true;
        if (object instanceof androidx.collection.SimpleArrayMap && ((androidx.collection.SimpleArrayMap) object).isEmpty())
            return true;
        if (object instanceof SparseArray && ((SparseArray) object).size() == 0)
            return true;
        if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0)
            return true;
        if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0)
            return true;
        // SparseLongArray exists only from API 18 and LongSparseArray from API 16, hence the
        // version checks before those classes are touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0)
            return true;
        if (object instanceof androidx.collection.LongSparseArray && ((androidx.collection.LongSparseArray) object).size() == 0)
            return true;
        //noinspection RedundantIfStatement
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0)
            return true;

        return false;
    }

    /**
     * Return whether the given CharSequence is not null or empty.
     *
     * @param str The CharSequence.
     * @return if object is not null and not empty
     */
    public static boolean isNotEmpty(final CharSequence str) {
        return !isEmpty3(str);
    }

    /**
     * Return whether the given CharSequence is null or empty.
     *
     * @param str The CharSequence.
     * @return if object is null or empty
     */
    public static boolean isEmpty3(final CharSequence str) {
        // Only zero length counts as empty, so a string of spaces such as " " is not empty.
        return str == null || str.toString().length() == 0;
    }
}
