/*
 * Keeps a process-wide record of which activity shows which page url, so code can ask whether a
 * url is already open. Activities add themselves with their url and are removed either by url or
 * by activity.
 */
package com.cyvivan.electrombile.base;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/** The pages that are open: each activity shows one page url. */
public class AppRouter {
    private static final AppRouter instance = new AppRouter();
    /**
     * Keyed by activity, so each activity holds exactly one url, while several activities may show
     * the same url; insertion order is kept.
     */
    private final Map<Activity, String> pages = new LinkedHashMap<>();

    public static AppRouter getInstance() {
        return instance;
    }

    public void addPage(String url, Activity activity) {
        pages.put(activity, url);
    }

    /** Removes the page with this url, or, with a null url, the activity's page. */
    public void removePage(String url, Activity activity) {
        if (url == null) {
            pages.remove(activity);
        } else {
            // Removes only the first entry with this url in insertion order, so if two activities
            // show the url, the second stays and isPageOpen still returns true.
            pages.values().remove(url);
        }
    }

    public boolean isPageOpen(String url) {
        // A linear scan over the values, since the map is keyed by activity.
        return pages.containsValue(url);
    }
}
