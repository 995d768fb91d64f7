package com.cylerix.android.base.utils;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Set;

public class MmkvUtils {

    /**
     * Set only by the constructor, so getInstance() must run before the static putValue, which
     * otherwise finds it null. MMKV itself must already be initialised.
     */
    private static MMKV mmkv;

    private static MmkvUtils instance = null;

    private MmkvUtils() {
        //默认初始化
        mmkv = MMKV.defaultMMKV();
    }

    public static MmkvUtils getInstance() {
        if (instance == null) {
            synchronized (MmkvUtils.class) {
                if (instance == null) {
                    instance = new MmkvUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the store call by runtime type. Any other type is saved as its toString(), and a
     * null value reaches that branch and throws.
     */
    public static void putValue(String key, Object value) {
        if (value instanceof String) {
            mmkv.b(key, (String) value);
        } else if (value instanceof Integer) {
            mmkv.b(key, (Integer) value);
        } else if (value instanceof Boolean) {
            mmkv.b(key, (Boolean) value);
        } else if (value instanceof Float) {
            mmkv.a(key, (Float) value);
        } else if (value instanceof Long) {
            mmkv.b(key, (Long) value);
        } else if (value instanceof Double) {
            mmkv.a(key, (Double) value);
        } else if (value instanceof byte[]) {
            mmkv.a(key, (byte[]) value);
        } else {
            mmkv.b(key, value.toString());
        }
    }

    public void saveValue(String key, Object value) {
        putValue(key, value);
    }

    public void storeValue(String key, Object value) {
        putValue(key, value);
    }

    public void persistValue(String key, Object value) {
        putValue(key, value);
    }

    public void setValue(String key, Object value) {
        putValue(key, value);
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.a(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mmkv.a(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mmkv.a(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mmkv.a(key, defaultValue);
    }

    // 存储ParcelableObject
    public void putParcelable(String key, Parcelable value) {
        mmkv.a(key, value);
    }

    // 获取ParcelableObject
    public <T extends Parcelable> Parcelable getParcelable(String key, Class<T> claxx) {
        return mmkv.a(key, claxx);
    }

    // 保存StringSet
    public void putStringSet(String key, Set<String> stringSet) {
        mmkv.b(key, stringSet);
    }

    // 获取StringSet
    public Set<String> getStringSet(String key) {
        // A missing key yields an empty set.
        return mmkv.a(key, Collections.<String>emptySet());
    }
}
