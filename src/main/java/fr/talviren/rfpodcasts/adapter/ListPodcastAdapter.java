/*
 * Shows the podcast catalogue as list rows, each with an image, name, category and a toggle icon
 * that adds the podcast to the user's subscriptions or removes it. getView reads the subscribed
 * ids from shared preferences to pick that icon, and binds two taps: the text area opens the
 * podcast through MainActivity, and the icon calls updateMyPodcastsList. Adding writes the
 * preference at once. Removal waits for a confirmation dialog, which also clears the auto-download
 * setting and the stored episodes. Both paths send a tracking action and call notifyDataSetChanged
 * so rows redraw with the current icon; the ad listener fields only write their events to the
 * debug log.
 */
package fr.talviren.rfpodcasts.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellemex.AdInfo;
import com.bellemex.AdSpace;
import com.bellemex.adspace.models.AnimationDirection;
import com.bellemex.adspace.models.PrefetchStatus;
import com.bellemex.exception.ExceptionTypes;
import com.bellemex.interfaces.AdAnimationEventListener;
import com.bellemex.interfaces.AdErrorEventListener;
import com.bellemex.interfaces.AdEventListener;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.ConfirmationDialogUtil;
import fr.talviren.rfpodcasts.util.MyPodcastsAutoDlPrefUtil;
import fr.talviren.rfpodcasts.util.MyPodcastsPrefUtil;
import fr.talviren.rfpodcasts.util.NormalizerUtil;
import fr.talviren.rfpodcasts.util.RadioUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListPodcastAdapter extends ArrayAdapter<Podcast> {
    public static final String TAG = "PodcastsAdapter";
    private static final int AD = 0;
    private static final int PODCAST = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Same list object that is handed to the superclass; getCount and getItem read it directly, so
     * edits the caller makes to it appear after notifyDataSetChanged.
     */
    private ArrayList<Podcast> mList;
    private MainActivity mActivity;

    /**
     * Every callback here only logs its event name; nothing in the adapter changes with the ad's
     * state.
     */
    private AdEventListener adEventListener = new AdEventListener() {
        @Override
        public void onNoAdRecieved(final AdSpace adSpace) {
            Log.d(TAG, "onNoAdRecieved");
        }

        @Override
        public void onAdLoading(AdSpace adSpace) {
            Log.d(TAG, "onAdLoading");
        }

        @Override
        public void onAdLoaded(AdSpace adSpace, AdInfo.AdType adType) {
            Log.d(TAG, "onAdLoaded");
        }

        @Override
        public void onAdDismissed(AdSpace adSpace, boolean b, AdInfo.AdType adType) {
            Log.d(TAG, "onAdDismissed");
        }

        @Override
        public void onAdDismissing(AdSpace adSpace, boolean b, AdInfo.AdType adType) {
            Log.d(TAG, "onAdDismissing");
        }

        @Override
        public void onAdPresented(final AdSpace adSpace, boolean b, AdInfo.AdType adType) {
            Log.d(TAG, "onAdPresented");
        }

        @Override
        public void onAdPresenting(AdSpace adSpace, boolean b, AdInfo.AdType adType) {
            Log.d(TAG, "onAdPresenting");
        }

        @Override
        public void onAdClosed(AdSpace adSpace, AdInfo.AdType adType) {
            Log.d(TAG, "onAdClosed");
        }

        @Override
        public void onAdClosing(AdSpace adSpace, AdInfo.AdType adType) {
            Log.d(TAG, "onAdClosing");
        }

        @Override
        public void onPrefetchAd(AdSpace adSpace, PrefetchStatus status) {
            Log.d(TAG, "onPrefetchAd");
        }
    };

    /**
     * Only logs the error message string; the failure is not surfaced to the user.
     */
    private AdErrorEventListener adErrorListener = new AdErrorEventListener() {
        @Override
        public void onFailedWithError(final Object o, final ExceptionTypes exceptionTypes, final String s, final Exception e) {
            Log.d(TAG, "onFailedWithError : error message # " + s);
        }
    };

    private AdAnimationEventListener adAnimationListener = new AdAnimationEventListener() {
        @Override
        public void onAnimatingIn(AdSpace adSpace, int i, int i1, int i2, int i3) {
            Log.d(TAG, "onAnimatingIn");
            try {
                Thread.sleep(750);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAnimatedIn(AdSpace adSpace, int i, int i1, int i2, int i3) {
            Log.d(TAG, "onAnimatedIn");
        }

        @Override
        public void onAnimatingOut(AdSpace adSpace, int i, int i1, int i2, int i3) {
            Log.d(TAG, "onAnimatingOut");
        }

        @Override
        public void onAnimatedOut(AdSpace adSpace, int i, int i1, int i2, int i3) {
            Log.d(TAG, "onAnimatedOut");
        }

        @Override
        public void onAdResized(AdSpace adSpace, int i, int i1) {
            Log.d(TAG, "onAdResized");
        }

        @Override
        public void onAdExpanded(AdSpace adSpace, AnimationDirection animationDirection, int i, int i1) {
            Log.d(TAG, "onExpandAd");
        }

        @Override
        public void onAdCollapsed(AdSpace adSpace, AnimationDirection animationDirection, int i, int i1) {
            Log.d(TAG, "onCollapseAd");
        }
    };

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList; any other List type fails
     * the cast with ClassCastException here.
     */
    public ListPodcastAdapter(Context context, int resource, List<Podcast> objects, MainActivity activity) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        mList = (ArrayList<Podcast>) objects;
        mContext = context;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Podcast getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot in the list, not the podcast,
        // and changes when items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
            return PODCAST;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder = null;
        // A new row is inflated and its child views looked up once, then cached in a ViewHolder on
        // the tag; recycled rows take the holder back from the tag and skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_podcast, parent, false);
            holder = new ViewHolder();
            holder.mPodcastDescriptionLayout = convertView.findViewById(R.id.podcast_name_layout);
            holder.mPodcastLayout = convertView.findViewById(R.id.podcast_layout);
            holder.mAdLayout = convertView.findViewById(R.id.ad_layout);
            holder.mPodcastImage = convertView.findViewById(R.id.image_podcast);
            holder.mPodcastAddImage = convertView.findViewById(R.id.image_add_podcast);
            holder.mPodcastName = convertView.findViewById(R.id.podcast_name);
            holder.mPodcastCategory = convertView.findViewById(R.id.podcast_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Podcast podcast = mList.get(position);
        if (podcast != null) {
            if (type == PODCAST) {
                // Picasso loads the photo asynchronously, and a new load into the same image view
                // replaces the pending one, so a recycled row ends with this podcast's photo.
                Picasso.with(mContext).load(podcast.getPhoto()).into(holder.mPodcastImage);
                holder.mPodcastLayout.setVisibility(View.VISIBLE);
                holder.mAdLayout.setVisibility(View.INVISIBLE);
                holder.mPodcastName.setText(podcast.getNom());
                holder.mPodcastCategory.setText(podcast.getCategory());
                // Listeners are set again on every bind because rows are recycled; each closure
                // captures this position's podcast, so a reused row never opens an earlier item.
                holder.mPodcastDescriptionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.toEmission(podcast.getId());
                    }
                });
                // Ids are stored as strings, so podcast 42 counts as subscribed when the set holds
                // "42"; with no stored set, the empty default makes every row show the add icon.
                SharedPreferences preferences = mContext.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
                Set<String> myPodcasts = preferences.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, new HashSet<String>());
                if (myPodcasts.contains(String.valueOf(podcast.getId()))) {
                    holder.mPodcastAddImage.setImageResource(R.drawable.ic_remove_circle_white_18dp);
                } else {
                    holder.mPodcastAddImage.setImageResource(R.drawable.ic_add_circle_white_18dp);
                }
                // The toggle does not act on the row directly: updateMyPodcastsList decides
                // between add and remove from the stored preferences.
                holder.mPodcastAddImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateMyPodcastsList(podcast.getId());
                    }
                });
            } else {
                holder.mPodcastLayout.setVisibility(View.INVISIBLE);
                holder.mAdLayout.setVisibility(View.VISIBLE);
                AdSpace mAdSpace = new AdSpace(mContext, "BELLEMEX_SID_PLACEHOLDER", true, false);
                mAdSpace.setAdEventListener(adEventListener);
                mAdSpace.setAdErrorEventListener(adErrorListener);
                mAdSpace.setAdAnimationEventListener(adAnimationListener);
                mAdSpace.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.mAdLayout.removeAllViews();
                holder.mAdLayout.addView(mAdSpace);
            }
        }


        return convertView;
    }

    /**
     * Toggles a subscription from its current stored state. A subscribed id sends the removal
     * tracking event and opens the confirmation dialog, which makes the actual change. An
     * unsubscribed id is stored right away, tracked, and followed by the download confirmation.
     */
    public void updateMyPodcastsList(int id) {
        if (MyPodcastsPrefUtil.getMyPodcastsList(getContext()).contains(String.valueOf(id))) {
            sendRemovePodcastAction(id);
            showRemovePodcastConfirmation(id);
        } else {
            MyPodcastsPrefUtil.addPodcast(getContext(), id);
            sendAddPodcastAction(id);
            // The activity's content root serves as the anchor view for the download confirmation.
            ConfirmationDialogUtil.showDownloadConfirmation(getContext(),
                    mActivity.findViewById(android.R.id.content), id);
            // Redraws the rows; getView reads the preferences again, so the tapped row now shows
            // the remove icon.
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a modal dialog for removing a podcast. Cancel only dismisses it and leaves the
     * subscription untouched. Confirm clears the subscription, the auto-download entry and the
     * episodes, then refreshes the list.
     */
    private void showRemovePodcastConfirmation(final int id){
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_remove_podcast_confirmation);
        // A touch outside the dialog does not close it, so a stray tap cannot dismiss the choice.
        dialog.setCanceledOnTouchOutside(false);
        // The window is set to wrap its content in both directions, so the dialog takes the size
        // of its layout.
        LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(params.width, params.height);

        Button cancelRemovePodcastBtn = dialog.findViewById(R.id.cancel_remove_podcast_btn);
        cancelRemovePodcastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button removePodcastBtn = dialog.findViewById(R.id.remove_podcast_btn);
        removePodcastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subscription and auto-download preferences are both cleared, so the podcast is
                // neither listed as subscribed nor picked up for automatic downloads afterwards.
                MyPodcastsPrefUtil.removePodcast(mContext, id);
                MyPodcastsAutoDlPrefUtil.removePodcast(mContext, id);
                // MainActivity deletes the podcast's downloaded episodes before the dialog closes
                // and the snackbar confirms.
                mActivity.deleteEpisodes(id);
                dialog.dismiss();
                Snackbar.make(mActivity.findViewById(android.R.id.content),
                        R.string.app_podcast_removed_msg, Snackbar.LENGTH_SHORT).show();
                // Redraws the rows so this podcast's icon returns to the add symbol.
                notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Reports a subscription to the activity's tracker. The podcast is looked up by id in the
     * local database, and when no record exists no event is sent.
     */
    public void sendAddPodcastAction(int podcastId) {
        PodcastsAdapter podcastsAdapter = new PodcastsAdapter(getContext());
        Podcast podcast = podcastsAdapter.getPodcastFromId(podcastId);
        if (podcast != null) {
            // The content name is the normalized podcast name, a dash and the id, so podcast 12
            // gives a name ending in "-12".
            String podcastBasicContentName = NormalizerUtil.normalizeString(podcast.getNom()) + "-" + podcast.getId();
            String actionName = "Ajouter_a_mes_podcasts";
            String chainName = RadioUtil.getAbridgedRadioNameFromId(podcast.getIdRadio());
            mActivity.getTracker().sendAction(podcastBasicContentName, "Abonnements", actionName, chainName, "1", null, null, null);
        }
    }

    /**
     * Same lookup and content name as sendAddPodcastAction, but the event is filed under
     * unsubscriptions with the removal action name.
     */
    public void sendRemovePodcastAction(int podcastId) {
        PodcastsAdapter podcastsAdapter = new PodcastsAdapter(getContext());
        Podcast podcast = podcastsAdapter.getPodcastFromId(podcastId);
        if (podcast != null) {
            String podcastBasicContentName = NormalizerUtil.normalizeString(podcast.getNom()) + "-" + podcast.getId();
            String actionName = "Retirer_de_mes_podcasts";
            String chainName = RadioUtil.getAbridgedRadioNameFromId(podcast.getIdRadio());
            mActivity.getTracker().sendAction(podcastBasicContentName, "Desabonnements", actionName, chainName, "1", null, null, null);
        }
    }

    /**
     * Holds a row's child views so getView can rebind a recycled row without new findViewById
     * calls.
     */
    class ViewHolder {
        LinearLayout mAdLayout;
        LinearLayout mPodcastLayout;
        LinearLayout mPodcastDescriptionLayout;
        ImageView mPodcastImage;
        ImageView mPodcastAddImage;
        TextView mPodcastName;
        TextView mPodcastCategory;
    }
}
