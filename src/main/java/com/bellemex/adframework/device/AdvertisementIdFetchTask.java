/*
 * Fetches the device's advertising ID from Google Play services on an AsyncTask worker thread and
 * hands either the ID or an exception to one callback on the main thread. Exceptions caught in
 * doInBackground are kept in a field and read back in onPostExecute. AsyncTask runs onPostExecute
 * only after doInBackground has finished, so the field is always set before it is read.
 */
package com.bellemex.adframework.device;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisementIdFetchTask extends AsyncTask<Void, Void, String> {

    private Context context;
    AdvertisementIdFetcherCallback callback;
    /**
     * Set only on the worker thread when Play services or IO fails; onPostExecute reads it to
     * choose which error to pass on.
     */
    private Exception error;

    public AdvertisementIdFetchTask(AdvertisementIdFetcherCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String id = null;
        try {
            if (AdvertisingIdClient.getAdvertisingIdInfo(context) != null) {
                id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            }
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | IOException e) {
            error = e;
        }

        return id;
    }

    @Override
    protected void onPostExecute(String advertisingId) {
        super.onPostExecute(advertisingId);
        if (advertisingId != null) {
            callback.didReceiveAdvertisementId(advertisingId, null);
        } else {
            // A null ID with no caught exception, for example a null info object, still reaches
            // the callback as an IllegalStateException, so the callback gets an ID with a null
            // error or a null ID with a non-null error.
            returnError(error != null ? error : new IllegalStateException("Illegal state, Advertising ID returned null"));
        }
    }

    private void returnError (Exception e) {
        callback.didReceiveAdvertisementId(null, e);
    }

    interface AdvertisementIdFetcherCallback {
        void didReceiveAdvertisementId (String advertisementId, Exception error);
    }

}
