/*
 * Fetches one more page of search results off the main thread. onPreExecute builds the
 * SearchAdapter from the stored context and calls the listener's onTaskNotStarted. doInBackground
 * then asks the adapter for results that match the criteria, starting at the offset. onPostExecute
 * passes that list to onTaskCompleted on the UI thread.
 */
package fr.talviren.rfpodcasts.task;

import android.content.Context;
import android.os.AsyncTask;

import fr.talviren.rfpodcasts.db.adapter.SearchAdapter;
import fr.talviren.rfpodcasts.model.SearchResult;
import fr.talviren.rfpodcasts.task.listener.AsyncTaskListener;

import java.util.ArrayList;

public class MoreResultsTask extends AsyncTask<Void, Void, ArrayList<SearchResult>> {

    public static final String TAG = "MoreResultsTask";

    private int offset;
    private String[] criteria;

    //Adapter
    private SearchAdapter searchAdapter;

    private AsyncTaskListener<ArrayList<SearchResult>> listener;
    private Context context;

    public MoreResultsTask(int offset, String[] criteria, Context context,
                           AsyncTaskListener<ArrayList<SearchResult>> listener) {
        this.context = context;
        this.listener = listener;
        this.criteria = criteria;
        this.offset = offset;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The adapter is created here because onPreExecute always runs before doInBackground, so
        // the background step never starts without one.
        if (searchAdapter == null) {
            this.searchAdapter = new SearchAdapter(this.context);
        }

        //Notify the task has been started
        this.listener.onTaskNotStarted();
    }

    @Override
    protected ArrayList<SearchResult> doInBackground(Void... voids) {
        //Compute the new results
        return this.searchAdapter.getSearchResult(this.criteria, this.offset);
    }

    @Override
    protected void onPostExecute(ArrayList<SearchResult> searchResults) {
        super.onPostExecute(searchResults);

        //Notify the task is completed
        this.listener.onTaskCompleted(searchResults);
    }


}
