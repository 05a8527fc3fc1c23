package com.dralavan.ralnolia.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Locale;

/**
 * Accepts the files whose extension is one of the given ones, in any case.
 */
public class FilenameExtFilter implements FilenameFilter {

    private HashSet<String> mExts = new HashSet<String>();

    public FilenameExtFilter(String[] exts) {
        for (String ext : exts) {
            mExts.add(ext.toLowerCase(Locale.US));
        }
    }

    @Override
    public boolean accept(File dir, String filename) {
        int dotPosition = filename.lastIndexOf('.');
        return dotPosition >= 0
                && mExts.contains(filename.substring(dotPosition + 1).toLowerCase(Locale.US));
    }
}
