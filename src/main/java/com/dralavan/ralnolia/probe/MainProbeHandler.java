package com.dralavan.ralnolia.probe;

import android.app.ActivityManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.dralavan.ralnolia.probe.model.AndroidInfo;
import com.dralavan.ralnolia.probe.model.AppInfo;
import com.dralavan.ralnolia.probe.model.StorageInfo;
import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.utils.FacebookLogin;
import com.dralavan.ralnolia.utils.FileCategoryHelper;
import com.dralavan.ralnolia.utils.FileCategoryHelper.CategoryInfo;
import com.dralavan.ralnolia.utils.FileCategoryHelper.FileCategory;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads the device's software, applications, hardware, storage and Facebook friends and writes
 * each as a fresh snapshot through the provider, one batch per probe. The device values that Prefs
 * hands out (model, manufacturer, IMEI, camera resolutions) are stored here.
 */
public class MainProbeHandler {

    private static final String TAG = "MainProbeHandler";

    private Context mContext;
    private int mContentProviderOperationsDone = 0;
    private Gson mGson = new Gson();

    public MainProbeHandler(Context context) {
        mContext = context;
    }

    public int getContentProviderOperationsDone() {
        return mContentProviderOperationsDone;
    }

    public void applyProbes(String[] probes) {
        for (String probe : probes) {
            ArrayList<ContentProviderOperation> batch = new ArrayList<>();
            if (probe.equals("android-info-probe")) {
                probeAndroidInfo(batch);
            } else if (probe.equals("application-info-probe")) {
                probeApplications(batch);
            } else if (probe.equals("hardware-info")) {
                probeHardware(batch);
            } else if (probe.equals("storage-info")) {
                probeStorage(batch);
            } else if (probe.equals("facebook-friends-info")) {
                probeFacebookFriends(batch);
            }
            if (batch.isEmpty()) {
                continue;
            }
            try {
                ContentProviderResult[] results = mContext.getContentResolver()
                        .applyBatch(DatabaseContract.CONTENT_AUTHORITY, batch);
                mContentProviderOperationsDone += results.length;
            } catch (Exception e) {
                Log.e(TAG, "Probe " + probe + " not stored: " + e);
            }
        }
    }

    /**
     * Every probe keeps one snapshot: the table's old rows go before the new ones are inserted.
     */
    private static ContentProviderOperation.Builder replace(ArrayList<ContentProviderOperation> batch,
                                                            Uri uri) {
        batch.add(ContentProviderOperation.newDelete(uri).build());
        return ContentProviderOperation.newInsert(uri);
    }

    private void probeAndroidInfo(ArrayList<ContentProviderOperation> batch) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        AndroidInfo info = new AndroidInfo();
        info.setSdk(Build.VERSION.SDK_INT);
        info.setFirmware_version(Build.VERSION.RELEASE);
        info.setBuild_number(Build.DISPLAY);
        info.setPhone_type(String.valueOf(tm.getPhoneType()));
        info.setRoaming(String.valueOf(tm.isNetworkRoaming()));
        info.setNetwork_county_iso(tm.getNetworkCountryIso());
        info.setNetwork_operator(tm.getNetworkOperator());
        info.setNetwork_operator_name(tm.getNetworkOperatorName());
        info.setSim_operator(tm.getSimOperator());
        info.setSim_operator_name(tm.getSimOperatorName());
        info.setSim_state(String.valueOf(tm.getSimState()));
        try {
            // These need READ_PHONE_STATE; without it they stay unset.
            info.setNetwork_type(String.valueOf(tm.getNetworkType()));
            info.setSoftware_version(tm.getDeviceSoftwareVersion());
            info.setLine1_number(tm.getLine1Number());
            info.setSubscriber_id(tm.getSubscriberId());
            info.setImei(tm.getDeviceId());
        } catch (SecurityException e) {
            Log.d(TAG, "Phone state not readable: " + e.getMessage());
        }
        if (info.getImei() != null) {
            Prefs.setImeiId(mContext, info.getImei());
        }
        info.setJson_object(mGson.toJson(info));

