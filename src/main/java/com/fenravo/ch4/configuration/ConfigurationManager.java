package com.fenravo.ch4.configuration;

import android.content.Context;

import com.fenravo.ch4.tool.ui.ConfigurationConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's UI configuration: the asset path of each typeface key in ConfigurationConstants.
 */
public class ConfigurationManager {

    private static ConfigurationManager sInstance;

    private final Map<String, String> mTypefacePaths = new HashMap<>();

    private ConfigurationManager() {
        // This is the only key mapped; any other key gets null from getTypefacePath.
        mTypefacePaths.put(ConfigurationConstants.LIGHT_FONT, "fonts/DejaVuSans-ExtraLight.ttf");
    }

    /**
     * Synchronized so two threads cannot each build an instance; context is not used.
     */
    public static synchronized ConfigurationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigurationManager();
        }
        return sInstance;
    }

    /**
     * Path under assets of the font for key, or null for a key that names no typeface.
     */
    public String getTypefacePath(String key) {
        return mTypefacePaths.get(key);
    }
}
