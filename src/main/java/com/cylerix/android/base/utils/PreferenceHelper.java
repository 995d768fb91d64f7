/*
 * Stores strings, booleans and serialized objects in the default SharedPreferences through one
 * eagerly created instance. init records a context in a static field and opens the preferences;
 * every accessor calls ensureInitialized first, which opens them lazily from that same context, so
 * init must have run before the first access. Writes go through one shared Editor and are
 * committed synchronously on each put.
 */
package com.cylerix.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 支持各种类型的数据的 SharedPreferences
 */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();
    /**
     * The field is static, so the context given to init is kept for the whole process; passing an
     * application context avoids holding an activity.
     */
    private static Context context;

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        initPreferences(this.context);
    }

    private void initPreferences(Context context) {
        // Preferences are opened only once; a later init call with a different context updates the
        // static context but not the preferences already opened.
        if (this.sharedPreferences == null) {
            this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            this.editor = this.sharedPreferences.edit();
            // The size is discarded; getAll() waits until the file is loaded, so the disk read
            // happens here rather than at the first get.
            sharedPreferences.getAll().size();
        }
    }


    /**
     * Works only after init has stored a context, since the context it uses comes from that call.
     */
    protected void ensureInitialized() {
        if (this.sharedPreferences == null) {
            this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            this.editor = this.sharedPreferences.edit();
            sharedPreferences.getAll().size();
        }
    }

    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;


    public synchronized void putString(String key, String value) {
        ensureInitialized();
        this.editor.putString(key, value);
        // commit() writes to disk before returning, so the caller's thread waits for the write,
        // and its success result is ignored.
        this.editor.commit();
    }

    public synchronized String getString(String key, String defaultValue) {
        ensureInitialized();
        String v = null;
        // Reading a key that holds a non-string value throws ClassCastException, and the catch
        // turns that into the default value.
        try {
            v = this.sharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
        return v;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        ensureInitialized();
        // A missing key gets the default written to disk, so the first read of a key also stores
        // it, and later reads return that stored value even if callers change their default.
        if (!this.sharedPreferences.contains(key)) {
            this.putBoolean(key, defaultValue);
        }

        return this.sharedPreferences.getBoolean(key, defaultValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        ensureInitialized();
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }

    public void putObject(String key, Object object) {
        ensureInitialized();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;

        try {
            // The object goes through Java serialization, so it and everything it references must
            // be Serializable; otherwise writeObject throws an IOException, which is printed, and
            // nothing is stored.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Base64.DEFAULT inserts line breaks into longer output, so the stored string holds
            // them too.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            this.editor.putString(key, objectVal);
            this.editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
