package com.dralavan.ralnolia.controller;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Stores recent search queries so they can be offered as search suggestions.
 */
public class RecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    /**
     * Must match the authority this provider is registered under, or suggestions are not stored or
     * read.
     */
    public final static String AUTHORITY = "com.dralavan.ralnolia.controller.RecentSuggestionsProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    /**
     * setupSuggestions has to run in the constructor, before the provider serves any query.
     */
    public RecentSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
