/*
 * Stores the user's podcasts as a set of decimal id strings under myPodcasts in RFPODCASTS_PREFS,
 * the same file that holds the separate auto-download set. Writers read the set, change it and
 * write the whole set back; readers return or test it and get an empty set when none was saved.
 * Ids are compared as text, so 7 matches only the entry "7", never "07" or "17".
 */
package fr.talviren.rfpodcasts.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class MyPodcastsPrefUtil {

    /**
     *
     * @param ctx
     * @param idPodcast
     */
    public static void addPodcast(Context ctx, int idPodcast) {
        SharedPreferences pref = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        Set<String> myPodcasts = pref.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, new HashSet<String>());

        // Adding the same id twice leaves the set unchanged.
        myPodcasts.add(String.valueOf(idPodcast));

        SharedPreferences.Editor edit = pref.edit();
        edit.remove(C.RFPODCASTS_PREFS_MY_PODCASTS).apply();
        edit.putStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, myPodcasts).apply();
    }

    /**
     *
     * @param ctx
     * @param idPodcast
     */
    public static void removePodcast(Context ctx, int idPodcast) {
        SharedPreferences pref = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        Set<String> myPodcasts = pref.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, new HashSet<String>());
        Set<String> newMyPodcasts = new HashSet<>();

        // Copies every entry except the id's text into a new set, so removing an id that was never
        // added writes back the same contents.
        for(String podcast : myPodcasts) {
            if (!podcast.equals(String.valueOf(idPodcast))) {
                newMyPodcasts.add(podcast);
            }
        }


        SharedPreferences.Editor edit = pref.edit();
        edit.remove(C.RFPODCASTS_PREFS_MY_PODCASTS).apply();
        edit.putStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, newMyPodcasts).apply();
    }

    /**
     *
     * @param ctx
     * @return
     */
    public static Set<String> getMyPodcastsList(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        return pref.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, new HashSet<String>());
    }

    /**
     *
     * @param ctx
     * @param idPodcast
     * @return
     */
    public static boolean isPodcastAdded(Context ctx, int idPodcast) {
        SharedPreferences pref = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        Set<String> myPodcasts = pref.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, new HashSet<String>());

        if (myPodcasts.contains(String.valueOf(idPodcast))) {
            return true;
        }

        return false;
    }

}
