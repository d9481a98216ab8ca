/*
 * Shows the episodes of an emission as list rows, each with title, publication date with duration,
 * and status icons. getView fills the text and hands the icons to setActionButton. setActionButton
 * derives a file name from the episode URL, then checks in order the DownloadService download
 * queue, the podcasts folder on storage and the player state held by MainActivity. A row shows a
 * looping icon while queued for download, an equalizer while its file is playing, a play button
 * once downloaded, and no status icon otherwise. A "new" marker appears only on downloaded
 * episodes not yet listened, and clicks are passed to the EmissionFragment to open or play the
 * episode.
 */
package fr.talviren.rfpodcasts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviren.player.service.PlayerService;

import fr.talviren.androidtoolbox.io.StorageTools;
import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.fragment.EmissionFragment;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.model.PlayerInfo;
import fr.talviren.rfpodcasts.service.DownloadService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListEmissionAdapter extends ArrayAdapter<Emission> {

    public static final String TAG = "ListEmissionAdapter";

    private LayoutInflater mInflater;
    private EmissionFragment mEmissionFragment;
    private Context mContext;
    private ArrayList<Emission> mList;

    /**
     * The list must be an ArrayList because it is cast to one. The superclass and mList share the
     * same list object.
     */
    public ListEmissionAdapter(Context context, int ressource, List<Emission> list, EmissionFragment emissionFragment) {
        super(context, ressource, list);
        mInflater = LayoutInflater.from(context);
        mList = (ArrayList<Emission>) list;
        mContext = context;
        mEmissionFragment = emissionFragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Emission getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only once, when a row is first inflated; recycled rows take
        // them from the holder in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_emission, parent, false);

            //Initialisation du holder
            holder = new ViewHolder();
            holder.mEmissionLayout = convertView.findViewById(R.id.emission_layout);
            holder.mEmissionName = convertView.findViewById(R.id.emission_title_txt);
            holder.mEmissionDate = convertView.findViewById(R.id.emission_date_duration_txt);
            holder.mEmissionStatus = convertView.findViewById(R.id.emission_status);
            holder.mEmissionEqualizer = convertView.findViewById(R.id.emission_equalizer);
            holder.mEmissionNewNotif = convertView.findViewById(R.id.emission_new);

            //Mise en package du holder
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Emission emission = mList.get(position);

        if (emission != null) {

            //Bloc Nom
            holder.mEmissionName.setText(emission.getTitre());

            //Bloc date + duree
            Date d = new Date(emission.getPubDate() * 1000L);
            // The publication date is in seconds, so it is multiplied by 1000 (as a long) into a
            // millisecond Date. It is then formatted as day, full month name and year in the
            // device locale.
            String date = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(d);

            // The duration is a string of seconds; parseInt throws NumberFormatException if it is
            // not a plain integer.
            int duration = Integer.parseInt(emission.getDuration());

            // Splits the seconds into hours, minutes and seconds. For example, 3725 gives 1, 2 and
            // 5, shown as "1h 02min" with seconds dropped, while 125 gives 0, 2 and 5, shown as
            // "02min 05sec".
            long hours = duration / 3600;
            long minutes = (duration % 3600) / 60;
            long secondes = duration % 60;

            String durationDate;

            if (hours > 0)
                durationDate = String.format("%dh %02dmin", hours, minutes);
            else
                durationDate = String.format("%02dmin %02dsec", minutes, secondes);

            // The formatted date and duration are joined through the emission_row_date_duration
            // string resource.
            holder.mEmissionDate.setText(mContext.getString(R.string.emission_row_date_duration, date, durationDate));

            // Status icons are set on every bind, since a recycled row may carry another episode's
            // state.
            setActionButton(emission, holder);

            // Re-bound on each call so the captured emission is the one this row now shows.
            holder.mEmissionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEmissionFragment.toEpisode(emission);
                }
            });
        }

        return convertView;
    }

    /* Utils */

    /**
     * Met a jour les icones d'etat de l'episode (telechargement, lecture, nouveau)
     */
    private void setActionButton(final Emission emission, final ViewHolder holder) {
        //On cache tout par defaut
        holder.mEmissionStatus.setVisibility(View.INVISIBLE);
        // Hiding all three first matters because a recycled row may still show another episode's
        // icons; each branch below then shows only what applies.
        holder.mEmissionEqualizer.setVisibility(View.INVISIBLE);
        holder.mEmissionNewNotif.setVisibility(View.INVISIBLE);

        //On recupére le nom du file
        String fileName = "";
        try {
            String decodedUrl = URLDecoder.decode(emission.getUrl(), "UTF-8");
            // The file name is the decoded URL's last path segment, so a URL ending in
            // "/my%20show.mp3" gives "my show.mp3". With no slash, lastIndexOf gives -1 and the
            // whole URL is kept, and if decoding fails the name stays empty.
            fileName = decodedUrl.substring(decodedUrl.lastIndexOf("/")+1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Gestion de l'etat de l'episode (deja telechargé ou pas ...)
        if (DownloadService.getQueueDownload().containsKey(fileName)) {
            // The download queue is keyed by this same file name. A queued episode shows the
            // looping icon and animation whether or not a copy already exists on storage.
            holder.mEmissionStatus.setVisibility(View.VISIBLE);
            holder.mEmissionStatus.setImageResource(R.drawable.ic_loop_white_24dp);
            holder.mEmissionStatus.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loop_animation));
            // A recycled row's play listener would otherwise still play its earlier episode.
            holder.mEmissionStatus.setOnClickListener(null);
        } else {
            if (isFileDownloaded(emission)) {
                // Stops any loop animation left over from a recycled row that was downloading.
                holder.mEmissionStatus.clearAnimation();

                // A database adapter is created on each bind to ask whether this URL was listened;
                // only unlistened downloads get the new marker.
                if (!new DlEpisodesAdapter(getContext()).isEmissionListened(emission.getUrl()))
                    holder.mEmissionNewNotif.setVisibility(View.VISIBLE);
                else
                    holder.mEmissionNewNotif.setVisibility(View.INVISIBLE);

                // While this file plays, the equalizer takes the place of the status icon.
                if (isEpisodePlaying(fileName)) {
                    holder.mEmissionStatus.setVisibility(View.INVISIBLE);
                    holder.mEmissionEqualizer.setVisibility(View.VISIBLE);
                } else {
                    holder.mEmissionStatus.setVisibility(View.VISIBLE);
                    holder.mEmissionStatus.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                    // Play is offered only for a downloaded file that is not currently playing.
                    holder.mEmissionStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mEmissionFragment.playEpisode(emission);
                        }
                    });
                }
            } else {
                // Not queued and not on storage: no status icon at all.
                holder.mEmissionStatus.clearAnimation();
                holder.mEmissionStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Permet de savoir si le fichier a ete telecharger pour le lecteur audio
     * @param emission
     * @return true||false
     */
    private boolean isFileDownloaded(Emission emission) {

        // Derives the file name the same way as setActionButton and looks for it under the
        // podcasts storage path. An empty or null path, or a decoding failure, counts as not
        // downloaded.
        String encodedUrl = emission.getUrl();
        String fileName = "";
        try {
            encodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
            fileName = encodedUrl.substring(encodedUrl.lastIndexOf("/")+1);

            String savePath = StorageHelper.getPodcastsStoragePath(mContext);

            if (TextUtils.isEmpty(savePath))
                return false;

            return StorageTools.fileExists(savePath + "/" + fileName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Permet de savoir si l'episode est en cours de lecture dans le player audio
     * @param fileName
     * @return true||false
     */
    private boolean isEpisodePlaying(String fileName) {
        // Without an attached activity, or without player info or mode yet, the episode counts as
        // not playing. Otherwise it plays only when the player's file name matches and the mode
        // equals PlayerService.MODE_PLAY; any other mode returns false.
        MainActivity activity = (MainActivity) mEmissionFragment.getActivity();

        if (activity != null) {
            PlayerInfo playerInfo = activity.getCurrentPlayerInfo();
            String playerMode = activity.getPlayerMode();

            if (playerInfo != null && playerMode != null) {
                return playerInfo.getFileName().equals(fileName)
                        && playerMode.equals(PlayerService.MODE_PLAY);
            }
        }

        return false;
    }


    /* Class */

    class ViewHolder {
        /**
         * Views of one row, looked up once at inflation and reused when the row is recycled.
         */
        LinearLayout mEmissionLayout;
        TextView mEmissionName;
        TextView mEmissionDate;
        ImageView mEmissionStatus;
        ImageView mEmissionEqualizer;
        ImageView mEmissionNewNotif;
    }

}
