package com.ralnolia.framework.api;

import java.util.Map;

/**
 * Where each home screen row goes: row*10+column (11..33), or 99 to hide it. Keys: latest,
 * upcoming, apps, news, review, games, comparsions, favourites.
 */
public class HomeScreenPreference {
    private int latest;
    private int upcoming;
    private int apps;
    private int news;
    private int review;
    private int games;
    private int comparsions;
    private int favourites;

    public HomeScreenPreference(Map<String, Object> m) {
        if (m == null) {
            return;
        }
        latest = (int) Device.num(m, "latest", latest);
        upcoming = (int) Device.num(m, "upcoming", upcoming);
        apps = (int) Device.num(m, "apps", apps);
        news = (int) Device.num(m, "news", news);
        review = (int) Device.num(m, "review", review);
        games = (int) Device.num(m, "games", games);
        comparsions = (int) Device.num(m, "comparsions", comparsions);
        favourites = (int) Device.num(m, "favourites", favourites);
    }

    public int getLatest() { return latest; }
    public int getUpcoming() { return upcoming; }
    public int getApps() { return apps; }
    public int getNews() { return news; }
    public int getReview() { return review; }
    public int getGames() { return games; }
    public int getComparsions() { return comparsions; }
    public int getFavourites() { return favourites; }
}
