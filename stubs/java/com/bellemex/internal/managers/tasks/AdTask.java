// Stand-in for the ad SDK's missing class AdTask: a background ad task that hands on the ad it got.
package com.bellemex.internal.managers.tasks;

import android.os.AsyncTask;

import com.bellemex.AdInfo;

public abstract class AdTask extends AsyncTask<Void, Void, Void> {

    protected final AdTaskContext adTaskContext;

    protected AdTask(AdTaskContext adTaskContext) {
        this.adTaskContext = adTaskContext;
    }

    /** Takes a valid ad; no ad is ever shown here. */
    public void execute(AdInfo adInfo) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
