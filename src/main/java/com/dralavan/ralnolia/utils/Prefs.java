package com.dralavan.ralnolia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralnolia.framework.data.util.CommonPrefs;

/**
 * The user, device, feedback, location and sync values kept in the default shared preferences.
 * A value written under one name and read under another shares one key; the user id and the IMEI
 * use CommonPrefs' keys.
 */
public class Prefs {

    private static final String PREF_USER_TOKEN = "pref_user_token";
    private static final String PREF_RANDOM_NUMBER = "pref_random_number";
    private static final String PREF_USER_NAME = "pref_user_name";
    private static final String PREF_USER_FIRST_NAME = "pref_user_first_name";
    private static final String PREF_USER_LAST_NAME = "pref_user_last_name";
    private static final String PREF_USER_PROFILE_URL = "pref_user_profile_url";
    private static final String PREF_USER_PWD = "pref_user_pwd";
    private static final String PREF_FACEBOOK_ID = "pref_facebook_id";
    private static final String PREF_FACEBOOK_GENDER = "pref_facebook_gender";
    private static final String PREF_FACEBOOK_AGE = "pref_facebook_age";
    private static final String PREF_FACEBOOK_UPDATED = "pref_facebook_updated";
    private static final String PREF_GCM_TOKEN = "pref_gcm_token";
    private static final String PREF_DEVICE_ID = "pref_device_id";
    private static final String PREF_MANUFACTURER = "pref_manufacturer";
    private static final String PREF_ANDROID_ID = "pref_android_id";
    private static final String PREF_FRONT_CAMERA_RESOLUTION = "pref_front_camera_resolution";
    private static final String PREF_BACK_CAMERA_RESOLUTION = "pref_back_camera_resolution";
    private static final String PREF_DEVICE_IMAGE_URL = "pref_device_image_url";
    private static final String PREF_DEVICE_MODEL_MATCH = "pref_device_model_match";
    private static final String PREF_FEEDBACK_AVAILABLE = "pref_feedback_available";
    private static final String PREF_OVERALL_HAPPINESS = "pref_overall_happiness";
    private static final String PREF_CAMERA_RATING = "pref_camera_rating";
    private static final String PREF_BATTERY_RATING = "pref_battery_rating";
    private static final String PREF_PERFORMANCE_RATING = "pref_performance_rating";
    private static final String PREF_BRAND_SUPPORT_RATING = "pref_brand_support_rating";
    private static final String PREF_CUSTOMER_COMMENTS = "pref_customer_comments";
    private static final String PREF_CUSTOMER_PROS = "pref_customer_pros";
    private static final String PREF_CUSTOMER_CONS = "pref_customer_cons";
    private static final String PREF_DEVICE_OLDNESS = "pref_device_oldness";
    private static final String PREF_LOCATION = "pref_location";
    private static final String PREF_LOCATION_LOCALITY = "pref_location_locality";
    private static final String PREF_LOCATION_SUB_LOCALITY = "pref_location_sub_locality";
    private static final String PREF_LOCATION_ZIP = "pref_location_zip";
    private static final String PREF_LOCATION_STATE = "pref_location_state";
    private static final String PREF_LOCATION_CITY = "pref_location_city";
    private static final String PREF_LOCATION_COUNTRY = "pref_location_country";
    private static final String PREF_LOCATION_LATITUDE = "pref_location_latitude";
    private static final String PREF_LOCATION_LONGITUDE = "pref_location_longitude";
    private static final String PREF_LOCATION_UPDATED_TIME = "pref_location_updated_time";
    private static final String PREF_LOCATION_DIALOG = "pref_location_dialog";
    private static final String PREF_NOTIFICATION_COUNT = "pref_notification_count";
    private static final String PREF_USER_NOTIFICATION = "pref_user_notification";
    private static final String PREF_FRIENDS_SHARE = "pref_friends_share";
    private static final String PREF_SEARCH_SYNC_IMMEDIATE = "pref_search_sync_immediate";
    private static final String PREF_USER_PREFERENCE = "pref_user_preference";
    private static final String PREF_DEVICE_COUNT_SEARCH = "pref_device_count_search";
    private static final String PREF_TINY_URL = "pref_tiny_url";
    private static final String PREF_DISCOVER_MIN_PRICE = "pref_discover_min_price";
    private static final String PREF_DISCOVER_MAX_PRICE = "pref_discover_max_price";

    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    private static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    private static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    private static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    // User and identity

