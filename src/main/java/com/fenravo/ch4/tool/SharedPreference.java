/*
 * Stores the member login in a private preferences file named MEMBER_DATA_SP. Each setter opens an
 * editor and calls commit, which writes before returning, so a new instance created right after
 * (as the tests do) reads the value. remove wipes both card_num and isRegister together, and a
 * later getString then returns its default.
 */
package com.fenravo.ch4.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored member login ("card_num", "isRegister"), kept in a preferences file of its own.
 */
public class SharedPreference {

    private static final String PREFS_NAME = "MEMBER_DATA_SP";

    private final SharedPreferences mPreferences;

    public SharedPreference(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Logout: clears the stored login.
     */
    public void remove() {
        // clear drops every key in this file, not only card_num, so isRegister is reset too.
        mPreferences.edit().clear().commit();
    }
}
