package com.dralavan.ralnolia.probe;

import android.content.ContentValues;
import android.content.Context;

import com.dralavan.ralnolia.storage.DatabaseContract;

/**
 * Records in the installed apps table which recommended app or game packages the user opened.
 */
public class InstalledApplicationInfo {

    private Context mContext;

    public InstalledApplicationInfo(Context context) {
        mContext = context;
    }

    public void InsertPackageClicked(String packageName, boolean isSponsored) {
        ContentValues values = new ContentValues();
        values.put(DatabaseContract.InstalledApplications.PACKAGE_NAME, packageName);
        values.put(DatabaseContract.InstalledApplications.SPONSORED_FLAG, isSponsored ? 1 : 0);
        mContext.getContentResolver().insert(DatabaseContract.InstalledApplications.CONTENT_URI, values);
    }
}