    public static String getUserId(Context context) {
        return CommonPrefs.getPrefsUserId(context);
    }

    public static void setUserId(Context context, String userId) {
        putString(context, CommonPrefs.PREF_USER_ID, userId);
    }

    public static boolean hasUserIdGenerated(Context context) {
        return !TextUtils.isEmpty(getUserId(context));
    }

    public static String getPrefUserToken(Context context) {
        return getString(context, PREF_USER_TOKEN, null);
    }

    public static void setPrefUserToken(Context context, String token) {
        putString(context, PREF_USER_TOKEN, token);
    }

    public static String getRandomNumber(Context context) {
        return getString(context, PREF_RANDOM_NUMBER, null);
    }

    public static void setRandomNumber(Context context, String number) {
        putString(context, PREF_RANDOM_NUMBER, number);
    }

    public static String getUserName(Context context) {
        return getString(context, PREF_USER_NAME, "");
    }

    public static void setUserName(Context context, String name) {
        putString(context, PREF_USER_NAME, name);
    }

    public static String getUserFirstName(Context context) {
        return getString(context, PREF_USER_FIRST_NAME, "");
    }

    public static void setUserFirstName(Context context, String firstName) {
        putString(context, PREF_USER_FIRST_NAME, firstName);
    }

    public static String getUserLastName(Context context) {
        return getString(context, PREF_USER_LAST_NAME, "");
    }

    public static void setUserLastName(Context context, String lastName) {
        putString(context, PREF_USER_LAST_NAME, lastName);
    }

    public static String getUserProfileUrl(Context context) {
        return getString(context, PREF_USER_PROFILE_URL, "");
    }

    public static void setUserProfileUrl(Context context, String url) {
        putString(context, PREF_USER_PROFILE_URL, url);
    }

    public static String getUserPwd(Context context) {
        return getString(context, PREF_USER_PWD, null);
    }

    public static void setUserPwd(Context context, String pwd) {
        putString(context, PREF_USER_PWD, pwd);
    }

    public static String getFacebookId(Context context) {
        return getString(context, PREF_FACEBOOK_ID, null);
    }

    public static void setFacebookId(Context context, String facebookId) {
        putString(context, PREF_FACEBOOK_ID, facebookId);
    }

    public static boolean hasFacebookSignedup(Context context) {
        return !TextUtils.isEmpty(getFacebookId(context));
    }

    public static String getFacebookUserGender(Context context) {
        return getString(context, PREF_FACEBOOK_GENDER, "");
    }

    public static void setFacebookUserGender(Context context, String gender) {
        putString(context, PREF_FACEBOOK_GENDER, gender);
    }

    public static String getFacebookUserAge(Context context) {
        return getString(context, PREF_FACEBOOK_AGE, null);
    }

    public static void setFacebookUserAge(Context context, String ageRange) {
        putString(context, PREF_FACEBOOK_AGE, ageRange);
    }

    public static String getFacebookUserLastUpdated(Context context) {
        return getString(context, PREF_FACEBOOK_UPDATED, null);
    }

    public static void setFacebookUserLastUpdated(Context context, String updated) {
        putString(context, PREF_FACEBOOK_UPDATED, updated);
    }

    public static String getGCMToken(Context context) {
        return getString(context, PREF_GCM_TOKEN, null);
    }

    public static void setGCMToken(Context context, String token) {
        putString(context, PREF_GCM_TOKEN, token);
    }

    /**
     * The device data bootstrap is the one PrefUtils marks.
     */
    public static boolean isDeviceDataBootstrapDone(Context context) {
        return PrefUtils.isDataBootstrapDone(context);
    }

    // Device

    /**
     * The device model name; the build's own model until another is stored.
     */
    public static String getDeviceId(Context context) {
        return getString(context, PREF_DEVICE_ID, Build.MODEL);
    }

    public static void setDeviceId(Context context, String model) {
        putString(context, PREF_DEVICE_ID, model);
    }

    public static String getManufacturer(Context context) {
        return getString(context, PREF_MANUFACTURER, Build.MANUFACTURER);
    }

    public static void setManufacturer(Context context, String manufacturer) {
        putString(context, PREF_MANUFACTURER, manufacturer);
    }

    public static String getImeiId(Context context) {
        return CommonPrefs.getImeiId(context);
    }

    public static void setImeiId(Context context, String imei) {
        putString(context, CommonPrefs.PREF_IMEI_NUMBER, imei);
    }

