package com.dralavan.ralnolia.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.dralavan.ralnolia.probe.MainProbeHandler;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.PrefUtils;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.TimeUtils;
import com.dralavan.ralnolia.utils.UserUtils;

import java.io.IOException;

/**
 * Helper class for handling data synchronization with the user's active account.
 */
public class SyncHelper {
    private static final String TAG = "SyncHelper";

    private static final String DATA_ANDROID_INFO = "android-info-probe";
    private static final String DATA_APPLICATION_INFO = "application-info-probe";
    private static final String DATA_HARDWARE_INFO = "hardware-info";
    private static final String DATA_STORAGE_INFO = "storage-info";
    private static final String FACEBOOK_FRIENDS_INFO = "facebook-friends-info";

    private Context mContext;
    private MainProbeHandler mProbeHandler;

    private static final String[] data_probes = {
            DATA_ANDROID_INFO, DATA_APPLICATION_INFO, DATA_HARDWARE_INFO, DATA_STORAGE_INFO, FACEBOOK_FRIENDS_INFO
    };

    public static class AuthException extends RuntimeException {
    }

    public SyncHelper(Context context) {
        mContext = context;
        mProbeHandler = new MainProbeHandler(mContext);
    }

    /**
     * Requests that the sync adapter for our app sync immediately.
     */
    public static void requestManualSync(Account mChosenAccount) {
        requestManualSync(mChosenAccount, false, false, false, false);
    }

    public static void requestManualSyncSearch(Account mChosenAccount) {
        requestManualSync(mChosenAccount, false, true, false ,false);
    }

    public static void requestManualSyncFriends(Account mChosenAccount) {
        requestManualSync(mChosenAccount, false, false, true ,false);
    }

    public static void requestManualSyncFeedback(Account mChosenAccount) {
        requestManualSync(mChosenAccount, false, false, false , true);
    }

    public static void requestManualSync(Account mChosenAccount, boolean userDataSyncOnly, boolean searchDataOnly, boolean friendsOnly, boolean feedbackonly) {
        if (mChosenAccount != null) {
            Log.d(TAG, "Requesting manual sync for account " + mChosenAccount.name +
                    " userDataSyncOnly=" + userDataSyncOnly);
            Bundle b = new Bundle();
            b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            if (userDataSyncOnly) {
                b.putBoolean("com.dralavan.ralnolia.EXTRA_SYNC_USER_DATA_ONLY", true);
            }else if(searchDataOnly){
                b.putBoolean("com.dralavan.ralnolia.EXTRA_SYNC_SEARCH_DATA_ONLY", true);
            }else if(friendsOnly){
                b.putBoolean("com.dralavan.ralnolia.EXTRA_SYNC_FRIENDS_DATA_ONLY", true);
            }else if(feedbackonly){
                b.putBoolean("com.dralavan.ralnolia.EXTRA_SYNC_FEEDBACK_DATA_ONLY", true);
            }
            ContentResolver.setSyncAutomatically(mChosenAccount, "com.dralavan.ralnolia.provider", true);
            ContentResolver.setIsSyncable(mChosenAccount, "com.dralavan.ralnolia.provider", 1);
            boolean pending = ContentResolver.isSyncPending(mChosenAccount, "com.dralavan.ralnolia.provider");
            if (pending) {
                Log.d(TAG, "Warning: sync is PENDING. Will cancel.");
            }
            boolean active = ContentResolver.isSyncActive(mChosenAccount, "com.dralavan.ralnolia.provider");
            if (active) {
                Log.d(TAG, "Warning: sync is ACTIVE. Will cancel.");
            }

            if (pending || active) {
                Log.d(TAG, "Cancelling previously pending/active sync.");
                ContentResolver.cancelSync(mChosenAccount, "com.dralavan.ralnolia.provider");
            }

            Log.d(TAG, "Requesting sync now.");
            ContentResolver.requestSync(mChosenAccount, "com.dralavan.ralnolia.provider", b);
        } else {
            Log.d(TAG, "Can't request manual sync -- no chosen account.");
        }
    }

