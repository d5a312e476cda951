/*
 * Process-wide singleton over the default SharedPreferences that pairs typed getters with setters
 * that write immediately.
 */
package com.talrozo.kny.screenmate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Created on first use and then kept, so the context passed on the first call is held for the
     * process lifetime and later contexts are ignored.
     */
    private static SharedPreferenceUtil instance;
    private Context context;


    private SharedPreferenceUtil(Context context) {
        this.context = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mEditor = mSharedPreferences.edit();
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        // Not synchronized, so two threads calling at once could each build an instance.
        if (instance == null) {
            instance = new SharedPreferenceUtil(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
        // One shared editor is reused, and commit writes to disk synchronously on the calling
        // thread before returning.
        mEditor.commit();
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void putLong(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public String getString(String key, String def) {
        return mSharedPreferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return mSharedPreferences.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return mSharedPreferences.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return mSharedPreferences.getBoolean(key, def);
    }

    /**
     * Returns false when the key has never been stored.
     */
    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

}
