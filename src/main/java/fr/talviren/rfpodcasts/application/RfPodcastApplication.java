/*
 * Application entry point that, once created, configures the Batch SDK with its API key and
 * registers Batch's activity lifecycle helper for all activities.
 */
package fr.talviren.rfpodcasts.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.atinternet.tracker.ATInternet;
import com.batch.android.Batch;
import com.batch.android.BatchActivityLifecycleHelper;
import com.batch.android.Config;

public class RfPodcastApplication extends ATInternet {
    private static final String BATCH_API_KEY = "YOUR_BATCH_API_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        Batch.setConfig(new Config(BATCH_API_KEY));
        registerActivityLifecycleCallbacks(new BatchActivityLifecycleHelper());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installing MultiDex here, right after the base context is attached, makes classes in
        // secondary dex files loadable before onCreate runs.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
