/*
 * Links episode file paths to the playlist database. addItemToPlaylist finds the emission by its
 * file name, then the podcast it belongs to, and builds a PlaylistItem from fields of both before
 * storing it. The other methods pass the path, or nothing, straight to PlaylistAdapter. Each call
 * opens new adapters on the given context.
 */
package fr.talviren.rfpodcasts.util;

import android.content.Context;

import fr.talviren.rfpodcasts.db.adapter.EmissionsAdapter;
import fr.talviren.rfpodcasts.db.adapter.PlaylistAdapter;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.model.PlaylistItem;
import fr.talviren.rfpodcasts.model.Podcast;

import java.util.ArrayList;

public class PlaylistUtil {

    public static void addItemToPlaylist(Context ctx, String chemin) {
        EmissionsAdapter adapterEmission = new EmissionsAdapter(ctx);
        PodcastsAdapter adapterPodcast = new PodcastsAdapter(ctx);

        PlaylistAdapter adapterPlaylist = new PlaylistAdapter(ctx);

        Emission e = adapterEmission.getEmissionFromFileName(chemin);
        // If either the emission or its podcast is not found, nothing is added and the call
        // returns without any signal.
        if (e != null) {
            Podcast p = adapterPodcast.getPodcastFromId(e.getIdPodcast());
            if (p != null) {
                // PlaylistItem takes the rank of the podcast's radio in the display order, not its id.
                int radioRank = RadioUtil.getRadioRank(p.getIdRadio());

                // Argument order: podcast id, radio rank, publication date, podcast name, episode
                // title, url, photo, duration.
                PlaylistItem item = new PlaylistItem(e.getIdPodcast(),
                        radioRank, e.getPubDate(), p.getNom(), e.getTitre(), e.getUrl(),
                        p.getPhoto(), e.getDuration());

                adapterPlaylist.addItemToPlayList(item);
            }
        }
    }

    public static boolean isItemAdded(Context ctx, String chemin) {
        PlaylistAdapter adapterPlaylist = new PlaylistAdapter(ctx);
        return adapterPlaylist.isAdded(chemin);
    }

    public static void removeItemToPlaylist(Context ctx, String chemin) {
        PlaylistAdapter adapterPlaylist = new PlaylistAdapter(ctx);
        adapterPlaylist.removeItemInPlaylist(chemin);
    }

    public static ArrayList<PlaylistItem> getPlaylist(Context ctx) {
        PlaylistAdapter adapterPlaylist = new PlaylistAdapter(ctx);
        return adapterPlaylist.getPlaylist();
    }

}
