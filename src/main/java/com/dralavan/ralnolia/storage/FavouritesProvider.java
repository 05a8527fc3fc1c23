/*
 * Exposes one SQLite database, opened through DeviceFavouritesDatabaseHelper, as a content
 * provider under the com.dralavan.ralnolia.provider authority. A static UriMatcher turns each
 * incoming URI into an integer code. getType maps that code to a MIME type, and the query, insert,
 * update and delete paths map it to a table name, adding an _ID filter for single-row URIs.
 * Queries go through buildExpandedSelection, while update and delete go through
 * buildSimpleSelection, which also knows the search suggestion table. Each write calls
 * notifyChange so cursors registered on the URI are told to reload, unless the URI carries the
 * sync adapter parameter.
 */
package com.dralavan.ralnolia.storage;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dralavan.ralnolia.storage.DatabaseContract.AndroidInfo;
import com.dralavan.ralnolia.storage.DatabaseContract.Applications;
import com.dralavan.ralnolia.storage.DatabaseContract.DeviceCompare;
import com.dralavan.ralnolia.storage.DatabaseContract.DeviceFeedback;
import com.dralavan.ralnolia.storage.DatabaseContract.FacebookFriends;
import com.dralavan.ralnolia.storage.DatabaseContract.Favourites;
import com.dralavan.ralnolia.storage.DatabaseContract.HardwareInfo;
import com.dralavan.ralnolia.storage.DatabaseContract.InstalledApplications;
import com.dralavan.ralnolia.storage.DatabaseContract.SearchSuggest;
import com.dralavan.ralnolia.storage.DatabaseContract.Storage;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.SelectionBuilder;

import java.io.FileNotFoundException;
import java.util.Arrays;

public class FavouritesProvider extends ContentProvider {
    String val;
    /**
     * Matcher code shared by the bare search suggestion path and the path with a trailing query
     * segment, so both forms are handled the same way everywhere.
     */
    private static final int SEARCH_SUGGEST = 200;

    private static final String TAG = "FavouritesProvider";

    /**
     * Built once when the class loads, and every public entry point matches against it. A path
     * that is not registered here falls through to a default case and throws
     * UnsupportedOperationException.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * deleteDatabase replaces this helper with a new one rather than reopening it. Read the field
     * fresh in each call instead of keeping a reference elsewhere.
     */
    private DeviceFavouritesDatabaseHelper mFavouritedbHelper;

    private static final int INSTALLED_APP = 950;
    private static final int ANDROIDINFO = 400;
    private static final int HARDWAREINFO = 500;
    private static final int STORAGEINFO = 600;
    /**
     * The _ID codes (101, 701, 801, 901) are single-row variants whose last path segment becomes
     * an _ID filter; the other registered codes address a whole table.
     */
    private static final int DEVICEFEEDBACK = 700;
    private static final int DEVICEFEEDBACK_ID = 701;
    private static final int DEVICECOMPARE = 800;
    private static final int DEVICECOMPARE_ID = 801;
    private static final int FACEBOOKFRIENDS = 900;
    private static final int FACEBOOKFRIENDS_ID = 901;




    private static final int APP = 300;
    private static final int FAVOURITES = 100;
    private static final int FAVOURITES_ID = 101;
    private static final int FAVOURITES_DEVICE_ID = 102;