        batch.add(replace(batch, DatabaseContract.AndroidInfo.CONTENT_URI)
                .withValue(DatabaseContract.AndroidInfo.SDK, info.getSdk())
                .withValue(DatabaseContract.AndroidInfo.FIRMWARE_VERSION, info.getFirmware_version())
                .withValue(DatabaseContract.AndroidInfo.BUILD_NUMBER, info.getBuild_number())
                .withValue(DatabaseContract.AndroidInfo.PHONE_TYPE, info.getPhone_type())
                .withValue(DatabaseContract.AndroidInfo.ROAMING, info.getRoaming())
                .withValue(DatabaseContract.AndroidInfo.NETWORK_COUNTRY_ISO, info.getNetwork_county_iso())
                .withValue(DatabaseContract.AndroidInfo.NETWORK_OPERATOR, info.getNetwork_operator())
                .withValue(DatabaseContract.AndroidInfo.NETWORK_OPERATOR_NAME, info.getNetwork_operator_name())
                .withValue(DatabaseContract.AndroidInfo.NETWORK_TYPE, info.getNetwork_type())
                .withValue(DatabaseContract.AndroidInfo.SIM_OPERATOR, info.getSim_operator())
                .withValue(DatabaseContract.AndroidInfo.SIM_OPERATOR_NAME, info.getSim_operator_name())
                .withValue(DatabaseContract.AndroidInfo.SIM_STATE, info.getSim_state())
                .withValue(DatabaseContract.AndroidInfo.SOFTWARE_VERSION, info.getSoftware_version())
                .withValue(DatabaseContract.AndroidInfo.LINE_1_NUMBER, info.getLine1_number())
                .withValue(DatabaseContract.AndroidInfo.SUBSCRIBER_ID, info.getSubscriber_id())
                .withValue(DatabaseContract.AndroidInfo.IMEI, info.getImei())
                .withValue(DatabaseContract.AndroidInfo.JSON_OBJECT, info.getJson_object())
                .build());
    }

    private void probeApplications(ArrayList<ContentProviderOperation> batch) {
        PackageManager pm = mContext.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        batch.add(ContentProviderOperation.newDelete(DatabaseContract.Applications.CONTENT_URI).build());
        for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
            AppInfo app = new AppInfo(ri, pm, mContext);
            int flags = app.getmInfo().flags;
            app.loadLabel();
            app.setSystemFlag((flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            app.setGameFlag((flags & ApplicationInfo.FLAG_IS_GAME) != 0);
            app.setExternalFlag((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);
            app.setInstalledFlag((flags & ApplicationInfo.FLAG_INSTALLED) != 0);
            batch.add(ContentProviderOperation.newInsert(DatabaseContract.Applications.CONTENT_URI)
                    .withValue(DatabaseContract.Applications.APPLICATION_NAME, app.getLabel())
                    .withValue(DatabaseContract.Applications.PACKAGE_NAME, app.getPackage_name())
                    .withValue(DatabaseContract.Applications.APP_CATEGORY, app.getCategory())
                    .withValue(DatabaseContract.Applications.APP_VERSION, app.getVersion_code())
                    .withValue(DatabaseContract.Applications.APP_INSTALL_DATE, app.getInstallDate())
                    .withValue(DatabaseContract.Applications.APP_LAST_UPDATED, app.getLastUpdatedDate())
                    .withValue(DatabaseContract.Applications.APP_TYPE, app.getSystemFlag() ? "system" : "user")
                    .withValue(DatabaseContract.Applications.APP_IS_GAME, String.valueOf(app.getGameFlag()))
                    .withValue(DatabaseContract.Applications.APP_IS_EXTERNAL, String.valueOf(app.getExternalFlag()))
                    .withValue(DatabaseContract.Applications.APP_IS_INSTALLED, String.valueOf(app.getInstalledFlag()))
                    .withValue(DatabaseContract.Applications.APP_STATE,
                            app.getPackageEnabledState() ? "enabled" : "disabled")
                    .build());
        }
    }

    private void probeHardware(ArrayList<ContentProviderOperation> batch) {
        Prefs.setDeviceId(mContext, Build.MODEL);
        Prefs.setManufacturer(mContext, Build.MANUFACTURER);
        storeCameraResolutions();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        batch.add(replace(batch, DatabaseContract.HardwareInfo.CONTENT_URI)
                .withValue(DatabaseContract.HardwareInfo.MODEL_NAME, Build.MODEL)
                .withValue(DatabaseContract.HardwareInfo.BRAND, Build.BRAND)
                .withValue(DatabaseContract.HardwareInfo.DEVICE_ID, Build.DEVICE)
                .withValue(DatabaseContract.HardwareInfo.ALTPRODUCT_NAMES, Build.PRODUCT)
                .withValue(DatabaseContract.HardwareInfo.CHIPSET, Build.BOARD)
                .withValue(DatabaseContract.HardwareInfo.CPU_INFO, Build.HARDWARE)
                .withValue(DatabaseContract.HardwareInfo.CPU_CORES,
                        String.valueOf(Runtime.getRuntime().availableProcessors()))
                .withValue(DatabaseContract.HardwareInfo.CPU_FREQ,
                        readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))
                .withValue(DatabaseContract.HardwareInfo.BUILD_DATE, String.valueOf(Build.TIME))
                .withValue(DatabaseContract.HardwareInfo.DISPLAY_INFO,
                        dm.widthPixels + "x" + dm.heightPixels + " " + dm.densityDpi + "dpi")
                .withValue(DatabaseContract.HardwareInfo.ANDROID_ID,
                        Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID))
                .build());
    }

    /**
     * Stores each camera's largest picture size in pixels, rounded down to a multiple of 1024 as
     * FileCategoryHelper rounds a photo's size when it tells front from back camera shots.
     */
    private void storeCameraResolutions() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            long pixels = 0;
            try {
                Camera.getCameraInfo(i, info);
                Camera camera = Camera.open(i);
                for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
                    pixels = Math.max(pixels, (long) size.width * size.height / 1024L * 1024L);
                }
                camera.release();
            } catch (RuntimeException e) {
                Log.d(TAG, "Camera " + i + " not readable: " + e.getMessage());
                continue;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Prefs.setFrontCameraResolution(mContext, String.valueOf(pixels));
            } else {
                Prefs.setBackCameraResolution(mContext, String.valueOf(pixels));
            }
        }
    }

    private void probeStorage(ArrayList<ContentProviderOperation> batch) {
        StorageInfo info = new StorageInfo();

        StatFs internal = new StatFs(Environment.getDataDirectory().getPath());
        info.setInternal_total_size(String.valueOf(internal.getTotalBytes()));
        info.setInternal_available_size(String.valueOf(internal.getAvailableBytes()));
        info.setSdcard_available(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
        if (info.isSdcard_available()) {
            StatFs sdcard = new StatFs(Environment.getExternalStorageDirectory().getPath());
            info.setSdcard_total_size(String.valueOf(sdcard.getTotalBytes()));
            info.setSdcard_available_size(String.valueOf(sdcard.getAvailableBytes()));
        }

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        info.setRam_total_size(String.valueOf(memory.totalMem));
        info.setRam_free_space(String.valueOf(memory.availMem));

        FileCategoryHelper files = new FileCategoryHelper(mContext);
        files.refreshCategoryInfo();
        Map<FileCategory, CategoryInfo> categories = files.getCategoryInfos();
        info.setMusic_files_count(String.valueOf(categories.get(FileCategory.Music).count));
        info.setMusic_files_size(String.valueOf(categories.get(FileCategory.Music).size));
        info.setVideo_files_count(String.valueOf(categories.get(FileCategory.Video).count));
        info.setVideo_files_size(String.valueOf(categories.get(FileCategory.Video).size));
        info.setPicture_files_count(String.valueOf(categories.get(FileCategory.Picture).count));
        info.setPicture_files_size(String.valueOf(categories.get(FileCategory.Picture).size));
        info.setTheme_files_count(String.valueOf(categories.get(FileCategory.Theme).count));
        info.setTheme_files_size(String.valueOf(categories.get(FileCategory.Theme).size));
        info.setDoc_files_count(String.valueOf(categories.get(FileCategory.Doc).count));
        info.setDoc_files_size(String.valueOf(categories.get(FileCategory.Doc).size));
        info.setZip_files_count(String.valueOf(categories.get(FileCategory.Zip).count));
        info.setZip_files_size(String.valueOf(categories.get(FileCategory.Zip).size));
        info.setApk_files_count(String.valueOf(categories.get(FileCategory.Apk).count));
        info.setApk_files_size(String.valueOf(categories.get(FileCategory.Apk).size));
        info.setOther_files_count(String.valueOf(categories.get(FileCategory.Other).count));
        info.setOther_files_size(String.valueOf(categories.get(FileCategory.Other).size));
        info.setLow_light_images_count(String.valueOf(categories.get(FileCategory.BackCamlow).count));
        info.setLow_light_images_size(String.valueOf(categories.get(FileCategory.BackCamlow).size));

        Map<String, String> cameras = files.refreshBackCameraImagesCategory();
        if (cameras != null) {
            info.setFront_cam_count(cameras.get("fcount"));
            info.setFront_cam_size(cameras.get("fsize"));
            info.setBack_cam_count(cameras.get("bcount"));
            info.setBack_cam_size(cameras.get("bsize"));
            info.setFront_cam_aperture(cameras.get("front_aperture"));
            info.setBack_cam_aperture(cameras.get("back_aperture"));
        }

        Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            info.setBattery_level(String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)));
            info.setBattery_scale(String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)));
            info.setBattery_temp(String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)));
            info.setIs_battery_charging(String.valueOf(status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL));
            info.setWay_of_charging(plugged == BatteryManager.BATTERY_PLUGGED_USB ? "usb"
                    : plugged == BatteryManager.BATTERY_PLUGGED_AC ? "ac"
                    : plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? "wireless" : "none");
        }
        info.setJson_object(mGson.toJson(info));

        batch.add(replace(batch, DatabaseContract.Storage.CONTENT_URI)
                .withValue(DatabaseContract.Storage.INTERNAL_TOTAL, info.getInternal_total_size())
                .withValue(DatabaseContract.Storage.INTERNAL_AVAILABLE, info.getInternal_available_size())
                .withValue(DatabaseContract.Storage.SDCARD_PRESENT, String.valueOf(info.isSdcard_available()))
                .withValue(DatabaseContract.Storage.SDCARD_TOTAL, info.getSdcard_total_size())
                .withValue(DatabaseContract.Storage.SDCARD_AVAILABLE, info.getSdcard_available_size())
                .withValue(DatabaseContract.Storage.RAM_TOTAL, info.getRam_total_size())
                .withValue(DatabaseContract.Storage.RAM_AVAILABLE, info.getRam_free_space())
                .withValue(DatabaseContract.Storage.MUSIC_COUNT, info.getMusic_files_count())
                .withValue(DatabaseContract.Storage.MUSIC_SIZE, info.getMusic_files_size())
                .withValue(DatabaseContract.Storage.VIDEO_COUNT, info.getVideo_files_count())
                .withValue(DatabaseContract.Storage.VIDEO_SIZE, info.getVideo_files_size())
                .withValue(DatabaseContract.Storage.PICTURE_COUNT, info.getPicture_files_count())
                .withValue(DatabaseContract.Storage.PICTURE_SIZE, info.getPicture_files_size())
                .withValue(DatabaseContract.Storage.THEME_COUNT, info.getTheme_files_count())
                .withValue(DatabaseContract.Storage.THEME_SIZE, info.getTheme_files_size())
                .withValue(DatabaseContract.Storage.DOC_COUNT, info.getDoc_files_count())
                .withValue(DatabaseContract.Storage.DOC_SIZE, info.getDoc_files_size())
                .withValue(DatabaseContract.Storage.ZIP_COUNT, info.getZip_files_count())
                .withValue(DatabaseContract.Storage.ZIP_SIZE, info.getZip_files_size())
                .withValue(DatabaseContract.Storage.APK_COUNT, info.getApk_files_count())
                .withValue(DatabaseContract.Storage.APK_SIZE, info.getApk_files_size())
                .withValue(DatabaseContract.Storage.OTHER_COUNT, info.getOther_files_count())
                .withValue(DatabaseContract.Storage.OTHER_SIZE, info.getOther_files_size())
                .withValue(DatabaseContract.Storage.LOW_LIGHT_COUNT, info.getLow_light_images_count())
                .withValue(DatabaseContract.Storage.LOW_LIGHT_SIZE, info.getLow_light_images_size())
                .withValue(DatabaseContract.Storage.FRONT_COUNT, info.getFront_cam_count())
                .withValue(DatabaseContract.Storage.FRONT_SIZE, info.getFront_cam_size())
                .withValue(DatabaseContract.Storage.BACK_COUNT, info.getBack_cam_count())
                .withValue(DatabaseContract.Storage.BACK_SIZE, info.getBack_cam_size())
                .withValue(DatabaseContract.Storage.FRONT_APERTURE, info.getFront_cam_aperture())
                .withValue(DatabaseContract.Storage.BACK_APERTURE, info.getBack_cam_aperture())
                .withValue(DatabaseContract.Storage.BATTERY_LEVEL, info.getBattery_level())
                .withValue(DatabaseContract.Storage.BATTERY_SCALE, info.getBattery_scale())
                .withValue(DatabaseContract.Storage.BATTERY_TEMP, info.getBattery_temp())
                .withValue(DatabaseContract.Storage.IS_CHARGING, info.getIs_battery_charging())
                .withValue(DatabaseContract.Storage.WAY_CHARGING, info.getWay_of_charging())
                .withValue(DatabaseContract.Storage.JSON_OBJECT, info.getJson_object())
                .build());
    }

    /**
     * Runs only for a user who signed up with Facebook and still holds a token; the friend list is
     * a Graph call of its own.
     */
    private void probeFacebookFriends(ArrayList<ContentProviderOperation> batch) {
        if (!Prefs.hasFacebookSignedup(mContext) || !FacebookLogin.getLoginStatus(mContext)) {
            return;
        }
        String now = String.valueOf(TimeUtils.getCurrentTime(mContext));
        batch.add(ContentProviderOperation.newDelete(DatabaseContract.FacebookFriends.CONTENT_URI).build());
        for (FacebookLogin.FacebookFriendInfo friend : new FacebookLogin(mContext).getFriendList()) {
            batch.add(ContentProviderOperation.newInsert(DatabaseContract.FacebookFriends.CONTENT_URI)
                    .withValue(DatabaseContract.FacebookFriends.FACEBOOK_ID, friend.getFbId())
                    .withValue(DatabaseContract.FacebookFriends.FACEBOOK_NAME, friend.getName())
                    .withValue(DatabaseContract.FacebookFriends.TIME_UPDATED, now)
                    .build());
        }
    }

    private static String readLine(String path) {
        if (!new File(path).canRead()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