    /**
     * Performs the actual synchronization with the user's active account.
     *
     * @return true if the sync resulted in a change in the local database; false
     * otherwise.
     */
    public boolean performSync(SyncResult syncResult, Account account, Bundle extras) {
        boolean dataChanged = false;
        if (!PrefUtils.isDataBootstrapDone(mContext)) {
            Log.d(TAG, "Sync aborting (data bootstrap not done yet)");
            return false;
        }

        long lastSyncAttemptTime = PrefUtils.getLastSyncAttemptedTime(mContext);
        long currentTime = TimeUtils.getCurrentTime(mContext);
        long timeSinceLastSyncAttempt = (currentTime - lastSyncAttemptTime);
        boolean isManualSync = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);

        // are we being called because we have new user data to upload?
        boolean localDataOnly = extras.getBoolean(
                "com.dralavan.ralnolia.EXTRA_SYNC_USER_DATA_ONLY", false);

        boolean searchDataOnly = extras.getBoolean(
                "com.dralavan.ralnolia.EXTRA_SYNC_SEARCH_DATA_ONLY", false);

        boolean friendsDataOnly = extras.getBoolean(
                "com.dralavan.ralnolia.EXTRA_SYNC_FRIENDS_DATA_ONLY", false);

        boolean feedbackDataOnly = extras.getBoolean(
                "com.dralavan.ralnolia.EXTRA_SYNC_FEEDBACK_DATA_ONLY", false);


