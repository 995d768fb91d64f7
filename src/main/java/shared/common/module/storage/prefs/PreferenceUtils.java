/*
 * Stores and reads single values in one private preferences file, choosing the typed
 * SharedPreferences call by the value's runtime class. put writes asynchronously through apply,
 * and get picks its getter from the default's class, so a value must be read back with a default
 * of the type it was stored as.
 */
package shared.common.module.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's default SharedPreferences file; get returns the stored value of
 * the default's type, or the default.
 */
public final class PreferenceUtils {

    private static final String FILE = "shared_common_prefs";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // The application context keeps no passed Activity referenced; MODE_PRIVATE keeps the file
        // to this app.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, including Double and null, is stored as its String.valueOf text:
            // put(key, null) stores "null" and put(key, 2.5d) stores "2.5".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences prefs = prefs(context);
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(prefs.getFloat(key, (Float) defaultValue));
        }
        // A String or null default reads a string; a stored entry of another type makes getString
        // throw ClassCastException.
        return (T) prefs.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
