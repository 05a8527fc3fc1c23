package com.dralavan.ralnolia;

/**
 * Permission name strings, kept as constants so callers share one spelling.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dralavan.ralnolia.permission.C2D_MESSAGE";
        public static final String WRITE_FAVOURITES = "com.google.samples.apps.iosched.permission.WRITE_FAVOURITES";
    }
}
