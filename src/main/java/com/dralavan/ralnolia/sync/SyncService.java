package com.dralavan.ralnolia.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the sync adapter: the system binds here for authority com.dralavan.ralnolia.provider and
 * gets SyncAdapter's binder.
 */
public class SyncService extends Service {

    private SyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        mSyncAdapter = new SyncAdapter(getApplicationContext(), false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