        if (!isManualSync && timeSinceLastSyncAttempt >= 0 &&
                timeSinceLastSyncAttempt < 21600000L) {
            // automatic sync attempted less than 6 hours after the previous attempt
            Log.d(TAG, "Something wrong with the device functionality");
        }else{
            Log.i(TAG, "Performing sync for account: " + account);
            // perform the sync
            PrefUtils.markSyncAttemptedNow(mContext);
            long remoteSyncStart = System.currentTimeMillis();
            // steps: 0 = remote, 1 = search, 2 = favourites, 3 = feedback, 4 = compares
            int[] stepsToPerform = null;
            if (!localDataOnly && !searchDataOnly && !friendsDataOnly && !feedbackDataOnly) {
                stepsToPerform = new int[] {
                        0,
                        1,
                        2,
                        3,
                        4
                };
            } else if (localDataOnly) {
                stepsToPerform = new int[] {
                        2
                };
            } else if (searchDataOnly) {
                stepsToPerform = new int[] {
                        1
                };
            } else if (friendsDataOnly) {
                stepsToPerform = new int[] {
                        0
                };
            } else if (feedbackDataOnly) {
                stepsToPerform = new int[] {
                        3
                };
            }
            for (int step : stepsToPerform) {
                try {
                    switch (step) {
                        case 0:
                            dataChanged |= doRemoteSync();
                            break;

                        case 1:
                            doSearchSync();
                            if (!Prefs.getUserPreference(mContext)) {
                                    UserUtils mUtils = new UserUtils(mContext);
                                    mUtils.UpdateFriendsNotificationPermissions();
                                    Prefs.markUserPreference(mContext);
                            }
                            break;

                        case 2:
                            doUserFavouriteSync();
                            break;

                        case 3:
                            dataChanged |= doUserFeedbackSync(account.name);
                            break;

                        case 4:
                            doCompareSync();
                            break;
                    }
                } catch (RuntimeException ex) {
                    syncResult.stats.numAuthExceptions++;
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Error performing remote sync.");
                    increaseIoExceptions(syncResult);
                }
            }

            long remoteSyncDuration = System.currentTimeMillis() - remoteSyncStart;
            long postSyncStart = System.currentTimeMillis();

            // do post-sync chores
            if (dataChanged) {
                try {
                    performPostSyncChores(mContext);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Error performing post sync chores.");
                }
            }
            long postSyncDuration = System.currentTimeMillis() - postSyncStart;

            // update stats in the SyncResult object, so that Android knows what happened
            // during the sync
            int totalCPOps = mProbeHandler.getContentProviderOperationsDone();
            if (syncResult != null && syncResult.stats != null) {
                syncResult.stats.numEntries += totalCPOps;
                syncResult.stats.numUpdates += totalCPOps;
            }

            if (dataChanged) {
                long postSyncAndRemoteSyncDuration = postSyncDuration + remoteSyncDuration;
                Log.d(TAG, "SYNC STATS:\n *  Account synced: " + (account == null ? "null" : account.name)
                        + "\n"
                        + " *  Content provider operations: " + totalCPOps + "\n"
                        + " *  Remote sync took: " + remoteSyncDuration + "ms\n"
                        + " *  Post-sync chores took: " + postSyncDuration + "ms\n"
                        + " *  Total time: " + postSyncAndRemoteSyncDuration + "ms\n");
            }
            Log.i(TAG, "End of sync (" + (dataChanged ? "data changed" : "no data change") + ")");

            updateSyncInterval(mContext, account);
            }
        return dataChanged;
    }

    public static void performPostSyncChores(Context context) {
        Log.d(TAG, "Updating search index.");
    }


    /**
     * Syncs the user favourite workout data.
     *
     */
    private void doUserFavouriteSync() {

        Log.d(TAG, "Syncing favourites");
        FavouriteSyncHelper mSynHelper = new FavouriteSyncHelper(mContext);
        mSynHelper.sync();
    }

    /**
     * Syncs the product/workout comparisons.
     */
    private void doCompareSync() {
        Log.d(TAG, "Syncing Compares");
        CompareSyncHelper mSynCompHelper = new CompareSyncHelper(mContext);
        mSynCompHelper.sync();
    }

    /**
     * Syncs the user search index.
     */
    private void doSearchSync() {
        Log.d(TAG, "Syncing Compares");
        SearchSyncHelper mSearchHelper = new SearchSyncHelper(mContext);
        mSearchHelper.sync();
    }

    /**
     * Applies the data probes when the device is online.
     *
     * @throws IOException   if a remote call (which could be retried) failed.
     * @return true if the remote sync was performed, false if the device is offline.
     */
    private boolean doRemoteSync() throws IOException {
        if (!isOnline()) {
            Log.d(TAG, "Not attempting remote sync because device is OFFLINE");
            return false;
        }

        mProbeHandler.applyProbes(data_probes);


        Log.d(TAG, "Starting remote sync.");

        boolean studentfavChanged = false;

        if (studentfavChanged) {
            Log.i(TAG, "Done applying remote data.");
            PrefUtils.markSyncSucceededNow(mContext);
        } else {
            // nothing happened on sync.
            PrefUtils.markSyncSucceededNow(mContext);
        }

        return true;
    }


    /**
     * Syncs the user feedback data.
     *
     * @return true if the feedback sync reported a change, false if it did not or the device is offline.
     * @throws IOException   if a remote call (which could be retried) failed.
     */
    private boolean doUserFeedbackSync(String currentAccountName) throws IOException {
        boolean mFeedbackChanged;
        if (!isOnline()) {
            Log.d(TAG, "Not attempting feedback sync because device is OFFLINE");
            return false;
        }

        FeedbackSyncHelper mFeedbackHelper = new FeedbackSyncHelper(mContext);
        mFeedbackChanged=mFeedbackHelper.sync();

        Log.d(TAG, "Starting feedback sync.");

        return mFeedbackChanged;
    }


    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private void increaseIoExceptions(SyncResult syncResult) {
        if (syncResult != null && syncResult.stats != null) {
            syncResult.stats.numIoExceptions++;
        }
    }


    private void increaseSuccesses(SyncResult syncResult) {
        if (syncResult != null && syncResult.stats != null) {
            syncResult.stats.numEntries++;
            syncResult.stats.numUpdates++;
        }
    }

    private static long calculateRecommendedSyncInterval(Context context) {
            return 24 * 60 * 60 * 1000; // 1 day.
    }

    /**
     * Sets up periodic sync with the recommended interval if it differs from the current one.
     */
    public static void updateSyncInterval(Context context, Account account) {
        Log.d(TAG, "Checking sync interval for " + account);
        long currentInterval = PrefUtils.getCurSyncInterval(context);
        long recommendedInterval = calculateRecommendedSyncInterval(context);
        Log.d(TAG, "Recommended sync interval " + recommendedInterval + ", current " + currentInterval);
        if (recommendedInterval != currentInterval) {
            Log.d(TAG, "Setting up sync for account " + account + ", interval " + recommendedInterval + "ms");
            ContentResolver.setIsSyncable(account, "com.dralavan.ralnolia.provider", 1);
            ContentResolver.setSyncAutomatically(account, "com.dralavan.ralnolia.provider", true);
            ContentResolver.addPeriodicSync(account, "com.dralavan.ralnolia.provider", new Bundle(),
                    recommendedInterval / 1000);
            PrefUtils.setCurSyncInterval(context, recommendedInterval);
        } else {
            Log.d(TAG, "No need to update sync interval.");
        }
    }
}
