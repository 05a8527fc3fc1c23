/*
 * Entry point the Android sync framework calls on its worker thread for this app's account.
 * onPerformSync reads the standard sync extras and a user-data-only flag and logs them with a
 * masked account name. It then hands the work to SyncHelper. Upload-only requests and devices
 * without a generated user id end the sync without doing anything.
 */
package com.dralavan.ralnolia.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;

import java.util.regex.Pattern;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = "SyncAdapter";
    public static final String EXTRA_SYNC_FRIENDS_DATA_ONLY ="com.dralavan.ralnolia.EXTRA_SYNC_FRIENDS_DATA_ONLY";
    public static final String EXTRA_SYNC_SEARCH_DATA_ONLY ="com.dralavan.ralnolia.EXTRA_SYNC_SEARCH_DATA_ONLY";
    public static final String EXTRA_SYNC_FEEDBACK_DATA_ONLY ="com.dralavan.ralnolia.EXTRA_SYNC_FEEDBACK_DATA_ONLY";
    public static final String EXTRA_SYNC_USER_DATA_ONLY = "com.dralavan.ralnolia.EXTRA_SYNC_USER_DATA_ONLY";
    private final Context mContext;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
    }


    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        final boolean uploadOnly = extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, false);
        final boolean manualSync = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
        final boolean initialize = extras.getBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false);
        final boolean userDataOnly = extras.getBoolean(SyncAdapter.EXTRA_SYNC_USER_DATA_ONLY,false);


        String logSanitizedAccountName = sSanitizeAccountNamePattern.matcher(account.name).replaceAll("$1...$2@");

        if(!uploadOnly){
            Log.i(TAG,"Beginning sync for account " + logSanitizedAccountName + ", uploadOnly=" + uploadOnly + " manualSync=" + manualSync + " userDataOnly =" + userDataOnly + " initialize=" + initialize);
            // Without a generated user id the sync stops here, before SyncHelper is created.
            if(!Prefs.hasUserIdGenerated(mContext)){
                return;
            }
        } else {
            // An upload-only request is ignored entirely, including the log line above.
            return;
        }

        new SyncHelper(mContext).performSync(syncResult,account,extras);

    }
    /**
     * Lazy .*? paired with (.?) makes the second group the single character just before the first
     * @, or nothing when the name part is one character long.
     */
    private static final Pattern sSanitizeAccountNamePattern = Pattern.compile("(.).*?(.?)@");
}
