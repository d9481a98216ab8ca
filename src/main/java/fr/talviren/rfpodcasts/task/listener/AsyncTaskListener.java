package fr.talviren.rfpodcasts.task.listener;

/**
 * Listener for asynchronous task
 *
 */
public interface AsyncTaskListener<T> {

    /**
     * Call when an AsyncTask has been completed
     */
    void onTaskCompleted(T result);

    /**
     * Method called when an AsyncTask has not been started yet (for example, to display a loading indicator)
     */
    void onTaskNotStarted();

}
