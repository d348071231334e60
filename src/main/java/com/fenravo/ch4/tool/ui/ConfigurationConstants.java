package com.fenravo.ch4.tool.ui;

/**
 * this class is used as the constants storage object
 */
public class ConfigurationConstants{

    /**
     * These are key names, not font or colour values. They must match wherever the configuration
     * is written.
     */
    public static final String BOLD_FONT = "BoldTypeFace";
    public static final String REGULAR_FONT = "RegularTypeFace";
    public static final String LIGHT_FONT = "LightTypeFace";
    public static final String CONFIG_SPINNER_COLOR = "SpinnerColor";
    public static final String CONFIG_SPINNER_ALPHA_COLOR = "mSpinnerAlpha";

}
