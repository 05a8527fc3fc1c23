/*
 * Wraps one app resolved from a ResolveInfo with its ApplicationInfo, APK file and PackageManager.
 * The constructor looks up PackageInfo once to fill the package name, version code and install and
 * update dates, formatted through TimeUtils.formatShortDate. Label and icon are loaded lazily:
 * loadLabel must run before getLabel or toString return anything but null, and both it and getIcon
 * check whether the APK file exists to choose between loading and a fallback. The system, game,
 * external and installed flags hold whatever callers set, while the enabled state is read again
 * from PackageManager on each call.
 */
package com.dralavan.ralnolia.probe.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.dralavan.ralnolia.utils.TimeUtils;

import java.io.File;
import java.util.Date;

/**
 * Represents a single application entry.
 */
public class AppInfo {
    
    /**
     * Not derived from the package; the constructor sets it to "NA" and only setCategory changes
     * it.
     */
    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
    /**
     * Taken from rinfo.activityInfo, so the constructor throws if rinfo carries no activityInfo.
     */
    private final ApplicationInfo mInfo;
    private final File mApkFile;
    private Context mContext;
    private String mLabel;
    private PackageManager mPm;
    private Drawable mIcon;
    /**
     * False until loadLabel or getIcon finds the APK file present; it records whether that file
     * existed at the last check, which decides whether label and icon are reloaded.
     */
    private boolean mMounted;
    private PackageInfo pinfo;
    private boolean isSystemApp = false;
    private boolean isGame = false;
    private boolean isExternal = false;
    private boolean isInstalled = false;
    private boolean isEnabled = false;
    private String install_date;
    private String last_updated_date;
    private int version_code;
    private String package_name;
    private String json_object;
    
    public String getJson_object() {
        return json_object;
    }

    public void setJson_object(String json_object) {
        this.json_object = json_object;
    }

    private final ResolveInfo rInfo;

    public AppInfo(ResolveInfo rinfo, PackageManager pm, Context ct) {
        super();
        mInfo = rinfo.activityInfo.applicationInfo;
        mApkFile = new File(mInfo.sourceDir);
        rInfo = rinfo;
        mPm = pm;
        mContext = ct;
        
        package_name = mInfo.packageName;
        // If the lookup fails the trace is printed and pinfo stays null, leaving version_code at
        // 0, both dates null and package_name as read from ApplicationInfo.
        try {
            pinfo = mPm.getPackageInfo(package_name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pinfo != null) {
            package_name = pinfo.packageName;
            this.version_code = pinfo.versionCode;
            Date install_dt = new Date(pinfo.firstInstallTime);
            this.install_date = TimeUtils.formatShortDate(mContext, install_dt);
            Date last_updated_dt = new Date(pinfo.lastUpdateTime);
            this.last_updated_date = TimeUtils.formatShortDate(mContext, last_updated_dt);
        }
        this.setCategory("NA");
    }

    public ApplicationInfo getmInfo() {
        return mInfo;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Returns the cached icon only once mMounted is true. With no cache and the APK present it
     * loads and caches the icon but leaves mMounted unchanged, so if mMounted is still false the
     * next call reloads through the second branch and sets it. With the APK missing it returns the
     * system default icon without caching it, so each later call checks the file again.
     */
    public Drawable getIcon() {
        if (mIcon == null) {
            if (mApkFile.exists()) {
                mIcon = rInfo.loadIcon(mPm);
                return mIcon;
            } else {
                mMounted = false;
            }
        } else if (!mMounted) {
            // If the app wasn't mounted but is now mounted, reload
            // its icon.
            if (mApkFile.exists()) {
                mMounted = true;
                mIcon = rInfo.loadIcon(mPm);
                return mIcon;
            }
        } else {
            return mIcon;
        }

        return mContext.getResources().
                getDrawable(android.R.drawable.sym_def_app_icon);
    }

    @Override
    public String toString() {
        return mLabel;
    }
    
    /**
     * Only COMPONENT_ENABLED_STATE_DISABLED counts as disabled; DEFAULT, ENABLED and DISABLED_USER
     * all report true. With no PackageManager, or a package no longer installed, state stays 0,
     * which is COMPONENT_ENABLED_STATE_DEFAULT, so the result is true.
     */
    public boolean getPackageEnabledState() {

        int state = 0;
        if (mPm != null) {
            try {
                state = mPm.getApplicationEnabledSetting(mInfo.packageName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            isEnabled = false;
        } else {
            isEnabled = true;
        }
        return isEnabled;
    }
    
    public boolean getSystemFlag() {
        return isSystemApp;
    }
    
    public boolean getGameFlag() {
        return isGame;
    }

    public boolean getExternalFlag() {
        return isExternal;
    }

    public boolean getInstalledFlag() {
        return isInstalled;
    }
        
    
    public void setSystemFlag(boolean sys_flag) {
        isSystemApp = sys_flag;
    }
    
    public void setGameFlag(boolean flag) {
        isGame = flag;
    }

    public void setExternalFlag(boolean flag) {
        isExternal = flag;
    }
    
    public void setInstalledFlag(boolean flag) {
        isInstalled = flag;
    }
    
    public void loadLabel() {
        
        // Reloads when no label is held or the last check found no APK. Example: with the file
        // missing, the label becomes the package name and mMounted false, so a call after the file
        // reappears replaces it with the loaded label.
        if (mLabel == null || !mMounted) {
            if (!mApkFile.exists()) {
                mMounted = false;
                mLabel = mInfo.packageName;
            } else {
                mMounted = true;
                CharSequence label = rInfo.loadLabel(mPm);
                mLabel = label != null ? label.toString() : mInfo.packageName;
            }
        }       
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getInstallDate() {
        return install_date;
    }

    public String getLastUpdatedDate() {
        return last_updated_date;
    }

    public String getPackage_name() {
        return package_name;
    }   
}
