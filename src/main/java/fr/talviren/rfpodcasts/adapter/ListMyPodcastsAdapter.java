/*
 * Lists the user's saved podcasts as swipeable rows, each showing its name, an image loaded by
 * Picasso, and a badge counting episodes not yet listened. Tapping a row asks MyPodcastsFragment
 * to open that podcast by id. The swipe reveals a delete view that opens a confirmation dialog.
 * Confirming removes the podcast from both preference stores, has the fragment delete its episodes
 * and rebuild its list, then redraws this adapter; cancelling only closes the swipe.
 */
package fr.talviren.rfpodcasts.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.squareup.picasso.Picasso;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.fragment.MyPodcastsFragment;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.util.MyPodcastsAutoDlPrefUtil;
import fr.talviren.rfpodcasts.util.MyPodcastsPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ListMyPodcastsAdapter extends ArraySwipeAdapter<Podcast>{

    public static final String TAG = "ListMyPodcastsAdapter";

    private LayoutInflater mInflater;
    private MyPodcastsFragment mMyPodcastsFragment;
    private Context mContext;
    private ArrayList<Podcast> mList;

    /**
     * The list must be an ArrayList because it is cast to one; the superclass and mList share that
     * same list object.
     */
    public ListMyPodcastsAdapter(Context context, int ressource, List<Podcast> list, MyPodcastsFragment myPodcastsFragment) {
        super(context, ressource, list);
        mInflater = LayoutInflater.from(context);
        mList = (ArrayList<Podcast>) list;
        mContext = context;
        mMyPodcastsFragment = myPodcastsFragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Podcast getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when none is recycled; the holder in the tag otherwise gives its
        // child views.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_podcast, parent, false);

            //Initialisation du holder
            holder = new ViewHolder();
            holder.mPodcastLayout = convertView.findViewById(R.id.my_podcast_layout);
            holder.mPodcastLogo = convertView.findViewById(R.id.podcast_img);
            holder.mPodcastName = convertView.findViewById(R.id.podcast_name);
            holder.mNewPodcast = convertView.findViewById(R.id.new_podcast_txt);
            holder.mDeleteTxt = convertView.findViewById(R.id.delete_swipe_my_podcast);

            //Mise en package du holder
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Podcast podcast = mList.get(position);

        if (podcast != null) {
            holder.mPodcastName.setText(podcast.getNom());
            // The photo value is handed to Picasso, which loads it into this row's logo view.
            Picasso.with(mContext).load(podcast.getPhoto()).into(holder.mPodcastLogo);

            // The unlistened count is read from the database on every bind. Above zero it becomes
            // the badge text; at zero or below, the badge is GONE so it takes no space.
            int nbEmissionsNotListenedFromPodcastId = new DlEpisodesAdapter(getContext()).getNbEmissionsNotListenedFromPodcastId(podcast.getId());

            if (nbEmissionsNotListenedFromPodcastId > 0) {
                holder.mNewPodcast.setText(String.valueOf(nbEmissionsNotListenedFromPodcastId));
                holder.mNewPodcast.setVisibility(View.VISIBLE);
            } else {
                holder.mNewPodcast.setVisibility(View.GONE);
            }

            /** CLICK ON PODCAST ROW */
            holder.mPodcastLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMyPodcastsFragment.toEmission(podcast.getId());
                }
            });

            /** SWIPE */
            holder.mDeleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's swipe layout (the delete view's parent) is closed if the user
                    // cancels.
                    showRemovePodcastConfirmation(podcast.getId(), (SwipeLayout) view.getParent());
                }
            });

        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout mPodcastLayout;
        ImageView mPodcastLogo;
        TextView mPodcastName;
        TextView mNewPodcast;
        TextView mDeleteTxt;
    }


    /**
     * Builds a title-less dialog from layout_remove_podcast_from_swipe, sized to its content and
     * not closed by touches outside it.
     */
    private void showRemovePodcastConfirmation(final int podcastId, final SwipeLayout swipeLayout) {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_remove_podcast_from_swipe);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button cancelButton = dialog.findViewById(R.id.cancel_remove_podcast_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // close(false) shuts the swipe without animation, so the row shows its normal
                // content again before the dialog goes away.
                swipeLayout.close(false);
                dialog.dismiss();
            }
        });

        Button deleteButton = dialog.findViewById(R.id.remove_podcast_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The podcast is removed from the saved podcasts and automatic downloads first,
                // then its episodes are deleted, then the list is rebuilt and redrawn.
                MyPodcastsPrefUtil.removePodcast(mContext, podcastId);
                MyPodcastsAutoDlPrefUtil.removePodcast(mContext, podcastId);
                dialog.dismiss();
                mMyPodcastsFragment.deleteEpisodes(podcastId);
                mMyPodcastsFragment.updateMyPodcastsList();
                // Redraws the rows once the fragment has deleted the episodes and rebuilt its
                // podcast list.
                ListMyPodcastsAdapter.this.notifyDataSetChanged();
            }
        });

        dialog.show();
    }
}
