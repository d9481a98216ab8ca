/*
 * Lists the user's recent search strings as swipeable rows. Tapping a row runs that search again
 * through SearchFragment. Swiping reveals a delete control that asks SearchFragment to forget the
 * entry. The fragment owns the stored history; this adapter only reads the list it was given.
 */
package fr.talviren.rfpodcasts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.List;

public class ListRecentSearchAdapter extends ArraySwipeAdapter<String> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mList;
    private SearchFragment mSearchFragment;

    public ListRecentSearchAdapter(Context context, int resource, List<String> objects, SearchFragment fragment) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        // The list is cast to ArrayList, so callers must pass an ArrayList.
        mList = (ArrayList<String>) objects;
        mContext = context;
        mSearchFragment = fragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recent_search, parent, false);
            holder = new ViewHolder();
            holder.mRecentSearchTxt = convertView.findViewById(R.id.recent_search_txt);
            holder.mRecentSearchLayout = convertView.findViewById(R.id.recent_search_layout);
            holder.mDeleteTxt = convertView.findViewById(R.id.delete_swipe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is captured per bind, so both listeners act on this row's entry even after the
        // row is recycled.
        final String search = mList.get(position);
        holder.mRecentSearchTxt.setText(mList.get(position));
        holder.mRecentSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchFragment.startSearch(search);
            }
        });
        holder.mDeleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first: the row is reused for the next entry.
                ((SwipeLayout) v.getParent()).close(false);
                mSearchFragment.deleteRecentSearch(search);
            }
        });
        return convertView;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    class ViewHolder {
        LinearLayout mRecentSearchLayout;
        TextView mRecentSearchTxt;
        TextView mDeleteTxt;
    }
}