    public static String getAndroidId(Context context) {
        return getString(context, PREF_ANDROID_ID, null);
    }

    public static void setAndroidId(Context context, String androidId) {
        putString(context, PREF_ANDROID_ID, androidId);
    }

    public static String getFrontCameraResolution(Context context) {
        return getString(context, PREF_FRONT_CAMERA_RESOLUTION, null);
    }

    public static void setFrontCameraResolution(Context context, String pixels) {
        putString(context, PREF_FRONT_CAMERA_RESOLUTION, pixels);
    }

    public static String getBackCameraResolution(Context context) {
        return getString(context, PREF_BACK_CAMERA_RESOLUTION, null);
    }

    public static void setBackCameraResolution(Context context, String pixels) {
        putString(context, PREF_BACK_CAMERA_RESOLUTION, pixels);
    }

    public static String getDeviceImageUrl(Context context) {
        return getString(context, PREF_DEVICE_IMAGE_URL, null);
    }

    public static void setDeviceImageUrl(Context context, String url) {
        putString(context, PREF_DEVICE_IMAGE_URL, url);
    }

    public static void setDeviceIdMatcheswithDatabase(Context context, boolean matches) {
        putBoolean(context, PREF_DEVICE_MODEL_MATCH, matches);
    }

    public static boolean IsDeviceModelMatch(Context context) {
        return getBoolean(context, PREF_DEVICE_MODEL_MATCH, false);
    }

    // Feedback

    public static void MarkedFeedbackAvailable(Context context) {
        putBoolean(context, PREF_FEEDBACK_AVAILABLE, true);
    }

    public static boolean getFeedbackAvailableStatus(Context context) {
        return getBoolean(context, PREF_FEEDBACK_AVAILABLE, false);
    }

    public static int getOverallHappiness(Context context) {
        return getInt(context, PREF_OVERALL_HAPPINESS);
    }

    public static void setOverallHappiness(Context context, int value) {
        putInt(context, PREF_OVERALL_HAPPINESS, value);
    }

    public static int getCameraRating(Context context) {
        return getInt(context, PREF_CAMERA_RATING);
    }

    public static void setCameraRating(Context context, int value) {
        putInt(context, PREF_CAMERA_RATING, value);
    }

    public static int getBatteryRating(Context context) {
        return getInt(context, PREF_BATTERY_RATING);
    }

    public static void setBatteryRating(Context context, int value) {
        putInt(context, PREF_BATTERY_RATING, value);
    }

    public static int getPerformanceRating(Context context) {
        return getInt(context, PREF_PERFORMANCE_RATING);
    }

    public static void setPerformanceRating(Context context, int value) {
        putInt(context, PREF_PERFORMANCE_RATING, value);
    }

    public static int getBrandSupportRating(Context context) {
        return getInt(context, PREF_BRAND_SUPPORT_RATING);
    }

    public static void setBrandSupportRating(Context context, int value) {
        putInt(context, PREF_BRAND_SUPPORT_RATING, value);
    }

    public static String getCustomerComments(Context context) {
        return getString(context, PREF_CUSTOMER_COMMENTS, "");
    }

    public static void setCustomerComments(Context context, String value) {
        putString(context, PREF_CUSTOMER_COMMENTS, value);
    }

    public static String getCustomerPros(Context context) {
        return getString(context, PREF_CUSTOMER_PROS, "");
    }

    public static void setCustomerPros(Context context, String value) {
        putString(context, PREF_CUSTOMER_PROS, value);
    }

    public static String getCustomerCons(Context context) {
        return getString(context, PREF_CUSTOMER_CONS, "");
    }

    public static void setCustomerCons(Context context, String value) {
        putString(context, PREF_CUSTOMER_CONS, value);
    }

    public static int getDevice_oldness_metric(Context context) {
        return getInt(context, PREF_DEVICE_OLDNESS);
    }

    public static void setDevice_oldness_metric(Context context, int value) {
        putInt(context, PREF_DEVICE_OLDNESS, value);
    }

    // Location

    public static void setLastKnownLocation(Context context, String address) {
        putString(context, PREF_LOCATION, address);
    }

    public static String getLastKnownLocationLocality(Context context) {
        return getString(context, PREF_LOCATION_LOCALITY, null);
    }

    public static void setLastKnownLocationLocality(Context context, String locality) {
        putString(context, PREF_LOCATION_LOCALITY, locality);
    }

