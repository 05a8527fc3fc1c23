package com.ralnolia.framework.api;

import java.util.Map;

/**
 * Positions (1..4, or 99 to hide) of the persona screen's sections. Keys: apps, games,
 * android_news, recommended_phones.
 */
public class PersonaScreenPreference {
    private int apps;
    private int games;
    private int android_news;
    private int recommended_phones;

    public PersonaScreenPreference(Map<String, Object> m) {
        if (m == null) {
            return;
        }
        apps = (int) Device.num(m, "apps", apps);
        games = (int) Device.num(m, "games", games);
        android_news = (int) Device.num(m, "android_news", android_news);
        recommended_phones = (int) Device.num(m, "recommended_phones", recommended_phones);
    }

    public int getApps() { return apps; }
    public int getGames() { return games; }
    public int getAndroidNews() { return android_news; }
    public int getRecommendedPhones() { return recommended_phones; }
}
