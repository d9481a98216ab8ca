/*
 * Keeps recently listened episode urls in one ';'-joined preference string, newest first. Both
 * methods test membership by splitting that string on ';' and comparing whole entries.
 */
package fr.talviren.rfpodcasts.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListenedEpisodesPrefUtil {

    public static void addListenedEpisode(Context ctx, String urlEpisode) {
        SharedPreferences prefs = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        String listenedEpisodes = prefs.getString(C.RFPODCASTS_PREFS_LISTENED_EPISODES, "");

        // The check matches whole entries, so a url that is part of another one is not taken for it.
        if (!Arrays.asList(listenedEpisodes.split(";")).contains(urlEpisode)) {
            // Skips the join when nothing is stored, since splitting an empty string gives one
            // empty entry, and joining it would leave a trailing ';' after the new url.
            if (!listenedEpisodes.isEmpty()) {
                List<String> itemList = new ArrayList<>();

                itemList.addAll(Arrays.asList(listenedEpisodes.split(";")));

                int itemListSize = itemList.size();
                // Keeps the new url plus at most 74 older entries, 75 in all. For example, with 80
                // stored urls a new one keeps the first 74 old entries and drops the 6 oldest.
                for (int i = 0; i < itemListSize && i < 74; i++) {
                    urlEpisode += ";" + itemList.get(i);
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(C.RFPODCASTS_PREFS_LISTENED_EPISODES, urlEpisode);
            editor.commit();
        }
    }

    public static boolean isEpisodeListened(Context ctx, String urlEpisode) {
        SharedPreferences prefs = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        String listenedEpisodes = prefs.getString(C.RFPODCASTS_PREFS_LISTENED_EPISODES, "");

        if (Arrays.asList(listenedEpisodes.split(";")).contains(urlEpisode)) {
            return true;
        }

        return false;
    }

}