    /**
     * The '*' wildcard matches exactly one path segment of any text. So .../device_feedback/7
     * yields DEVICEFEEDBACK_ID, while .../device_feedback/7/x matches nothing and gives NO_MATCH
     * (-1).
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.dralavan.ralnolia.provider";
        matcher.addURI(authority, "devicefavourites", FAVOURITES);
        matcher.addURI(authority, "devicefavourites/*", FAVOURITES_ID);

        // Registered twice so the search framework's suggestion URI matches whether or not the
        // typed text is appended as a last segment.
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        matcher.addURI(authority, "applications", APP);
        matcher.addURI(authority, "android_software_info", ANDROIDINFO);
        matcher.addURI(authority, "hardware_info", HARDWAREINFO);
        matcher.addURI(authority, "storage_info", STORAGEINFO);
        matcher.addURI(authority, "device_feedback", DEVICEFEEDBACK);
        matcher.addURI(authority, "device_feedback/*", DEVICEFEEDBACK_ID);
        matcher.addURI(authority, "device_compare", DEVICECOMPARE);
        matcher.addURI(authority, "device_compare/*", DEVICECOMPARE_ID);
        matcher.addURI(authority, "facebook_friends", FACEBOOKFRIENDS);
        matcher.addURI(authority, "facebook_friends/*", FACEBOOKFRIENDS_ID);
        matcher.addURI(authority, "installed_apps",INSTALLED_APP);


        return matcher;

    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper. SQLiteOpenHelper opens or creates the database file lazily,
        // on the first getReadableDatabase or getWritableDatabase call, which keeps provider
        // start-up cheap.
        mFavouritedbHelper= new DeviceFavouritesDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        // dir types describe whole tables and item types describe single rows keyed by the last
        // path segment. A code with no case here throws, just as in the other switch statements.
        switch (match) {
            case FAVOURITES: {
                return "vnd.android.cursor.dir/vnd.com.dralavan.ralnolia.provider.devicefavourites";
            }
            case FAVOURITES_ID: {
                return "vnd.android.cursor.item/vnd.com.dralavan.ralnolia.provider.devicefavourites";
            }
            case SEARCH_SUGGEST:
                return "vnd.android.cursor.item/vnd.com.dralavan.ralnolia.provider.search_suggest_query";
            case DEVICEFEEDBACK: {
                return "vnd.android.cursor.dir/vnd.com.dralavan.ralnolia.provider.device_feedback";
            }
            case DEVICEFEEDBACK_ID: {
                return "vnd.android.cursor.item/vnd.com.dralavan.ralnolia.provider.device_feedback";
            }
            case DEVICECOMPARE: {
                return "vnd.android.cursor.dir/vnd.com.dralavan.ralnolia.provider.device_compare";
            }
            case DEVICECOMPARE_ID: {
                return "vnd.android.cursor.item/vnd.com.dralavan.ralnolia.provider.device_compare";
            }
            case FACEBOOKFRIENDS: {
                return "vnd.android.cursor.dir/vnd.com.dralavan.ralnolia.provider.facebook_friends";
            }
            case FACEBOOKFRIENDS_ID: {
                return "vnd.android.cursor.item/vnd.com.dralavan.ralnolia.provider.facebook_friends";
            }
            case APP: {
                return "vnd.android.cursor.dir/vnd.com.dralavan.ralnolia.provider.applications";
            }
            case ANDROIDINFO: {
                return "vnd.android.cursor.dir/vnd.com.dralavan.ralnolia.provider.android_software_info";
            }
            case HARDWAREINFO: {
                return "vnd.android.cursor.dir/vnd.com.dralavan.ralnolia.provider.hardware_info";
            }
            case STORAGEINFO: {
                return "vnd.android.cursor.dir/vnd.com.dralavan.ralnolia.provider.storage_info";
            }
            case INSTALLED_APP: {
                return "vnd.android.cursor.dir/vnd.com.dralavan.psa.provider.installed_apps";
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Resolves the table used by query. Single-row codes read the id from the last segment through
     * the contract helpers and bind it as a ? parameter instead of splicing it into SQL.
     * SEARCH_SUGGEST has no case here because query handles it before calling this method.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        switch (match) {

            case FAVOURITES: {
                return builder.table("devicefavourites");
            }
            case ANDROIDINFO:
                return builder.table("androidinfo");
            case HARDWAREINFO:
                return builder.table("hardwareinfo");
            case STORAGEINFO:
                return builder.table("storageinfo");
            case APP:
                return builder.table("applicationinfo");
            case FAVOURITES_ID: {
                String favouriteId = Favourites.getFavouriteId(uri);
                return builder.table("devicefavourites")
                        .where(BaseColumns._ID + "=?", favouriteId);
            }

            case DEVICEFEEDBACK: {
                return builder.table("devicefeedback");

            }
            case DEVICEFEEDBACK_ID: {
                String feedbackinfoId = DeviceFeedback.getFeedbackInfoId(uri);
                return builder.table("devicefeedback")
                        .where(BaseColumns._ID + "=?", feedbackinfoId);

            }
            case DEVICECOMPARE: {
                return builder.table("devicecompare");
            }
            case DEVICECOMPARE_ID: {
                String compareId = DeviceCompare.getCompareId(uri);
                return builder.table("devicecompare")
                        .where(BaseColumns._ID + "=?" , compareId);
            }
            case FACEBOOKFRIENDS:{
                return builder.table("facebookfriends");
            }
            case FACEBOOKFRIENDS_ID:{
                String friendsId = FacebookFriends.getFriendsId(uri);
                return builder.table("facebookfriends")
                        .where(BaseColumns._ID + "=?" , friendsId);
            }
            case INSTALLED_APP:return builder.table("installedapps");

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Uses the same table mapping as buildExpandedSelection and serves update and delete. It
     * matches the URI itself, and it also accepts SEARCH_SUGGEST, so suggestion rows can be
     * updated or deleted through this path.
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case SEARCH_SUGGEST: {
                return builder.table("search_suggestion");
            }
            case FAVOURITES: {
                return builder.table("devicefavourites");
            }
            case FAVOURITES_ID: {
                final String favouriteId = Favourites.getFavouriteId(uri);
                return builder.table("devicefavourites")
                        .where(BaseColumns._ID + "=?", favouriteId);

            }
            case DEVICEFEEDBACK:
                return builder.table("devicefeedback");
            case DEVICEFEEDBACK_ID: {
                final String feedbackId = DeviceFeedback.getFeedbackInfoId(uri);
                return builder.table("devicefeedback")
                        .where(BaseColumns._ID + "=?", feedbackId);
            }
            case DEVICECOMPARE:
                return builder.table("devicecompare");
            case DEVICECOMPARE_ID: {
                final String compareId = DeviceCompare.getCompareId(uri);
                return builder.table("devicecompare")
                        .where(BaseColumns._ID + "=?", compareId);
            }
            case FACEBOOKFRIENDS:{
                return builder.table("facebookfriends");

            }
            case FACEBOOKFRIENDS_ID:{
                String friendsInfoId = FacebookFriends.getFriendsId(uri);
                return builder.table("facebookfriends")
                        .where(BaseColumns._ID + "=?", friendsInfoId);

            }
            case ANDROIDINFO:
                return builder.table("androidinfo");
            case APP:
                return builder.table("applicationinfo");
            case HARDWAREINFO:
                return builder.table("hardwareinfo");
            case STORAGEINFO:
                return builder.table("storageinfo");
            case INSTALLED_APP:return builder.table("installedapps");

            default: {
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
            }
        }
    }

    /**
     * Skips the broadcast when DatabaseContract finds the caller-is-sync-adapter parameter on the
     * URI. All other writes notify observers of exactly this URI, and the null observer means no
     * observer is excluded.
     */
    private void notifyChange(Uri uri) {
        if (!DatabaseContract.hasCallerIsSyncAdapterParameter(uri)) {
            Context context = getContext();
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = mFavouritedbHelper.getReadableDatabase();
        final int match = sUriMatcher.match(uri);

        Log.w(TAG, "uri=" + uri + " match=" + match + " proj=" + Arrays.toString(projection)
                + " selection=" + selection + " args=" + Arrays.toString(selectionArgs) + ")");


        switch (match) {

            // Search suggestions get their own branch because they need a LIKE filter and a column
            // mapping rather than the caller's selection.
            case SEARCH_SUGGEST: {
                final SelectionBuilder builder = new SelectionBuilder();


                // Null when the caller sets no limit parameter.
                final String limit = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
                String selection1 = "suggest_text_1 LIKE ? ";
                // Wraps the first argument in % wildcards, so typing pix matches any suggestion
                // containing pix. selectionArgs must be non-null with at least one element, and
                // the caller's array is changed in place.
                selectionArgs[0] = "%" + selectionArgs[0] + "%";
                builder.table("search_suggestion");
                // Only this LIKE filter is applied; the selection string passed in by the caller
                // is not used in this branch.
                builder.where(selection1, selectionArgs);

                builder.map(SearchManager.SUGGEST_COLUMN_QUERY, SearchManager.SUGGEST_COLUMN_TEXT_1);
                final String[] ss = {BaseColumns._ID,
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_QUERY,
                        SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA};

                // Distinct is forced on, so identical suggestion rows collapse into one. The
                // projection and sort order are passed as null.
                return builder.query(db, true, null, null, limit);

            }

            default: {
                // Most cases are handled with the expanded SelectionBuilder
                final SelectionBuilder builder = buildExpandedSelection(uri, match);
                // Any non-empty value of the distinct query parameter, for example ?distinct=1,
                // turns on DISTINCT. An absent or empty parameter leaves it off.
                boolean distinct = !TextUtils.isEmpty(uri.getQueryParameter("distinct"));
                Cursor cursor = builder
                        .where(selection, selectionArgs)
                        .query(db, distinct, projection, sortOrder, null);
                Context context = getContext();
                // Registering the URI lets later notifyChange calls on it reach this cursor.
                // getContext can return null, and the check skips registration in that case rather
                // than failing.
                if(null != context) {
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                }
                return cursor;


            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.w(TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mFavouritedbHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        if (!DatabaseContract.hasCallerIsSyncAdapterParameter(uri)) {

        }
        switch (match) {
            case FAVOURITES: {
                db.insertOrThrow("devicefavourites", null, values);
                notifyChange(uri);
                // The returned URI is built from the caller-supplied entryid value, not from the
                // row id SQLite assigned. If values lacks entryid, getAsString returns null.
                return Favourites.buildFavouriteUri(values.getAsString("entryid"));
            }

            case SEARCH_SUGGEST: {
                db.insertOrThrow("search_suggestion", null, values);
                notifyChange(uri);
                // Suggestions return the suggestion content URI itself, not a per-row URI.
                return SearchSuggest.CONTENT_URI;
            }
            case ANDROIDINFO: {
                db.insertOrThrow("androidinfo", null, values);
                notifyChange(uri);
                // This and the following cases build the returned URI from the _ID the caller put
                // in values, rather than from the row id insertOrThrow returns.
                return AndroidInfo.buildAndroidInfoUri(values.getAsString(BaseColumns._ID));
            }

            case HARDWAREINFO: {
                db.insertOrThrow("hardwareinfo", null, values);
                notifyChange(uri);
                return HardwareInfo.buildHardwareInfoUri(values.getAsString(BaseColumns._ID));
            }

            case STORAGEINFO: {
                db.insertOrThrow("storageinfo", null, values);
                notifyChange(uri);
                return Storage.buildStorageInfoUri(values.getAsString(BaseColumns._ID));
            }

            case APP: {
                db.insertOrThrow("applicationinfo", null, values);
                notifyChange(uri);
                return Applications.buildApplicationUri(values.getAsString(BaseColumns._ID));
            }

            case DEVICEFEEDBACK:{
                db.insertOrThrow("devicefeedback", null, values);
                notifyChange(uri);
                return DeviceFeedback.buildFeedbackInfoUri(values.getAsString(BaseColumns._ID));
            }

            case DEVICECOMPARE:{
                db.insertOrThrow("devicecompare", null, values);
                notifyChange(uri);
                return DeviceCompare.buildCompareUri(values.getAsString(BaseColumns._ID));
            }

            case FACEBOOKFRIENDS:{
                db.insertOrThrow("facebookfriends",null,values);
                notifyChange(uri);
                return FacebookFriends.buildFriendsUri(values.getAsString((BaseColumns._ID)));

            }
            case INSTALLED_APP: {
                db.insertOrThrow("installedapps",null,values);
                notifyChange(uri);
                return InstalledApplications.buildInstalledApplicationUri(values.getAsString(BaseColumns._ID));
            }

            default: {
                throw new UnsupportedOperationException("Unknown insert uri: " + uri);
            }
        }
    }

    /**
     * Closes the helper first so no open connection holds the file while it is deleted, then
     * installs a new helper. The next database request on the new helper finds no file, so
     * SQLiteOpenHelper creates it and calls onCreate.
     */
    private void deleteDatabase() {
        mFavouritedbHelper.close();
        Context context = getContext();
        DeviceFavouritesDatabaseHelper.deleteDatabase(context);
        mFavouritedbHelper = new DeviceFavouritesDatabaseHelper(getContext());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int retVal = 0;
        Log.w(TAG, "delete(uri=" + uri + ")");
        // Only an exact match of the base content URI wipes the whole database, and the selection
        // is ignored in that case. The return value is a fixed 1, not a count of rows.
        if (uri.equals(DatabaseContract.BASE_CONTENT_URI)) {
            // Handle whole database deletes
            deleteDatabase();
            notifyChange(uri);
            retVal = 1;
        } else {
            final SQLiteDatabase db = mFavouritedbHelper.getWritableDatabase();
            // Any URI that is neither the base URI nor registered in the matcher makes
            // buildSimpleSelection throw UnsupportedOperationException.
            final SelectionBuilder builder = buildSimpleSelection(uri);
            final int match = sUriMatcher.match(uri);
            // For an item URI, the _ID filter set by the builder and the caller's selection both
            // go into the same builder through separate where calls.
            retVal = builder.where(selection, selectionArgs).delete(db);
            notifyChange(uri);
        }
        return retVal;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.w(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mFavouritedbHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int retVal = 0;
        final SelectionBuilder builder = buildSimpleSelection(uri);
        // Returns the row count the builder reports; notifyChange fires even when no rows matched.
        retVal = builder.where(selection, selectionArgs).update(db, values);
        notifyChange(uri);
        return retVal;
    }


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        int match = sUriMatcher.match(uri);
        String error = "Unknown uri: ";
        throw new UnsupportedOperationException(error + uri);
    }
}
