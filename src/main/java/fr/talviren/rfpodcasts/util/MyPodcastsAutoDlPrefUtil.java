/*
 * Keeps the ids of podcasts chosen for automatic download as a string set under myPodcastsAutoDl
 * in RFPODCASTS_PREFS, each id stored as decimal text. addPodcast inserts an id and removePodcast
 * rebuilds the set without it, and both write the whole set back. The two read methods return or
 * test the stored set, which is empty when nothing was saved.
 */
package fr.talviren.rfpodcasts.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MyPodcastsAutoDlPrefUtil {

    /**
     *
     * @param ctx
     * @param idPodcast
     */
    public static void addPodcast(Context ctx, int idPodcast) {
        SharedPreferences pref = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);

        Set<String> myPodcastsAutoDl = pref.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, new HashSet<String>());

        Log.e("TEST", "set="+myPodcastsAutoDl.toString() + " - id=" + idPodcast);


        // Adding an id that is already present leaves the set unchanged, because it is a Set.
        myPodcastsAutoDl.add(String.valueOf(idPodcast));


        SharedPreferences.Editor edit = pref.edit();
        // apply writes to disk asynchronously: readers in this process see the new set at once,
        // but the file write may finish later.
        edit.remove(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL).apply();
        edit.putStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, myPodcastsAutoDl).apply();
    }

    /**
     *
     * @param ctx
     * @param idPodcast
     */
    public static void removePodcast(Context ctx, int idPodcast) {
        SharedPreferences pref = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        Set<String> myPodcastsAutoDl = pref.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, new HashSet<String>());
        Set<String> newMyPodcastsAutoDl = new HashSet<>();

        // Copies every entry except the id's text into a new HashSet. If the id was never added,
        // the same contents are written back.
        for(String podcast : myPodcastsAutoDl) {
            if (!podcast.equals(String.valueOf(idPodcast))) {
                newMyPodcastsAutoDl.add(podcast);
            }
        }


        SharedPreferences.Editor edit = pref.edit();
        edit.remove(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL).apply();
        edit.putStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, newMyPodcastsAutoDl).apply();
    }

    /**
     *
     * @param ctx
     * @return
     */
    public static Set<String> getMyPodcastsAutoDlList(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);

        return pref.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, new HashSet<String>());
    }

    /**
     *
     * @param ctx
     * @param idPodcast
     * @return
     */
    public static boolean isPodcastAdded(Context ctx, int idPodcast) {
        SharedPreferences pref = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        Set<String> myPodcasts = pref.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, new HashSet<String>());

        if (myPodcasts.contains(String.valueOf(idPodcast))) {
            return true;
        }

        return false;
    }

}
