/*
 * Sorts device files into categories and reads them from the platform media store. A category
 * picks a content URI and an SQL selection, and query() joins these with a sort order to return a
 * cursor. refreshCategoryInfo() fills a per-instance map with the file count and total byte size
 * of each category, using aggregate queries and, for flash photos, the EXIF data of each JPEG.
 * getCategoryFromPath() classifies a single path by media type and then by extension. The custom
 * extension filter lives in a static map, so every instance shares it.
 */
package com.dralavan.ralnolia.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.FileSortHelper.SortMethod;

import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileCategoryHelper {

    /**
     * Indexes into the projection built in query(), where _ID, DATA, SIZE and DATE_MODIFIED sit at
     * 0 to 3 in that order. Changing either side alone breaks code that reads the cursor by these
     * numbers.
     */
    public static final int COLUMN_ID = 0;

    public static final int COLUMN_PATH = 1;

    public static final int COLUMN_SIZE = 2;

    public static final int COLUMN_DATE = 3;

    private static final String LOG_TAG = "FileCategoryHelper";

    private static String APK_EXT = "apk";

    private static String THEME_EXT = "mtz";

    private static String[] ZIP_EXTS = new String[]{
            "zip", "rar"
    };

    /**
     * refreshCategoryInfo() resets these categories to zero before refreshing. All, Custom and
     * Favorite are left out. BackCam and Other get no refresh query there, so after a refresh they
     * stay at zero.
     */
    public static FileCategory[] sCategories = new FileCategory[]{
            FileCategory.Music, FileCategory.Video, FileCategory.Picture, FileCategory.Theme,FileCategory.BackCamlow, FileCategory.BackCam,
            FileCategory.Doc, FileCategory.Zip, FileCategory.Apk, FileCategory.Other
    };

    /**
     * This map is static, so all helpers share it. In this code only setCustomCategory() puts into
     * it, so getFilter() returns null for every category except Custom.
     */
    public static HashMap<FileCategory, FilenameExtFilter> filters;

    /**
     * String resource id per category, read by getCurCategoryNameResId(). Custom has no entry.
     */
    public static HashMap<FileCategory, Integer> categoryNames;

    static {
        filters = new HashMap<FileCategory, FilenameExtFilter>();

        categoryNames = new HashMap<FileCategory, Integer>();
        categoryNames.put(FileCategory.All, R.string.category_all);
        categoryNames.put(FileCategory.Music, R.string.category_music);
        categoryNames.put(FileCategory.Video, R.string.category_video);
        categoryNames.put(FileCategory.Picture, R.string.category_picture);
        categoryNames.put(FileCategory.BackCam, R.string.category_backCamera);
        categoryNames.put(FileCategory.BackCamlow, R.string.category_backCamera_low);
        categoryNames.put(FileCategory.Theme, R.string.category_theme);
        categoryNames.put(FileCategory.Doc, R.string.category_document);
        categoryNames.put(FileCategory.Zip, R.string.category_zip);
        categoryNames.put(FileCategory.Apk, R.string.category_apk);
        categoryNames.put(FileCategory.Other, R.string.category_other);
        categoryNames.put(FileCategory.Favorite, R.string.category_favorite);
    }

    private Context mContext;

    /**
     * Current category, All until changed; getCurCategoryNameResId() and getFilter() key their
     * lookups on it.
     */
    private FileCategory mCategory;

    // Keep every category info.
    public class CategoryInfo {

        /**
         * count is the number of matching files and size is the sum of their media-store size
         * column, in bytes.
         */
        public long count;
        public long size;
    }

    public enum FileCategory {

        All,
        Music,
        Video,
        Picture,
        BackCam,
        Theme,
        Doc,
        Zip,
        Apk,
        Custom,
        Other,
        Favorite,
        BackCamlow;
    }

    /**
     * Totals per category. Entries are created on demand and then updated in place, so a
     * CategoryInfo a caller already holds shows later refreshes.
     */
    private HashMap<FileCategory, CategoryInfo> mCategoryInfo = new HashMap<FileCategory, CategoryInfo>();

    public FileCategoryHelper(Context context) {

        mContext = context;
        mCategory = FileCategory.All;
    }

    public FileCategory getCurCategory() {

        return mCategory;
    }

    public void setCurCategory(FileCategory c) {

        mCategory = c;
    }

    /**
     * The map value is unboxed, so the current category must have a name entry. For Custom the
     * lookup gives null and the unboxing throws NullPointerException.
     */
    public int getCurCategoryNameResId() {

        return categoryNames.get(mCategory);
    }

    /**
     * Switches this helper to Custom and installs a filter for the given extensions. Because
     * filters is static, this also replaces the Custom filter seen by every other instance.
     */
    public void setCustomCategory(String[] exts) {

        mCategory = FileCategory.Custom;
        if (filters.containsKey(FileCategory.Custom))
            filters.remove(FileCategory.Custom);
        filters.put(FileCategory.Custom, new FilenameExtFilter(exts));
    }

    public FilenameFilter getFilter() {

        return filters.get(mCategory);
    }

    /**
     * Returns the live map, not a copy, so changes made through it act on this helper's totals.
     */
    public HashMap<FileCategory, CategoryInfo> getCategoryInfos() {

        return mCategoryInfo;
    }

    /**
     * On a miss, a zeroed entry is created and stored. So this never returns null, and later calls
     * for the same category return the same object.
     */
    public CategoryInfo getCategoryInfo(FileCategory fc) {

        CategoryInfo info;
        if (mCategoryInfo.containsKey(fc)) {
           info = mCategoryInfo.get(fc);
        }
        else {
            info = new CategoryInfo();
            mCategoryInfo.put(fc, info);
        }
        return info;
    }

    /**
     * Updates an existing object in place rather than replacing it, which keeps references handed
     * out by getCategoryInfo() current.
     */
    private void setCategoryInfo(FileCategory fc, long count, long size) {

        CategoryInfo info = mCategoryInfo.get(fc);
        if (info == null) {
            info = new CategoryInfo();
            mCategoryInfo.put(fc, info);
        }
        info.count = count;
        info.size = size;
    }

    private String buildDocSelection() {
        // Doc selection is built from the set of document mime types:
        // selection = (mime_type=='application/pdf') OR (mime_type=='text/plain') OR ...
        StringBuilder selection = new StringBuilder();
        Iterator<String> iter = Util.sDocMimeTypesSet.iterator();
        while (iter.hasNext()) {
           selection.append("(" + MediaStore.Files.FileColumns.MIME_TYPE + "=='" + iter.next() + "') OR ");
        }
        // Cuts after the last closing parenthesis to drop the trailing " OR ". For two types,
        // "(mime_type=='x') OR (mime_type=='y') OR " becomes "(mime_type=='x') OR
        // (mime_type=='y')". With an empty set, lastIndexOf gives -1 and the result is the empty
        // string.
        return selection.substring(0, selection.lastIndexOf(")") + 1);
    }

    /**
     * Categories without a case here, such as Music, Video, Picture, BackCam and BackCamlow, get a
     * null selection, which asks the provider for every row of their collection.
     */
    private String buildSelectionByCategory(FileCategory cat) {

        String select = null;
        switch (cat) {
            case Theme:
                // Matches on the end of the stored file path, so a file ending in .mtz qualifies
                // whatever its MIME type.
                select = FileColumns.DATA + " LIKE '%." + THEME_EXT + "'";
                break;
            case Doc:
                select = buildDocSelection();
                break;
            case Zip:
                select = "(" + FileColumns.MIME_TYPE + " == '" + Util.sZipFileMimeType
                        + "')";
                break;
            case Apk:
                select = FileColumns.DATA + " LIKE '%.apk'";
                break;
        }
        return select;
    }

    /**
     * Media categories use their own collection. Theme, Doc, Zip and Apk share the generic Files
     * collection and rely on the selection to narrow it. All, Custom, Other and Favorite map to
     * null.
     */
    private Uri getContentUriByCategory(FileCategory cat) {

        Uri uri;
        String volumeName = "external";
        switch (cat) {
            case Theme:
            case Doc:
            case Zip:
            case Apk:
                uri = Files.getContentUri(volumeName);
                break;
            case Music:
                uri = Audio.Media.getContentUri(volumeName);
                break;
            case Video:
                uri = Video.Media.getContentUri(volumeName);
                break;
            case Picture:
                uri = Images.Media.getContentUri(volumeName);
                break;
            case BackCam:
                uri = Images.Media.getContentUri(volumeName);
                break;
            case BackCamlow:
                uri = Images.Media.getContentUri(volumeName);
                break;
            default:
                uri = null;
        }
        return uri;
    }

    /**
     * A SortMethod without a case here yields null, which leaves the order to the provider's
     * default.
     */
    private String buildSortOrder(SortMethod sort) {

        String sortOrder = null;
        switch (sort) {
            case name:
                sortOrder = FileColumns.TITLE + " asc";
                break;
            case size:
                sortOrder = FileColumns.SIZE + " asc";
                break;
            case date:
                // Newest first, the only descending order here.
                sortOrder = FileColumns.DATE_MODIFIED + " desc";
                break;
            case type:
                sortOrder = FileColumns.MIME_TYPE + " asc, " + FileColumns.TITLE
                        + " asc";
                break;
        }
        return sortOrder;
    }

    /**
     * Returns null when the category has no URI, and the resolver may also return null. Otherwise
     * the caller owns the cursor and must close it. Each row holds the four columns indexed by the
     * COLUMN_ constants.
     */
    public Cursor query(FileCategory fc, SortMethod sort) {

        Uri uri = getContentUriByCategory(fc);
        String selection = buildSelectionByCategory(fc);
        String sortOrder = buildSortOrder(sort);

        Cursor c = null;
        if (uri == null) {

            android.util.Log.e(LOG_TAG, "invalid uri, category:" + fc.name());
        } else {
            String[] columns = new String[]{
                    FileColumns._ID, FileColumns.DATA, FileColumns.SIZE,
                    FileColumns.DATE_MODIFIED
            };
            c = mContext.getContentResolver().query(uri, columns, selection, null,
                    sortOrder);
        }

        return c;
    }

    public void refreshCategoryInfo() {

        // Resetting first means a category whose query fails or returns no row ends at zero
        // instead of keeping stale totals.
        for (FileCategory fc : sCategories) {
            setCategoryInfo(fc, 0, 0);
        }

        String volumeName = "external";

        Uri uri = Audio.Media.getContentUri(volumeName);
        refreshMediaCategory(FileCategory.Music, uri); //Music

        uri = Video.Media.getContentUri(volumeName);
        refreshMediaCategory(FileCategory.Video, uri); //Video

        uri = Images.Media.getContentUri(volumeName);
        refreshMediaCategory(FileCategory.Picture, uri); //Picture

        // Uses the same images collection as Picture, but counts row by row from EXIF flash data
        // instead of with an aggregate query.
        uri = Images.Media.getContentUri(volumeName);
        refreshLowlightImagesCategory(FileCategory.BackCamlow, uri);

        // One Files URI serves the four remaining categories; each call narrows it with that
        // category's own selection.
        uri = Files.getContentUri(volumeName);
        refreshMediaCategory(FileCategory.Theme, uri);//Theme

        refreshMediaCategory(FileCategory.Doc, uri);//Doc

        refreshMediaCategory(FileCategory.Zip, uri); //Zip

        refreshMediaCategory(FileCategory.Apk, uri); //Apks
    }


    /**
     * Counts JPEG rows whose EXIF flash attribute contains the character 1 and sums their sizes,
     * then stores the totals. It returns false only when the query gives no cursor, so zero
     * matching rows still stores 0 and returns true.
     */
    private boolean refreshLowlightImagesCategory(FileCategory fc, Uri uri) {
        String[] columns = new String[]{
                Images.ImageColumns.DATA, Images.ImageColumns.SIZE, FileColumns.MIME_TYPE
        };

        ExifInterface inFile = null;

        int count = 0;
        long size = 0;
        long imageSize = 0;
        String selection = "(" + FileColumns.MIME_TYPE + " == 'image/jpeg')";
        Cursor cursor = mContext.getContentResolver().query(uri, columns, selection, null, null);
        if (cursor == null) {
            android.util.Log.e(LOG_TAG, "fail to query uri:" + uri);
            return false;
        }

        try {
        while (cursor.moveToNext()) {
            try {
                // A file that cannot be opened or read as EXIF throws IOException and is skipped,
                // so it counts toward neither total.
                inFile = new ExifInterface(cursor.getString(cursor
                        .getColumnIndexOrThrow(Images.ImageColumns.DATA)));
                imageSize = cursor.getInt(cursor.getColumnIndexOrThrow(Images.ImageColumns.SIZE));

            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            // Photos taken with the flash fired count as low-light shots
            final String flash = inFile
                    .getAttribute(ExifInterface.TAG_FLASH);
            if (flash != null && flash.contains("1")) {
                count++;
                size += imageSize;
            }
        }
        } finally {
            // Closed in finally, so an unchecked exception while reading a row still releases the
            // cursor.
            cursor.close();
        }
        setCategoryInfo(fc, count, size);

        return true;
    }

    /**
     * Scans JPEG photos taken on this device and splits them into front and back camera shots by
     * pixel count. The returned map holds fcount, fsize, bcount and bsize as decimal text.
     * front_aperture and back_aperture hold the F-number of the last matching photo on each side.
     * Returns null when the query gives no cursor.
     */
    public Map<String, String> refreshBackCameraImagesCategory() {
        String[] columns = new String[]{
                Images.ImageColumns.DATA, Images.ImageColumns.SIZE, Images.ImageColumns.WIDTH, Images.ImageColumns.HEIGHT, Images.ImageColumns.WIDTH
        };

        ExifInterface inFile = null;
        String back_aperture = null, front_aperture = null;
        Map<String, String> inner_map = new HashMap<>();
        int bcount = 0, fcount = 0, low_light_count = 0, back_resolution = 0, front_resolution = 0;
        long bsize = 0, fsize = 0, size = 0, width = 0, height = 0, low_light_size = 0;
        String make = null, model = null, flash = null;
        Uri uri = Images.Media.getContentUri("external");
        String selection = "(" + FileColumns.MIME_TYPE + " == 'image/jpeg')";
        Cursor cursor = mContext.getContentResolver().query(uri, columns, selection, null, null);
        if (cursor == null) {
            android.util.Log.e(LOG_TAG, "fail to query uri:" + uri);
            return null;
        }

        try {
        while (cursor.moveToNext()) {
            try {
                inFile = new ExifInterface(cursor.getString(cursor
                        .getColumnIndexOrThrow(Images.ImageColumns.DATA)));
                size = cursor.getInt(cursor.getColumnIndexOrThrow(Images.ImageColumns.SIZE));

            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            // Both make and model must be non-empty. Then a match on either one admits the photo:
            // the model containing the stored device id, or the make containing the stored
            // manufacturer.
            make = inFile
                    .getAttribute(ExifInterface.TAG_MAKE);
            model = inFile
                    .getAttribute(ExifInterface.TAG_MODEL);
            // Only photos taken by this device are counted
            if(!TextUtils.isEmpty(make)&&!TextUtils.isEmpty(model)&&(model.contains(Prefs.getDeviceId(mContext))||make.contains(Prefs.getManufacturer(mContext)))) {


                flash = inFile
                        .getAttribute(ExifInterface.TAG_FLASH);

                if (!TextUtils.isEmpty(flash) && flash.contains("1")) {

                    low_light_count++;
                    low_light_size += size;
                }
                width = cursor.getInt(cursor
                        .getColumnIndexOrThrow(Images.ImageColumns.WIDTH));
                height = cursor.getInt(cursor
                        .getColumnIndexOrThrow(Images.ImageColumns.HEIGHT));
                // Evaluated left to right, this gives the pixel count rounded down to a multiple
                // of 1024. For 4000x3000, 12,000,000 / 1024 = 11718, and 11718 * 1024 =
                // 11,999,232. The result must equal a stored resolution exactly.
                int round_off = (int) Math.round(width * height / 1024l * 1024l);

                // The stored resolutions are read again for each photo. A null value leaves the
                // previous number (0 at first). A non-numeric value makes parseInt throw
                // NumberFormatException out of this method.
                if (Prefs.getFrontCameraResolution(mContext) != null)
                    front_resolution = Integer.parseInt(Prefs.getFrontCameraResolution(mContext));
                if (Prefs.getBackCameraResolution(mContext) != null)
                    back_resolution = Integer.parseInt(Prefs.getBackCameraResolution(mContext));

                // The image resolution tells which camera took the photo
                if (round_off == front_resolution) {
                    // The front resolution is tested first, so if both stored resolutions are
                    // equal every match counts as front. A photo matching neither is left out of
                    // both totals.
                    fcount++;
                    fsize += size;
                    front_aperture = inFile.getAttribute(ExifInterface.TAG_F_NUMBER);
                } else if (round_off == back_resolution) {
                    bcount++;
                    bsize += size;
                    back_aperture = inFile.getAttribute(ExifInterface.TAG_F_NUMBER);

                }
            }
        }
        } finally {
            cursor.close();
        }

        inner_map.put("fcount", String.valueOf(fcount));
        inner_map.put("fsize", String.valueOf(fsize));
        inner_map.put("bcount", String.valueOf(bcount));
        inner_map.put("bsize", String.valueOf(bsize));
        // String.valueOf turns a null aperture, left when no photo matched that side, into the
        // text "null".
        inner_map.put("front_aperture", String.valueOf(front_aperture));
        inner_map.put("back_aperture", String.valueOf(back_aperture));

        return inner_map;
    }

    /**
     * Asks the provider for COUNT(*) and SUM(_size) instead of real columns, so the cursor has a
     * single row holding the file count and total bytes for the selection. Returns false when
     * there is no cursor or no row.
     */
    private boolean refreshMediaCategory(FileCategory fc, Uri uri) {

        String[] columns = new String[]{
                "COUNT(*)", "SUM(_size)"
        };
        Cursor cursor = mContext.getContentResolver().query(uri, columns,
                buildSelectionByCategory(fc), null, null);

        if (cursor == null) {
            android.util.Log.e(LOG_TAG, "fail to query uri:" + uri);
            return false;
        } else if (cursor.moveToNext()) {
            // Index 0 is the count and index 1 the summed size, following the order of the columns
            // array.
            setCategoryInfo(fc, cursor.getLong(0), cursor.getLong(1));
            android.util.Log.v(LOG_TAG, "Retrieved " + fc.name() + " info >>> count:" + cursor.getLong(0) + " size:" + cursor.getLong(1));
            cursor.close();
            return true;
        }

        return false;
    }

    /**
     * Tries the media type table first, in the order audio, video, image, document. Only then does
     * it fall back to the extension after the last dot, compared without regard to case.
     */
    public static FileCategory getCategoryFromPath(String path) {
        MediaFile.MediaFileType type = MediaFile.getFileType(path);
        if (type != null) {
            if (MediaFile.isAudioFileType(type.fileType)) {
                return FileCategory.Music;
            }
            else if (MediaFile.isVideoFileType(type.fileType)) {
                return FileCategory.Video;
            }
            else if (MediaFile.isImageFileType(type.fileType)) {
                return FileCategory.Picture;
            }
            else if (Util.sDocMimeTypesSet.contains(type.mimeType)) {
                return FileCategory.Doc;
            }
        }

        // The dot is searched in the whole path, not just the file name. "notes" gives Other,
        // "Backup.RAR" gives Zip, and "dir.v2/readme" has the extension "v2/readme" and so gives
        // Other.
        int dotPosition = path.lastIndexOf('.');
        if (dotPosition < 0) {
            return FileCategory.Other;
        }
        String ext = path.substring(dotPosition + 1);

        if (ext.equalsIgnoreCase(APK_EXT)){
            return FileCategory.Apk;
        }
        else if (ext.equalsIgnoreCase(THEME_EXT)) {
            return FileCategory.Theme;
        }
        else {
            return matchExts(ext, ZIP_EXTS) ? FileCategory.Zip : FileCategory.Other;
        }
    }

    /**
     * True when ext equals any entry ignoring case; an empty array gives false.
     */
    private static boolean matchExts(String ext, String[] exts) {
        for (String ex : exts) {
            if (ex.equalsIgnoreCase(ext))
                return true;
        }

        return false;
    }
}
