/*
 * Defines the names shared by a content provider and its callers: one authority, one path segment
 * per table, interfaces of column names, and a nested class per table. Each nested class joins its
 * columns with BaseColumns and derives a content URI, MIME types, a default sort and per-row URIs.
 * Row URIs take the form base/path/id, and each getter reads the id back as path segment 1, so a
 * class's builder and getter work as a pair on URIs of that shape. The two static helpers at the
 * end add a sync-adapter marker to a URI and test for it.
 */
package com.dralavan.ralnolia.storage;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class DatabaseContract
{
	/**
	 * Every content URI here and most MIME types derive from this string, and a provider must be
	 * registered under the same authority for the resolver to route these URIs to it.
	 */
	public static final String CONTENT_AUTHORITY = "com.dralavan.ralnolia.provider";
	/**
	 * Holds only the scheme and the authority, with no path; each nested class appends exactly one
	 * table segment to it.
	 */
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
	/**
	 * Each path constant is the single segment after the authority that selects a table, and it
	 * also forms the tail of that table's MIME types, so renaming one changes both the URI and the
	 * type string.
	 */
	private static final String PATH_FAVOURITES="devicefavourites";
	private static final String PATH_APP="applications";
	private static final String PATH_ANDROIDINFO="android_software_info";
	private static final String PATH_HARDWAREINFO="hardware_info";
	private static final String PATH_STORAGEINFO="storage_info";
	private static final String PATH_FEEDBACK="device_feedback";
	private static final String PATH_COMPARE="device_compare";
	public static final String PATH_FACEBOOK_FRIENDS="facebook_friends";
	private static final String INSTALLED_APP = "installed_apps";
	private static final String PATH_SEARCH_SUGGEST = "search_suggest_query";
	
	
	public static final String QUERY_PARAMETER_DISTINCT = "distinct";
	
	
	/**
	 * Lists nine table paths, every one except PATH_SEARCH_SUGGEST; the suggestion path has a URI
	 * and an item type below but is absent from this array.
	 */
	public static final String[] TOP_LEVEL_PATHS = {
		PATH_FAVOURITES,
		PATH_APP,
		PATH_ANDROIDINFO,
		PATH_HARDWAREINFO,
		PATH_STORAGEINFO,
		PATH_FEEDBACK,
		PATH_COMPARE,
		PATH_FACEBOOK_FRIENDS,
		INSTALLED_APP
	};
	
	
	/**
	 * Favourites implements this interface together with BaseColumns, so callers reach these names
	 * plus _ID and _COUNT through the one class.
	 */
	interface FavouriteColumns
	{
		String FAVOURITE_ITEM_SYNC = "synced";
		String FAVOURITE_MARKED_FLAG = "marked";
		String FAVOURITE_TIMESTAMP="timestamp";
		String FAVOURITE_ITEM_COUNT="count";
		String FAVOURITE_DEVICE_ID="entryid";
		String FAVOURITE_DEVICE="device";
	}
	
	public static class Favourites implements FavouriteColumns, BaseColumns
	{
		
		/**
		 * Computed once in the static initializer when Favourites loads; every other nested class
		 * builds its CONTENT_URI the same way from BASE_CONTENT_URI.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FAVOURITES).build();
		/**
		 * Directory MIME type, for example
		 * vnd.android.cursor.dir/vnd.com.dralavan.ralnolia.provider.devicefavourites.
		 * CONTENT_ITEM_TYPE below differs only in the vnd.android.cursor.item prefix.
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_FAVOURITES;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_FAVOURITES;		
		public static final String DEFAULT_SORT = FavouriteColumns.FAVOURITE_TIMESTAMP + " ASC, ";
		
		public static Uri buildFavouriteUri(String favourite_device_id)
		{					
			return CONTENT_URI.buildUpon().appendPath(favourite_device_id).build();
		}
		/**
		 * Segment 0 is the table path and segment 1 is the decoded id added by buildFavouriteUri.
		 * On the bare CONTENT_URI the segment list has one entry and get(1) throws
		 * IndexOutOfBoundsException, so pass only row URIs. Every other getter in this contract
		 * behaves the same way.
		 */
		public static String getFavouriteId(Uri uri)
		{
			return uri.getPathSegments().get(1);
		}	
	}
	
	/**
	 * Applications uses these names; InstalledApplications' sort also borrows APPLICATION_NAME
	 * from here.
	 */
	interface AppColumns
	{		
		String APPLICATION_NAME ="app_name";	
		String PACKAGE_NAME = "package_name";		 
		String JSON_OBJECT = "json_object";
		String APP_STATUS = "app_status";
		String APP_IS_INSTALLED = "app_installed" ;
		String APP_IS_EXTERNAL = "app_external";;
		String APP_TYPE = "app_type";
		String APP_VERSION = "version";		
		String APP_CATEGORY = "category";
		String APP_INSTALL_DATE = "install_date";
		String APP_UNINSTALL_DATE = "uninstall_date";
		String APP_LAST_UPDATED = "app_last_updated";
		String APP_IS_GAME = "app_game";
		String APP_STATE = "app_state";
				
	}
	
	
	interface HardwareInfoColumns
	{
		String MODEL_NAME = "model";
		String BRAND = "brand";
		String CHIPSET="chipset";
		String DISPLAY_INFO = "display_info";
		String BLUETOOTH_MAC = "bluetooth_mac";
		String WIFI_MAC="wifi_mac";
		String ANDROID_ID = "android_id";
		String CPU_INFO = "cpu_info";
		String CPU_CORES = "cpu_cores";
		String CPU_FREQ = "cpu_freq";
		String BUILD_DATE = "build_date";
		String ALTPRODUCT_NAMES = "alt_productnames";		 
		/**
		 * JSON_OBJECT is also declared, with the same value, in AppColumns, AndroidInfoColumns,
		 * StorageInfoColumns, FacebookFriendsColumns and InstalledAppColumns. Each nested class
		 * implements only one of these interfaces, so the unqualified name resolves without
		 * ambiguity.
		 */
		String JSON_OBJECT = "json_object";
		String DEVICE_ID = "device_id";
	}
	
	interface DeviceFeedbackInfoColumns
	{	
			
		/**
		 * DEVICE_ID, SYNC_FLAG and TIME_UPDATED reuse column strings from other interfaces, so a
		 * join across these tables needs table-qualified names.
		 */
		String DEVICE_ID = "device_id";
		String COMMENTS = "comments";
		String OLDNESS = "oldness";
		String CAMERA_FEEDBACK = "cam_feedback";
		String BATTERY_FEEDBACK = "bat_feedback";
		String PERFORMANCE_FEEDBACK = "perf_feedback";
		String PROS = "pros";
		String CONS = "cons";
		String OVERALL_HAPPINESS = "happiness";
		String BRAND_RATING = "brand_rating";
		String SYNC_FLAG = "sync_flag";
		String TIME_UPDATED = "time_updated";
		
	}
	
	
	interface AndroidInfoColumns
	{
		String PHONE_TYPE="phone_type";
		String SOFTWARE_VERSION = "software_version";
		String SDK = "sdk";
		String NETWORK_COUNTRY_ISO = "network_country";
		String NETWORK_OPERATOR_NAME = "operator_name";
		String ROAMING = "roaming";
		String SUBSCRIBER_ID = "subscriber_id";
		String LINE_1_NUMBER = "line_number";
		String FIRMWARE_VERSION = "firmware";
		String NETWORK_OPERATOR = "operator";
		String BUILD_NUMBER = "build_info";
		String JSON_OBJECT = "json_object";
		String IMEI = "imei";
		String NETWORK_TYPE = "network_type";
		String SIM_OPERATOR_NAME="sim_operator_name";
		String SIM_OPERATOR = "sim_operator";
		String SIM_STATE = "sim_state";
				
	}
	
	
	/**
	 * Column strings follow the constant names through a prefix: COUNT becomes c_, SIZE s_, TOTAL
	 * t_ and AVAILABLE a_. For example MUSIC_COUNT is c_music and MUSIC_SIZE is s_music.
	 */
	interface StorageInfoColumns
	{ 
		 

		    String SDCARD_PRESENT = "p_sdcard";
		    String INTERNAL_TOTAL = "t_internal";
		    String INTERNAL_AVAILABLE = "a_internal";
		    String SDCARD_TOTAL = "t_sdcard";
		    String SDCARD_AVAILABLE = "a_sdcard";
		    String RAM_TOTAL = "t_ram";
		    String RAM_AVAILABLE = "a_ram";
		    String JSON_OBJECT = "json_object";
		    String MUSIC_COUNT = "c_music";
		    String MUSIC_SIZE = "s_music";
		    String DOC_COUNT = "c_doc";
		    String DOC_SIZE = "s_doc";
		    String PICTURE_COUNT = "c_picture";
		    String PICTURE_SIZE = "s_picture";
		    String VIDEO_COUNT = "c_video";
		    String VIDEO_SIZE = "s_video";
		    String OTHER_COUNT = "c_other";
		    String OTHER_SIZE = "s_other";
		    String ZIP_COUNT = "c_zip";
		    String ZIP_SIZE = "s_zip";
		    String APK_COUNT = "c_apk";
		    String APK_SIZE = "s_apk";
		    String FRONT_COUNT = "c_front";
		    String FRONT_SIZE = "s_front";
		    String BACK_COUNT = "c_back";
		    String LOW_LIGHT_COUNT = "c_lowlight";
		    String LOW_LIGHT_SIZE = "s_lowlight";
		    String BACK_SIZE = "s_back";
		    String THEME_COUNT = "c_theme";
		    String THEME_SIZE = "s_theme";
		    String BATTERY_LEVEL = "bat_level";
		    String BATTERY_TEMP = "bat_temp";
		    String BATTERY_SCALE = "bat_scale";
		    String IS_CHARGING = "i_charging";
		    String WAY_CHARGING = "way_charging";		    
		    String MY_LOCATION = "my_location";
		    String FRONT_APERTURE = "f_aperture";
		    String BACK_APERTURE = "b_aperture";
		    String MY_LOCATION_TIME = "my_location_tine"; 
	}
	
	
	interface DeviceCompareColumns

	{
		String CATEGORY = "category";
		
		String DEVICES = "devices";

		String DEVICE_THUMBNAIL = "device_thumbnail";
		
		String DEVICE_COUNT = "device_count";
		
		String DEVICE_NAMES = "device_names";
		
		String DEVICE_BRAND = "device_brand";
		
		String TIME_UPDATED = "time_updated";
		
		String SYNC_FLAG = "sync_flag";
	}
	
	
	interface FacebookFriendsColumns
	{
		String FACEBOOK_ID = "facebook_id";
		String FACEBOOK_NAME = "facebook_name";
		String JSON_OBJECT = "json_object";
		String TIME_UPDATED = "time_updated";
		String SYNC_FLAG = "sync_flag";
	}
	
	interface InstalledAppColumns
	{		
		String APPLICATION_NAME ="app_name";	
		String PACKAGE_NAME = "package_name";		 
		String JSON_OBJECT = "json_object";
		String APP_STATUS = "app_status";
		String APP_INSTALL_DATE = "install_date";
		String OPERATION_STATUS = "op_status";
		String SPONSORED_FLAG = "sponsored_flag";
	}
	
	/**
	 * Uses the same pattern as Favourites: the applications path in the URI and in both MIME
	 * types, with the application name as the sort column.
	 */
	public static class Applications implements AppColumns, BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_APP).build();
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_APP;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_APP;		
		public static final String DEFAULT_SORT = AppColumns.APPLICATION_NAME + " ASC, ";
		/**
		 * The argument becomes segment 1 after encoding, and getApplicationId returns it decoded.
		 */
		public static Uri buildApplicationUri(String uuid)
		{					
			return CONTENT_URI.buildUpon().appendPath(uuid).build();
		}
		public static String getApplicationId(Uri uri)
		{
			return uri.getPathSegments().get(1);
		}	
	}
	
	/**
	 * Unlike the other nested classes, this one implements no column interface and no BaseColumns
	 * and has no directory MIME type, only an item type.
	 */
	public static class SearchSuggest
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SEARCH_SUGGEST).build();
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_SEARCH_SUGGEST;		
		/**
		 * Sorts on the framework's first suggestion-text column name; SQLite's NOCASE collation
		 * compares ASCII letters without case, so "apple" and "Apple" sort together.
		 */
		public static final String DEFAULT_SORT =SearchManager.SUGGEST_COLUMN_TEXT_1 +" COLLATE NOCASE ASC";
		
	}
	
	public static class HardwareInfo implements HardwareInfoColumns, BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_HARDWAREINFO).build();
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_HARDWAREINFO;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_HARDWAREINFO;		
		public static final String DEFAULT_SORT = HardwareInfoColumns.DEVICE_ID + " ASC, ";
		/**
		 * Same base/path/id shape as the other builders; getHardwareInfoId reads the id back from
		 * segment 1.
		 */
		public static Uri buildHardwareInfoUri(String deviceid)
		{					
			return CONTENT_URI.buildUpon().appendPath(deviceid).build();
		}
		public static String getHardwareInfoId(Uri uri)
		{
			return uri.getPathSegments().get(1);
		}	
	}
	
	public static class AndroidInfo implements AndroidInfoColumns, BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ANDROIDINFO).build();
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_ANDROIDINFO;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_ANDROIDINFO;		
		public static final String DEFAULT_SORT = AndroidInfoColumns.FIRMWARE_VERSION + " ASC, ";
		public static Uri buildAndroidInfoUri(String deviceid)
		{					
			return CONTENT_URI.buildUpon().appendPath(deviceid).build();
		}
		/**
		 * Returns the id written by buildAndroidInfoUri, with the same one-segment exception as
		 * the other getters.
		 */
		public static String getAndroiInfoId(Uri uri)
		{
			return uri.getPathSegments().get(1);
		}	
	}
	
	public static class Storage implements StorageInfoColumns, BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STORAGEINFO).build();
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_STORAGEINFO;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_STORAGEINFO;		
		public static final String DEFAULT_SORT = BaseColumns._ID + " ASC, ";
					
		/**
		 * The device id becomes segment 1 after encoding, the form getStorageInfoId expects.
		 */
		public static Uri buildStorageInfoUri(String deviceid)
		{					
			return CONTENT_URI.buildUpon().appendPath(deviceid).build();
		}
		public static String getStorageInfoId(Uri uri)
		{
			return uri.getPathSegments().get(1);
		}								   
	}
		
	public static class DeviceFeedback implements DeviceFeedbackInfoColumns, BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEEDBACK).build();
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_FEEDBACK;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_FEEDBACK;		
		public static final String DEFAULT_SORT = BaseColumns._ID + " ASC, ";
					
		/**
		 * Builds the row URI whose segment 1 getFeedbackInfoId returns.
		 */
		public static Uri buildFeedbackInfoUri(String deviceid)
		{					
			return CONTENT_URI.buildUpon().appendPath(deviceid).build();
		}
		public static String getFeedbackInfoId(Uri uri)
		{
			return uri.getPathSegments().get(1);
		}								   
	}
	
	
	
	public static class DeviceCompare implements DeviceCompareColumns, BaseColumns
	{
		
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_COMPARE).build();
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_COMPARE;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_COMPARE;		
		public static final String DEFAULT_SORT = BaseColumns._ID + " ASC, ";
		
		/**
		 * The argument goes in unchanged apart from encoding, and getCompareId returns it decoded.
		 */
		public static Uri buildCompareUri(String highScoreId)
		{					
			return CONTENT_URI.buildUpon().appendPath(highScoreId).build();
		}
		public static String getCompareId(Uri uri)
		{
			return uri.getPathSegments().get(1);
		}	
	}
	
	
	
	public static class FacebookFriends implements FacebookFriendsColumns, BaseColumns
	{
		
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FACEBOOK_FRIENDS).build();
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_FACEBOOK_FRIENDS;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				CONTENT_AUTHORITY + "." + PATH_FACEBOOK_FRIENDS;		
		public static final String DEFAULT_SORT = BaseColumns._ID + " ASC, ";
		
		/**
		 * The friend id becomes segment 1 of the friends table URI, and getFriendsId reads it
		 * back.
		 */
		public static Uri buildFriendsUri(String friendId)
		{					
			return CONTENT_URI.buildUpon().appendPath(friendId).build();
		}
		public static String getFriendsId(Uri uri)
		{
			return uri.getPathSegments().get(1);
		}	
	}
	
	public static class InstalledApplications implements InstalledAppColumns, BaseColumns
	{
		/**
		 * The URI itself sits under CONTENT_AUTHORITY like every other table, so routing follows
		 * the shared pattern and only the MIME strings below differ.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(INSTALLED_APP).build();
		// MIME types here use the "psa" authority, not CONTENT_AUTHORITY
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." +
				"com.dralavan.psa.provider" + "." + INSTALLED_APP;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." +
				"com.dralavan.psa.provider" + "." + INSTALLED_APP;		
		/**
		 * Refers to AppColumns.APPLICATION_NAME, whose value "app_name" equals
		 * InstalledAppColumns.APPLICATION_NAME, so the resulting sort text is the same either way.
		 */
		public static final String DEFAULT_SORT = AppColumns.APPLICATION_NAME + " ASC, ";
		public static Uri buildInstalledApplicationUri(String rowid)
		{					
			return CONTENT_URI.buildUpon().appendPath(rowid).build();
		}
		/**
		 * Has the same name as Applications.getApplicationId; the two live in different nested
		 * classes, so callers must qualify the call with the class.
		 */
		public static String getApplicationId(Uri uri)
		{
			return uri.getPathSegments().get(1);
		}	
	}
	
	
	
	
	
		
	/**
	 * TextUtils.equals treats the null returned for a missing parameter as unequal, so the result
	 * is true only when caller_is_syncadapter is exactly "true". A value of "TRUE" or "1" gives
	 * false. addCallerIsSyncAdapterParameter(Favourites.CONTENT_URI) yields
	 * ...devicefavourites?caller_is_syncadapter=true, which returns true here.
	 */
	public static boolean hasCallerIsSyncAdapterParameter(Uri uri)
	{
		return TextUtils.equals("true",
				uri.getQueryParameter("caller_is_syncadapter"));
	}
	/**
	 * Builds a new URI and leaves the argument unchanged. Calling it twice appends the key twice;
	 * getQueryParameter reads the first value, so the check above still gives true.
	 */
	public static Uri addCallerIsSyncAdapterParameter(Uri uri)
	{
		return uri.buildUpon().appendQueryParameter("caller_is_syncadapter",
				"true").build();
	}
}
