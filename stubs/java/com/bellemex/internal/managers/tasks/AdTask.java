// Stand-in for the ad SDK's missing class AdTask: plain, does nothing (an AsyncTask only because
// the callers call its execute()).
package com.bellemex.internal.managers.tasks;

import android.os.AsyncTask;

import com.bellemex.AdInfo;

public abstract class AdTask extends AsyncTask<Void, Void, Void> {

    public void execute(AdInfo adInfo) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
