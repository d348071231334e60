/*
 * Static helpers shared across the app: typed getters and setters over two private
 * SharedPreferences files, a reader for login fields held by another app's content provider, dp
 * and pixel conversion, a storage-permission request flow, and a server-clock offset used to build
 * a time-bucketed MD5 API key from a string in a native library. State lives in static fields, so
 * the expire day and the time offset are process-wide. setTimeDiff must run with a server
 * timestamp before getServerTime and getAPIKey follow the server clock. Until then the offset is 0
 * and device time is used. Each preference setter writes with commit(), which saves synchronously
 * on the calling thread.
 */
package com.fenravo.ch4.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.ActivityCompat;

import com.fenravo.ch4.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Utility {

    /**
     * Preference keys. The file each key lives in is fixed by the getter and setter that use it.
     * The language, subtitle and adult keys go to APP_DATA_SP, while the lock-pattern keys and
     * APP_DATA_VERSION go to LOCK_PATTERN_SP.
     */
    public static final String LANGUAGE_SETTING = "LANGUAGE_SETTING";
    public static final String SUBTITLE_LANGUAGE_SETTING = "SUBTITLE_LANGUAGE_SETTING";
    public static final String SUBTITLE_IS_ON = "SUBTITLE_IS_ON";
    public static final String LOCK_PATTERN_IS_ON = "LOCK_PATTERN_IS_ON";
    public static final String LOCK_PATTERN_IS_FIRST_TIME = "LOCK_PATTERN_IS_FIRST_TIME";
    public static final String APP_DATA_IS_ADULT = "APP_DATA_IS_ADULT";
    public static final String APP_DATA_USER = "APP_DATA_USER";
    public static final String APP_DATA_WATCH_RECORD = "APP_DATA_WATCH_RECORD";
    public static final String LOCK_PATTERN_DATA = "LOCK_PATTERN_DATA";
    /**
     * Names of the two SharedPreferences files, both opened in MODE_PRIVATE.
     */
    public static final String LOCK_PATTERN_SP = "LOCK_PATTERN_SP";
    public static final String APP_DATA_SP = "APP_DATA_SP";
    public static final String APP_DATA_VERSION = "APP_DATA_VERSION";

    /**
     * The system hands this code back to the Activity's onRequestPermissionsResult, so the storage
     * result can be matched to this request.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 103;

    /**
     * Display names paired by index with LANGUANG_SETTING_CODE_ARRAY, e.g. index 1 ("English")
     * pairs with code 3.
     */
    public static final String[] LANGUANG_SETTING_ARRAY = {"繁體中文", "English", "日本語"};
    /**
     * These are the same codes getSLID derives from the locale: en gives 3, ja gives 4, and zh
     * gives 1.
     */
    public static final int[] LANGUANG_SETTING_CODE_ARRAY = {1, 3, 4};

    //API

    private static final String AD_HOST = "http://adserver.juicyads.com/";
    /**
     * Read once, when the class loads, from the ch4.api_host system property; a built-in address
     * is used when the property is unset.
     */
    private static final String API_HOST = System.getProperty("ch4.api_host", "https://api.tvservice.example/xmlapi/xml_api.php");


    /**
     * A constant false, so isSkipVersionCheck always returns false.
     */
    private static final boolean mIsSkipVersionCheck = false;


    static {
        // Runs on first use of the class, so md5DataFromJNI is bound before any call. If the
        // library cannot be loaded, class initialisation fails.
        System.loadLibrary("md5-jni");
    }

    /**
     * Returns a string from the native library, which getAPIKey appends to the time bucket before
     * hashing.
     */
    public static native String md5DataFromJNI();

    /**
     * Stays "-" until setExpireDay is called; only held in memory, never persisted.
     */
    private static String mExpireDay = "-";
    /**
     * Server time minus device time, in seconds; 0 until setTimeDiff runs.
     */
    private static long mTimeDiff = 0;

    public static String getExpireDay() {
        return mExpireDay;
    }

    public static void setExpireDay(String expireDay) {
        mExpireDay = expireDay;
    }

    public static void setLastVersion(Context context, String newVersion) {
        // Saved in the lock-pattern file rather than APP_DATA_SP. getLastVersion reads the same
        // file, so both must change together.
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCK_PATTERN_SP, context.MODE_PRIVATE);
        sharedPreferences.edit().putString(APP_DATA_VERSION, newVersion).commit();
    }

    public static String getLastVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCK_PATTERN_SP, context.MODE_PRIVATE);
        // Empty when no version has been saved yet.
        return sharedPreferences.getString(APP_DATA_VERSION, "");

    }

    /**
     * getSLID returns the stored value verbatim, so it should be one of
     * LANGUANG_SETTING_CODE_ARRAY. Storing -1 reads back as unset and brings back the locale
     * fallback.
     */
    public static void setLanguageSetting(Context context, int languageSelect) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DATA_SP, context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(LANGUAGE_SETTING, languageSelect).commit();
    }

    /**
     * get current subtitle setting
     */
    public static int getSubTitleLanguageSetting(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DATA_SP, context.MODE_PRIVATE);
        // Code 1 when no subtitle language was ever stored.
        return sharedPreferences.getInt(SUBTITLE_LANGUAGE_SETTING, 1);
    }

    /**
     * set current subtitle setting
     */
    public static void setSubTitleLanguageSetting(Context context, int subtitleLanguageSetting) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DATA_SP, context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(SUBTITLE_LANGUAGE_SETTING, subtitleLanguageSetting).commit();
    }

    /**
     * check subtitle is on or off
     */
    public static boolean getSubTitleIsOn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DATA_SP, context.MODE_PRIVATE);
        // Subtitles count as on until they are turned off explicitly.
        return sharedPreferences.getBoolean(SUBTITLE_IS_ON, true);
    }

    /**
     * set current subtitle mode on
     */
    public static void setSubTitleIsOn(Context context, boolean subtitleOn) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DATA_SP, context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SUBTITLE_IS_ON, subtitleOn).commit();
    }

    public static boolean getLockPatternIsOn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCK_PATTERN_SP, context.MODE_PRIVATE);
        // The lock pattern counts as on when it has never been set.
        return sharedPreferences.getBoolean(LOCK_PATTERN_IS_ON, true);
    }

    public static void setLockPatternIsOn(Context context, boolean lockPatternIsOn) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCK_PATTERN_SP, context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(LOCK_PATTERN_IS_ON, lockPatternIsOn).commit();
    }


    public static boolean getLockPatternIsFirstTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCK_PATTERN_SP, context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(LOCK_PATTERN_IS_FIRST_TIME, false);
    }

    public static void setLockPatternIsFirstTime(Context context, boolean lockPatternIsFirstTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCK_PATTERN_SP, context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(LOCK_PATTERN_IS_FIRST_TIME, lockPatternIsFirstTime).commit();
    }

    public static String getLockPatternData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCK_PATTERN_SP, context.MODE_PRIVATE);
        // Gives "0000" when no pattern has been stored.
        return sharedPreferences.getString(LOCK_PATTERN_DATA, "0000");
    }

    public static void setLockPatternData(Context context, String lockPatternData) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCK_PATTERN_SP, context.MODE_PRIVATE);
        sharedPreferences.edit().putString(LOCK_PATTERN_DATA, lockPatternData).commit();
    }

    public static boolean getIsAdult(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DATA_SP, context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(APP_DATA_IS_ADULT, false);
    }

    public static void setIsAdult(Context context, boolean isAdult) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DATA_SP, context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(APP_DATA_IS_ADULT, isAdult).commit();
    }


    /**
     * Returns the language code as text. The stored LANGUAGE_SETTING wins if present; otherwise
     * the code is derived from the device locale and is not saved.
     */
    public static String getSLID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DATA_SP, context.MODE_PRIVATE);
        Integer slid = sharedPreferences.getInt(LANGUAGE_SETTING, -1);
        // -1 is getInt's default here and marks that no language was chosen.
        if (slid != -1) {
            return slid.toString();
        }
        String currentLanguange = Locale.getDefault().getLanguage();
        // Uses contains rather than equals on the language code. For example, a ja_JP locale gives
        // "ja" and thus code 4. Every language other than en and ja, zh included, ends at code 1.
        if (currentLanguange.contains("en")) {
            slid = 3;
        } else if (currentLanguange.contains("ja")) {
            slid = 4;
        } else if (currentLanguange.contains("zh")) {
            slid = 1;
        } else {
            slid = 1;
        }
        return slid.toString();
    }


    /**
     * Column names requested from the login provider; each public getter below reads one of them.
     */
    private static String USER_ID = "user_id";
    private static String TOKEN = "token";
    private static String DEVICE_CODE = "device_code";
    private static String PHONE = "phone";

    public static String getUserId(Context context) {
        return getLoginData(context, USER_ID);
    }

    public static String getToken(Context context) {
        return getLoginData(context, TOKEN);
    }

    public static String getDeviceCode(Context context) {
        return getLoginData(context, DEVICE_CODE);
    }

    public static String getPhone(Context context) {
        return getLoginData(context, PHONE);
    }

    /**
     * Queries the provider for all four columns and returns the requested column from the last
     * row. A null or empty cursor leaves strValue empty.
     */
    private static String getLoginData(Context context, String key) {
        Cursor cur;
        String strValue = "";
        String[] PROJECTION = {USER_ID, TOKEN, DEVICE_CODE, PHONE};
        Uri uri = Uri
                .parse("content://com.instudio.user_info/login_info");
        ContentResolver cr = context.getContentResolver();
        cur = cr.query(uri, PROJECTION, null, null, null);
        if (cur != null && cur.getCount() > 0
                && cur.moveToFirst()) {
            // Each row overwrites strValue, so when there are several rows the last one wins.
            do {
                int columnIndex = cur.getColumnIndex(key);
                YoliBLog.d(">>>" + key);
                strValue = cur.getString(columnIndex);
            } while (cur.moveToNext());
        }
        // query may return null, hence the check before closing.
        if (cur != null) {
            cur.close();
        }
        return strValue;
    }

    /**
     * Multiplies by the display density: 16 dp at density 2.0 gives 32 px. convertPixelToDp
     * divides by the same factor, so 32 px gives back 16 dp.
     */
    public static float convertDpToPixel(float dp, Context context){
        return dp * getDensity(context);
    }

    public static float convertPixelToDp(float px, Context context){
        return px / getDensity(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }


    /**
     * Returns true when write-storage access is already granted, or on platforms below API 23
     * where it is granted at install. Otherwise it starts a request and returns false, and the
     * outcome reaches the Activity later. The context must be an Activity, because it is cast to
     * one.
     */
    public static boolean requestStoragePermission(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                //Asking request Permissions
                if (((Activity) context).shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    showPhoneMessageOKCancel(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ActivityCompat.requestPermissions(((Activity) context), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION);
                            }
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions(((Activity) context), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION);
                }
                return false;
            }
        }

        return true;
    }


    /**
     * Cancel has no listener, so it only dismisses the dialog and no permission request follows.
     */
    private static void showPhoneMessageOKCancel(final Context context, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.request_storage_permission))
                .setPositiveButton(context.getString(R.string.request_storage_permission_ok), okListener)
                .setNegativeButton(context.getString(R.string.request_storage_permission_cancel), null)
                .create()
                .show();
    }

    /**
     * serverTime is in seconds, and device time is cut to seconds to match. For example, server
     * 1000 and device 990 give mTimeDiff 10, so getServerTime later adds 10 to the device clock.
     */
    public static void setTimeDiff(long serverTime) {
        YoliBLog.e("server_time: " + serverTime);
        long deviceTime = (System.currentTimeMillis() / 1000L);
        YoliBLog.e("client_time: " + deviceTime);
        mTimeDiff = serverTime - deviceTime;
        YoliBLog.e("mTimeDiff: " + mTimeDiff);
    }

    public static long getTimeDiff() {
        return mTimeDiff;
    }

    public static long getServerTime() {
        // Estimated server time in seconds; equals device time until setTimeDiff has run.
        return (System.currentTimeMillis() / 1000L) + mTimeDiff;

    }

    /**
     * Hex-encodes the MD5 digest of the string's default-charset bytes as 32 lowercase characters.
     * If MD5 is unavailable, the builder is still empty and an empty string is returned.
     */
    private static String md5(String s) {
        final String MD5 = "MD5";
        StringBuilder sbuilder = new StringBuilder();
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String

            for (int aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff". A single
                // digit such as "a" is padded to "0a", so each byte takes exactly two characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                if (h.length() == 1)
                    sbuilder.append('0');
                sbuilder.append(h);
            }
            return sbuilder.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sbuilder.toString();
    }

    /**
     * Builds the key from server time in 100-second buckets. Server time 12345 gives 123, and the
     * key is the MD5 hex of "123" followed by the native string. The key stays fixed for up to 100
     * seconds, and two callers get the same key only when their corrected clocks fall in the same
     * bucket.
     */
    public static String getAPIKey() {
        long time = getServerTime();
        long time4apiKey = time / 100;
        YoliBLog.e("time4apiKey: " + time4apiKey);
        return md5(time4apiKey + md5DataFromJNI());
    }


    public static String getADHost() {
        return AD_HOST;
    }

    public static String getAPIHost() {
        return API_HOST;
    }


    public static String getDeviceType() {
        return "3";
    }

    public static boolean isSkipVersionCheck() {
        return mIsSkipVersionCheck;
    }
}
