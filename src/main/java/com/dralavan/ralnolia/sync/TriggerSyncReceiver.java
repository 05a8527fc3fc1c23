package com.dralavan.ralnolia.sync;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dralavan.ralnolia.utils.AccountUtils;
import com.dralavan.ralnolia.utils.Prefs;

/**
 * A receiver that runs the {@link SyncHelper} for the active account as per the intent's extras.
 */
public class TriggerSyncReceiver extends BroadcastReceiver {

    // If set to true, will only sync the user's favourites data.
    public static final String EXTRA_USER_DATA_SYNC_ONLY =
            "com.dralavan.ralnolia.sync.EXTRA_USER_DATA_SYNC_ONLY";

    // If set to true, will only sync the search data.
    public static final String EXTRA_SEARCH_DATA_SYNC_ONLY =
            "com.dralavan.ralnolia.sync.EXTRA_SEARCH_DATA_SYNC_ONLY";

    // If set to true, will only run the remote sync.
    public static final String EXTRA_FRIENDS_DATA_SYNC_ONLY =
            "com.dralavan.ralnolia.sync.EXTRA_FRIENDS_DATA_SYNC_ONLY";


    @Override
    public void onReceive(Context context, Intent intent) {
        String accountName = AccountUtils.getActiveAccountName(context);
        if (!TextUtils.isEmpty(accountName)) {
            Account account = AccountUtils.getActiveAccount(context);
            if (intent.getBooleanExtra(EXTRA_USER_DATA_SYNC_ONLY, false)) {
                SyncHelper.requestManualSync(account, true, false, false ,false);
            } else if (intent.getBooleanExtra(EXTRA_SEARCH_DATA_SYNC_ONLY, false)) {
                Prefs.markSearchSyncImmediate(context, true);
                SyncHelper.requestManualSyncSearch(account);
            } else if (intent.getBooleanExtra(EXTRA_FRIENDS_DATA_SYNC_ONLY, false)) {
                SyncHelper.requestManualSyncFriends(account);
            } else {
                SyncHelper.requestManualSync(account);
            }
        }
    }
}
