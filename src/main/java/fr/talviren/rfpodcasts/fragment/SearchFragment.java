/*
 * Runs the podcast search screen: a query field, a list of recent queries and a paged result list.
 * Pressing Done calls startSearch, which saves the query, keeps its words longer than three
 * characters and loads the first page from SearchAdapter on a background thread. It then posts the
 * rows, followed by the loaderItem placeholder, to the UI thread. When the last row is the
 * placeholder and it scrolls into view, loadMoreData runs MoreResultsTask with the same
 * searchWords. A non-null moreResultsTask blocks a second fetch. Views are looked up in
 * onActivityCreated, which must run before startSearch, clearSearch or deleteRecentSearch.
 */
package fr.talviren.rfpodcasts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.adapter.ListPodcastSearchAdapter;
import fr.talviren.rfpodcasts.adapter.ListRecentSearchAdapter;
import fr.talviren.rfpodcasts.analytics.AtTracker;
import fr.talviren.rfpodcasts.db.adapter.SearchAdapter;
import fr.talviren.rfpodcasts.model.SearchResult;
import fr.talviren.rfpodcasts.task.MoreResultsTask;
import fr.talviren.rfpodcasts.task.listener.AsyncTaskListener;
import fr.talviren.rfpodcasts.util.RecentSearchPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    public static final String TAG = "fr.talviren.rfpodcasts.fragment.SearchFragment";
    private ListView mPodcastList;
    private ListView mRecentSearchList;
    private EditText mSearchEdit;
    private ImageView mBackImg, mClearImg;
    private CatalogFragment mCatalogFragment;
    /**
     * Replaced by a new list on each search and filled on the background thread; the result
     * adapter is built around it, and later pages are added through that adapter.
     */
    ArrayList<SearchResult> resultsList = new ArrayList<SearchResult>();
    /**
     * Words of the last query that are searched (longer than three characters); later pages are
     * fetched with this array.
     */
    String[] searchWords;
    /**
     * The one placeholder row kept at the end of the results while another page may follow;
     * onScroll finds it by reference (==), so this same instance must be appended, not an equal
     * copy.
     */
    SearchResult loaderItem = new SearchResult("loader", 0, "", "", "", "", 0);

    private ListRecentSearchAdapter listRecentSearchAdapter;
    private TextView mNoResultTxt, mSearching;
    /**
     * Non-null from the start of a page fetch until onTaskCompleted clears it, which keeps a
     * single fetch running at a time.
     */
    private MoreResultsTask moreResultsTask;

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the layout inflated in onCreateView, which runs before this callback,
        // so every view field is set from here on.
        mPodcastList = getView().findViewById(R.id.result_list);
        mRecentSearchList = getView().findViewById(R.id.recent_search_list);
        mSearchEdit = getView().findViewById(R.id.search_edit);
        mBackImg = getView().findViewById(R.id.back_img);
        mClearImg = getView().findViewById(R.id.clear_img);
        mNoResultTxt = getView().findViewById(R.id.nothing_found);
        mSearching = getView().findViewById(R.id.searching);

        fillRecentSearchList();

        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the focused view's window token; with no focused
                // view there is no token, so the step is skipped and only the back action runs.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                getActivity().onBackPressed();

            }
        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a search; returning false leaves the action
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    startSearch(mSearchEdit.getText().toString());
                }
                return false;
            }
        });

        mClearImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSearch();

            }
        });



        mPodcastList.setOnScrollListener(new AbsListView.OnScrollListener() {


            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("SearchFragment", "onScroll : firstVisibleItem = " + firstVisibleItem + " ; visibleItemCount = " + visibleItemCount + " ; totalItemCount = " + totalItemCount);

                // Fetches the next page only when no fetch is running, the list ends with the
                // placeholder (a page may follow) and the last row is visible; e.g. first 10 +
                // visible 5 >= total 15 calls loadMoreData(15).
                if (moreResultsTask == null && totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount
                        && view.getItemAtPosition(totalItemCount - 1) == loaderItem) {

                    loadMoreData(totalItemCount);
                }

            }
        });
    }

    /**
     * totalItemCount counts the placeholder row, so the offset handed to MoreResultsTask (the
     * results shown) is one fewer, and totalItemCount - 1 is the index of the row removed on
     * completion.
     */
    private void loadMoreData(final int totalItemCount) {
        // onScroll checks the same field, but this guard also keeps a direct call from starting a
        // second task while one runs.
        if (moreResultsTask == null) {
            moreResultsTask = new MoreResultsTask(totalItemCount - 1, searchWords, getContext(), new AsyncTaskListener<ArrayList<SearchResult>>() {
                @Override
                public void onTaskNotStarted() {

                }

                @Override
                public void onTaskCompleted(ArrayList<SearchResult> result) {
                    // Cleared first, so the next scroll can request another page even when the
                    // list or its adapter is gone.
                    moreResultsTask = null;
                    if (mPodcastList != null && mPodcastList.getAdapter() != null) {
                        ListPodcastSearchAdapter adapter = ((ListPodcastSearchAdapter) mPodcastList.getAdapter());

                        // A new search or clearSearch may have replaced the adapter meanwhile;
                        // e.g. with totalItemCount 15, index 14 must still be below the adapter's
                        // count, or the page is dropped.
                        if (totalItemCount <= 0 || (totalItemCount - 1) >= adapter.getCount()) {
                            return;
                        }
                        // The last item is the loader placeholder
                        SearchResult toRemove = adapter.getItem(totalItemCount - 1);
                        if (toRemove != null) {
                            adapter.remove(toRemove);
                        }
                        // An empty page adds no new placeholder, so the list ends on a real row
                        // and onScroll stops requesting pages.
                        if (result.size() > 0) {
                            adapter.addAll(result);
                            adapter.add(loaderItem);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            });
            moreResultsTask.execute();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getTracker().sendView("Effectuer_une_recherche", "Rechercher", null, null, "1", null, "4", null);


    }


    private void fillRecentSearchList() {
        // Recent queries are read back from preferences; the adapter is given this fragment along
        // with the list.
        ArrayList<String> array = RecentSearchPrefUtil.getRecentSearchList(getContext());
        listRecentSearchAdapter = new ListRecentSearchAdapter(getActivity(), R.layout.item_recent_search, array, this);
        mRecentSearchList.setAdapter(listRecentSearchAdapter);
    }

    private void clearSearch() {
        mSearchEdit.setText("");
        // With no adapter the list reports zero items, so onScroll's totalItemCount > 0 check
        // stops any paging.
        mPodcastList.setAdapter(null);
        mPodcastList.setVisibility(View.INVISIBLE);
        mRecentSearchList.setVisibility(View.VISIBLE);
        mNoResultTxt.setVisibility(View.INVISIBLE);
        mSearching.setVisibility(View.INVISIBLE);

    }

    public void startSearch(final String search) {
        // The view is reported before the length check, so ignored short queries are counted as
        // well.
        final AtTracker tracker = ((MainActivity) getActivity()).getTracker();
        if (tracker != null) {
            tracker.sendView("Resultats_de_recherche", "Rechercher", null, null, "1", null, "4", null);
        }
        // Queries of three characters or fewer are ignored with no message: "jazz" (4) goes on,
        // "rap" (3) stops here.
        if (search.length() <= 3) {
            return;
        }

        // Writing the query into the field makes a search started by another caller show its text.
        mSearchEdit.setText(search);
        // A new list, so the shown adapter's list does not change behind its back.
        resultsList = new ArrayList<SearchResult>();
        mPodcastList.setVisibility(View.INVISIBLE);
        mRecentSearchList.setVisibility(View.INVISIBLE);
        mNoResultTxt.setVisibility(View.INVISIBLE);
        mSearching.setVisibility(View.VISIBLE);
        // Resets the message, which the word-filter branch below may have switched to
        // precise_search.
        mNoResultTxt.setText(R.string.no_results_found);
        new Thread(new Runnable() {
            public void run() {
                // The thread may run after the fragment is detached; getActivity() then returns
                // null and the search stops.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                SearchAdapter searchAdapter = new SearchAdapter(activity);
                // Both checks hold here, because queries of three characters or fewer already
                // returned above.
                if (search.length() > 0) {
                    if (!search.isEmpty()) {
                        RecentSearchPrefUtil.addRecentSearch(activity, search);
                    }


                    // Splitting on single spaces yields empty strings for doubled spaces; e.g. "le
                    // jazz  live" gives "le", "jazz", "", "live", and the filter keeps "jazz" and
                    // "live".
                    searchWords = search.split(" ");
                    // Only words longer than three characters are searched
                    List<String> list = new ArrayList<String>();
                    for (String s : searchWords) {
                        if (s.length() > 3) {
                            list.add(s);
                        }
                    }
                    // E.g. "le la des" is longer than three characters but has no word over three,
                    // so the user is asked for a more precise search.
                    if (list.size() <= 0) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                mSearching.setVisibility(View.INVISIBLE);
                                mNoResultTxt.setVisibility(View.VISIBLE);
                                mPodcastList.setVisibility(View.INVISIBLE);
                                mRecentSearchList.setVisibility(View.INVISIBLE);
                                mNoResultTxt.setText(R.string.precise_search);
                            }
                        });
                        return;
                    }
                    // First page starts at offset 0; the next pages search the same words.
                    searchWords = list.toArray(new String[list.size()]);
                    // Offset 0 is the first page; loadMoreData passes the count of shown results
                    // as the next offset.
                    resultsList = searchAdapter.getSearchResult(searchWords, 0);

                    if (resultsList.size() > 0) {
                        // The placeholder goes last so the scroll listener can request the next
                        // page once it becomes visible.
                        resultsList.add(loaderItem);
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                ListPodcastSearchAdapter adapter = new ListPodcastSearchAdapter(activity, R.layout.item_podcast_search, resultsList, (MainActivity)activity);
                                mPodcastList.setAdapter(adapter);
                                // Reloads the recent list so it includes the query saved before
                                // the search ran.
                                ArrayList<String> array = RecentSearchPrefUtil.getRecentSearchList(getContext());
                                listRecentSearchAdapter.clear();
                                listRecentSearchAdapter.addAll(array);
                                mPodcastList.setVisibility(View.VISIBLE);
                                mRecentSearchList.setVisibility(View.INVISIBLE);
                                mNoResultTxt.setVisibility(View.INVISIBLE);
                                mSearching.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else {

                        // No results: shows the no_results_found text set before the thread
                        // started.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                mSearching.setVisibility(View.INVISIBLE);
                                mNoResultTxt.setVisibility(View.VISIBLE);
                                mPodcastList.setVisibility(View.INVISIBLE);
                                mRecentSearchList.setVisibility(View.INVISIBLE);
                            }
                        });


                    }

                }
            }
        }).start();
    }


    public void setCatalogFragment(CatalogFragment catalogFragment) {
        mCatalogFragment = catalogFragment;
    }

    /**
     * The entry is removed from preferences and the whole list is reloaded, so the shown rows
     * follow the stored list.
     */
    public void deleteRecentSearch(String search) {
        RecentSearchPrefUtil.removeRecentSearch(getContext(), search);
        ArrayList<String> array = RecentSearchPrefUtil.getRecentSearchList(getContext());
        listRecentSearchAdapter.clear();
        listRecentSearchAdapter.addAll(array);
    }



}
