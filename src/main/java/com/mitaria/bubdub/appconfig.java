/*
 * Gathers constants shared across the app: the API host and endpoint script names, local file and
 * database names, the log tag, feature switches and the app verification interval. As interface
 * fields they are implicitly public, static and final.
 */
package com.mitaria.bubdub;

public interface appconfig {

    public static final String API_HOST = "http://app-server.example";

    public static final String DISPLAY_MESSAGE_ACTION= "com.androidexample.gcm.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE= "message";
    public static final String GOOGLE_SENDER_ID="YOUR_GCM_SENDER_ID";
    public static final String DB_NAME = "bubdubDB.db";
    public static final String DB_TABLE = "size";
    public static final String GLOBAL_API_OTP="OTP.php";
    public static final String GLOBAL_API_CONFIG_PATH="updateAppsV3.php";
    public static final String GLOBAL_API_VERSIONCHECK="versioncheck.php";
    public static final String GLOBAL_API_LOGGER="logger.php";
    public static final String GLOBAL_API_NOTIFICATION = "bubdub_notification.php";
    public static final String GLOBAL_ERROR_LOG = "appLog.log";
    /**
     * This, GLOBAL_API_SYNC and GLOBAL_API_GCM begin with a slash while the other endpoint names
     * do not, so each needs its own separator when joined to a base URL.
     */
    public static final String GLOBAL_API_ERRORLOGGER = "/uploadErrorLog.php";
    public static final String GLOBAL_API_SYNC="/syncLog.php";
    public static final String GLOBAL_API_USERDETAIL="Coupon_User.php";
    public static final String GLOBAL_API_AUTH="IspAuth.php";
    public static final String GLOBAL_API_COUPON="Clist.php";
    public static final String GLOBAL_API_VALIDATOR="validator.php";
    public static final String GLOBAL_API_GCM="/gcm/register.php";
    public static final String GLOBAL_PATH="/com.mitaria.bubdub/";
    public static final String GLOBAL_PATH_BUTTON_TRACK="Android/data/com.mitaria.bubdub/trackingopen/";




    /**
     * Matches the tag written out literally in the log calls of the other classes.
     */
    public static final String LOG_TAG = "BUB-DUB-DEBUG";
    public static final boolean LOCALYTICS_ENABLED = false;
    public static final boolean CLEVER_TAP_ENABLED = true;

    /**
     * Read by DeviceBootUpReceiver: 3 hours gives an alarm every 10,800,000 ms.
     */
    public static final int APP_VERIFICATION_INTERVAL_HOURS = 3;

    public static final String CONFIG_FILE="com.config";

    public static final String SMALL_CONFIG_FILE="com.configsmall";

    public static final String TORCH_STATUS="TORCH";

    /**
     * This is the same file name that VerifyAppsService reads and rewrites, where it is spelled
     * out as a literal string.
     */
    public static final String GLOBAL_FILE_OPEN="comappopen.json";

    public static final String GLOBAL_FILE_USERDETAIL="comuserdetail.json";

    public static final String SHORTCUT_CONFIG="com.shortcut";
    public static final String SELECTED_COUPONS="com.coup";
    public static final String couponlist_config="com.clist";
    public static final String THANK="Thank You!";

    public static final String GLOBAL_FILE_PLAYSTORE="playstore.json";




}
