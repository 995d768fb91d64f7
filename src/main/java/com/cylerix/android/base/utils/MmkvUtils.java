package com.cylerix.android.base.utils;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MmkvUtils {

    /**
     * Set only by the constructor, that is by getInstance(). MMKV itself must already be
     * initialised.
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
     * Chooses the store call by runtime type. A Parcelable is stored as itself, so getParcelable
     * reads it back; any other type is saved as its toString(), and a null value reaches that
     * branch and throws.
     */
    public void putValue(String key, Object value) {
        if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (Integer) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (Boolean) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (Float) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (Long) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (Double) value);
        } else if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);
        } else if (value instanceof Parcelable) {
            mmkv.encode(key, (Parcelable) value);
        } else {
            mmkv.encode(key, value.toString());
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

    public void set(String key, Object value) {
        putValue(key, value);
    }

    public void put(String key, Object value) {
        putValue(key, value);
    }

    public void putInt(String key, int value) {
        mmkv.encode(key, value);
    }

    public void putLong(String key, long value) {
        mmkv.encode(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    /**
     * Reads the key with the type of the default value.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(mmkv.decodeBool(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(mmkv.decodeInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(mmkv.decodeLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(mmkv.decodeFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Double) {
            return (T) Double.valueOf(mmkv.decodeDouble(key, (Double) defaultValue));
        }
        return (T) mmkv.decodeString(key, (String) defaultValue);
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    // 存储ParcelableObject
    public void putParcelable(String key, Parcelable value) {
        mmkv.encode(key, value);
    }

    // 获取ParcelableObject
    public <T extends Parcelable> T getParcelable(String key, Class<T> claxx) {
        return mmkv.decodeParcelable(key, claxx);
    }

    /**
     * Every stored key with its value read as a long. MMKV keeps no value types, so a key holding
     * something else reads as 0; the callers use this for their timestamp keys.
     */
    public Map<String, Long> allSPSet() {
        Map<String, Long> all = new HashMap<>();
        for (String key : mmkv.allKeys()) {
            all.put(key, mmkv.decodeLong(key, 0L));
        }
        return all;
    }

    // 保存StringSet
    public void putStringSet(String key, Set<String> stringSet) {
        mmkv.encode(key, stringSet);
    }

    // 获取StringSet
    public Set<String> getStringSet(String key) {
        // A missing key yields an empty set.
        return mmkv.decodeStringSet(key, Collections.<String>emptySet());
    }
}
