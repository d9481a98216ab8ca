package fr.talviren.rfpodcasts.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The recent searches, newest first, at most MAX_RECENT_SEARCHES, kept as a JSON array of strings
 * under C.RFPODCASTS_PREFS_RECENT_SEARCH. Synchronized, since searches are saved from a background
 * thread.
 */
public class RecentSearchPrefUtil {

    private static final int MAX_RECENT_SEARCHES = 10;

    /**
     * A new list each call, so callers may change it.
     */
    public static synchronized ArrayList<String> getRecentSearchList(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(C.RFPODCASTS_PREFS_RECENT_SEARCH, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Puts the search first; an equal older entry is dropped and the oldest ones beyond the
     * maximum too.
     */
    public static synchronized void addRecentSearch(Context ctx, String search) {
        ArrayList<String> list = getRecentSearchList(ctx);
        list.remove(search);
        list.add(0, search);
        while (list.size() > MAX_RECENT_SEARCHES) {
            list.remove(list.size() - 1);
        }
        save(ctx, list);
    }

    public static synchronized void removeRecentSearch(Context ctx, String search) {
        ArrayList<String> list = getRecentSearchList(ctx);
        list.remove(search);
        save(ctx, list);
    }

    private static void save(Context ctx, ArrayList<String> list) {
        SharedPreferences prefs = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(C.RFPODCASTS_PREFS_RECENT_SEARCH, new JSONArray(list).toString()).commit();
    }
}
