package com.dralavan.ralnolia.utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * The media kind and MIME type of a file, told by its extension.
 */
public class MediaFile {

    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_IMAGE = 3;
    public static final int FILE_TYPE_OTHER = 4;

    public static class MediaFileType {

        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    private static final HashMap<String, MediaFileType> sFileTypeMap = new HashMap<String, MediaFileType>();

    private static void addFileType(String extension, int fileType, String mimeType) {
        sFileTypeMap.put(extension, new MediaFileType(fileType, mimeType));
    }

    static {
        addFileType("mp3", FILE_TYPE_AUDIO, "audio/mpeg");
        addFileType("m4a", FILE_TYPE_AUDIO, "audio/mp4");
        addFileType("aac", FILE_TYPE_AUDIO, "audio/aac");
        addFileType("wav", FILE_TYPE_AUDIO, "audio/x-wav");
        addFileType("amr", FILE_TYPE_AUDIO, "audio/amr");
        addFileType("ogg", FILE_TYPE_AUDIO, "audio/ogg");
        addFileType("flac", FILE_TYPE_AUDIO, "audio/flac");
        addFileType("wma", FILE_TYPE_AUDIO, "audio/x-ms-wma");
        addFileType("mid", FILE_TYPE_AUDIO, "audio/midi");
        addFileType("mp4", FILE_TYPE_VIDEO, "video/mp4");
        addFileType("m4v", FILE_TYPE_VIDEO, "video/mp4");
        addFileType("3gp", FILE_TYPE_VIDEO, "video/3gpp");
        addFileType("mkv", FILE_TYPE_VIDEO, "video/x-matroska");
        addFileType("webm", FILE_TYPE_VIDEO, "video/webm");
        addFileType("avi", FILE_TYPE_VIDEO, "video/avi");
        addFileType("wmv", FILE_TYPE_VIDEO, "video/x-ms-wmv");
        addFileType("jpg", FILE_TYPE_IMAGE, "image/jpeg");
        addFileType("jpeg", FILE_TYPE_IMAGE, "image/jpeg");
        addFileType("png", FILE_TYPE_IMAGE, "image/png");
        addFileType("gif", FILE_TYPE_IMAGE, "image/gif");
        addFileType("bmp", FILE_TYPE_IMAGE, "image/x-ms-bmp");
        addFileType("webp", FILE_TYPE_IMAGE, "image/webp");
        addFileType("txt", FILE_TYPE_OTHER, "text/plain");
        addFileType("pdf", FILE_TYPE_OTHER, "application/pdf");
        addFileType("doc", FILE_TYPE_OTHER, "application/msword");
        addFileType("docx", FILE_TYPE_OTHER,
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        addFileType("xls", FILE_TYPE_OTHER, "application/vnd.ms-excel");
        addFileType("xlsx", FILE_TYPE_OTHER,
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        addFileType("ppt", FILE_TYPE_OTHER, "application/vnd.ms-powerpoint");
        addFileType("pptx", FILE_TYPE_OTHER,
                "application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }

    /**
     * Null when the path has no extension or an unknown one.
     */
    public static MediaFileType getFileType(String path) {
        int dotPosition = path.lastIndexOf('.');
        if (dotPosition < 0) {
            return null;
        }
        return sFileTypeMap.get(path.substring(dotPosition + 1).toLowerCase(Locale.US));
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType == FILE_TYPE_AUDIO;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }
}
