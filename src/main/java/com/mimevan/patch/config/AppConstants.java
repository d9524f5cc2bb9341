package com.mimevan.patch.config;

/**
 * Fields are static and not final. Any code may change them at runtime, and they are not inlined
 * as constants.
 */
public class AppConstants {

    // Error constant
    /**
     * The net tasks return the literal "EXCEPTION" on failure, not errorValue. Changing errorValue
     * alone makes the two differ.
     */
    public static String errorValue = "EXCEPTION";

    // Key to obtain the feedback url
    public static String feedbackUrlKey = "aws_key_submitfeedback_url";

    // Default download url
    public static String fallbackUrl = "https://drive.google.com/uc?id=EXAMPLE_FILE_ID&authuser=0&export=download";

    // Default feedback api url
    public static String feedbackUrl = "https://feedback-api.example/default/submitFeedback";

    // Default url to get APP information
    public static String appInfoUrl = "https://appinfo-api.example/prd-2/getappinfov2?appName=";

    // Preference status Keys
    public static String playInProgress = "PLAY_IN_PROGRESS";
    /**
     * The stored names persist, so renaming any key string makes existing saved values unreadable.
     */
    public static String playError = "PLAY_ERROR";
    public static String failedRestartNow = "FAILED_RESTART_NOW";
    public static String failedRefreshNow = "FAILED_REFRESH_NOW";

    // Preference play default key
    public static String playDefaultPrefKey = "PREF_PLAY_DEFAULT";

    // Preference counters related keys
    public static String restartCountKey = "RESTART_COUNT";
    public static String totalRestartCountKey = "TOTAL_RESTART_COUNT";
 
    // Preference key store appInfo 
    public static String appInfoKey = "APP_INFO";

    // Preference key store existent urls 
    public static String appUrlKey = "APP_URL";
    /**
     * Keys, not urls; what they hold is written elsewhere.
     */
    public static String cadUrl = "CAD_URL";
    public static String cadUrl1 = "CAD_URL1";
    public static String cadUrl2 = "CAD_URL2";
    public static String cadUrl3 = "CAD_URL3";

    public static String base64Key = "BASE_64";
    /**
     * No unit is fixed here; the reader decides how to apply it.
     */
    public static long cacheTtl = 90;

    /**
     * Both delays share the same value and no unit is fixed here.
     */
    public static long restartDelay = 1; 
    public static long refreshDelay = 1; 
}