    public static void setLastKnownLocationSubLocality(Context context, String subLocality) {
        putString(context, PREF_LOCATION_SUB_LOCALITY, subLocality);
    }

    public static void setLastKnownLocationZip(Context context, String zip) {
        putString(context, PREF_LOCATION_ZIP, zip);
    }

    public static String getLastKnownLocationState(Context context) {
        return getString(context, PREF_LOCATION_STATE, null);
    }

    public static void setLastKnownLocationState(Context context, String state) {
        putString(context, PREF_LOCATION_STATE, state);
    }

    public static void setLastKnownLocationCity(Context context, String city) {
        putString(context, PREF_LOCATION_CITY, city);
    }

    public static void setLastKnownLocationCountry(Context context, String country) {
        putString(context, PREF_LOCATION_COUNTRY, country);
    }

    public static String getPrefLastKnownLocationLatitude(Context context) {
        return getString(context, PREF_LOCATION_LATITUDE, null);
    }

    public static void setPrefLastKnownLocationLatitude(Context context, String latitude) {
        putString(context, PREF_LOCATION_LATITUDE, latitude);
    }

    public static String getPrefLastKnownLocationLongitude(Context context) {
        return getString(context, PREF_LOCATION_LONGITUDE, null);
    }

    public static void setPrefLastKnownLocationLongitude(Context context, String longitude) {
        putString(context, PREF_LOCATION_LONGITUDE, longitude);
    }

    public static void setLastUpdatedTime(Context context, String time) {
        putString(context, PREF_LOCATION_UPDATED_TIME, time);
    }

    public static boolean getLocationDialogStatus(Context context) {
        return getBoolean(context, PREF_LOCATION_DIALOG, false);
    }

    public static void MarkLocationDialogShown(Context context, boolean status) {
        putBoolean(context, PREF_LOCATION_DIALOG, status);
    }

    // Sync, notifications, misc

    public static int getNotificationCount(Context context) {
        return getInt(context, PREF_NOTIFICATION_COUNT);
    }

    public static void updateNotificationCount(Context context, int count) {
        putInt(context, PREF_NOTIFICATION_COUNT, count);
    }

    public static boolean getUserNotificationPreference(Context context) {
        return getBoolean(context, PREF_USER_NOTIFICATION, true);
    }

    public static void setUserNotificationPreference(Context context, boolean allow) {
        putBoolean(context, PREF_USER_NOTIFICATION, allow);
    }

    /**
     * Whether friends may see the user's device info; on until the user turns it off, as the
     * first sync reports it.
     */
    public static boolean getFriendsSharePreference(Context context) {
        return getBoolean(context, PREF_FRIENDS_SHARE, true);
    }

    public static void setFriendsSharePreference(Context context, boolean share) {
        putBoolean(context, PREF_FRIENDS_SHARE, share);
    }

    public static void markSearchSyncImmediate(Context context, boolean immediate) {
        putBoolean(context, PREF_SEARCH_SYNC_IMMEDIATE, immediate);
    }

    public static boolean getSearchSyncDataStatus(Context context) {
        return getBoolean(context, PREF_SEARCH_SYNC_IMMEDIATE, false);
    }

    public static boolean getUserPreference(Context context) {
        return getBoolean(context, PREF_USER_PREFERENCE, false);
    }

    public static void markUserPreference(Context context) {
        putBoolean(context, PREF_USER_PREFERENCE, true);
    }

    public static int getDeviceCountSearch(Context context) {
        return getInt(context, PREF_DEVICE_COUNT_SEARCH);
    }

    public static void setDeviceCountSearch(Context context, int count) {
        putInt(context, PREF_DEVICE_COUNT_SEARCH, count);
    }

    public static String getTinyUrl(Context context) {
        return getString(context, PREF_TINY_URL, null);
    }

    public static void setTinyUrl(Context context, String url) {
        putString(context, PREF_TINY_URL, url);
    }

    public static String getDiscoverMinPrice(Context context) {
        return getString(context, PREF_DISCOVER_MIN_PRICE, null);
    }

    public static void setDiscoverMinPrice(Context context, String price) {
        putString(context, PREF_DISCOVER_MIN_PRICE, price);
    }

    public static String getDiscoverMaxPrice(Context context) {
        return getString(context, PREF_DISCOVER_MAX_PRICE, null);
    }

    public static void setDiscoverMaxPrice(Context context, String price) {
        putString(context, PREF_DISCOVER_MAX_PRICE, price);
    }
}
