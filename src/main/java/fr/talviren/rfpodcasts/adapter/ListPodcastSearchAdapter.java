/*
 * Shows mixed search results in one list, choosing each row's content from the result's type
 * string. "podcast" rows show the result's own photo and name and open the podcast page.
 * "emission" rows look up their parent podcast in the local database for the photo and name, and
 * open the episode through MainActivity with the result's URL. Rows of any other type hide the
 * item and show only a progress bar.
 */
package fr.talviren.rfpodcasts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ListPodcastSearchAdapter extends ArrayAdapter<SearchResult> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<SearchResult> mList;
    private MainActivity mActivity;

    public ListPodcastSearchAdapter(Context context, int resource, List<SearchResult> objects, MainActivity activity) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        // The list is cast to ArrayList, so callers must pass an ArrayList; getList returns that
        // same object for callers to modify.
        mList = (ArrayList<SearchResult>) objects;
        mContext = context;
        mActivity = activity;
    }

    public ArrayList<SearchResult> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SearchResult getItem(int position) {
        // Out-of-range positions give null instead of throwing; getView reads mList directly and
        // has no such guard.
        if (position < 0 || position >= mList.size()) {
            return null;
        } else {
            return mList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A database adapter is created on each bind, though only "emission" rows use it.
        final PodcastsAdapter podcastsAdapter = new PodcastsAdapter(mContext);
        ViewHolder holder = null;
        // Row views are looked up once and cached in the tag, so a recycled row reuses its holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_podcast_search, parent, false);
            holder = new ViewHolder();
            holder.mPodcastDescriptionLayout = convertView.findViewById(R.id.search_podcast_name_layout);
            holder.mEmissionName = convertView.findViewById(R.id.search_podcast_emission);
            holder.mPodcastName = convertView.findViewById(R.id.search_podcast_name);
            holder.mImagePodcast = convertView.findViewById(R.id.search_podcast_img);
            holder.mPodcastItemLayout = convertView.findViewById(R.id.podcast_item_layout);
            holder.mProgress = convertView.findViewById(R.id.podcast_item_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchResult result = mList.get(position);
        if (result != null) {
            // The type is compared with equals on the result's value, so a result with a null type
            // throws here.
            String type = result.getType();
            if (type.equals("podcast")) {
                holder.mPodcastItemLayout.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(result.getPhoto()).into(holder.mImagePodcast);
                holder.mPodcastName.setText(result.getNom());
                // The emission line is blanked, so a recycled row that held an emission shows no
                // stale text.
                holder.mEmissionName.setText("");
                // Hides any spinner left by a recycled placeholder row.
                holder.mProgress.setVisibility(View.GONE);
                holder.mPodcastDescriptionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.toEmission(result.getId());
                    }
                });
            } else if (type.equals("emission")) {
                holder.mPodcastItemLayout.setVisibility(View.VISIBLE);
                // The podcast lookup uses the result's id, and a null match leaves the row's
                // podcast fields empty.
                final Podcast podcast = podcastsAdapter.getPodcastFromId(result.getId());
                if (podcast != null) {
                    Picasso.with(mContext).load(podcast.getPhoto()).into(holder.mImagePodcast);
                    holder.mPodcastName.setText(podcast.getNom());
                } else {
                    // A recycled row keeps no earlier item's image or name.
                    Picasso.with(mContext).cancelRequest(holder.mImagePodcast);
                    holder.mImagePodcast.setImageDrawable(null);
                    holder.mPodcastName.setText("");
                }
                holder.mEmissionName.setText(result.getNom());
                holder.mProgress.setVisibility(View.GONE);
                holder.mPodcastDescriptionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The closure captures this bind's podcast and URL, so the tap opens this
                        // row's episode even after recycling.
                        mActivity.toEpisode(podcast, result.getUrl());
                    }
                });
            } else {
                // Any other type shows only the spinner and collapses the item layout with GONE,
                // so it takes no space.
                holder.mProgress.setVisibility(View.VISIBLE);
                holder.mPodcastItemLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout mPodcastDescriptionLayout;
        LinearLayout mPodcastItemLayout;
        ImageView mImagePodcast;
        TextView mPodcastName;
        TextView mEmissionName;
        ProgressBar mProgress;
    }
}
