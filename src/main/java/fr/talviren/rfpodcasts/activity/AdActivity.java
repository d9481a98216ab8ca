/*
 * Shows a full-screen ad from the ad SDK, then opens the main screen. onCreate inflates the layout
 * and calls setAdListener, which registers the ad listener and then either closes at once when
 * there is no network or posts a five-second timeout. Several paths end in closeAdActivity: no ad
 * received, ad dismissed, ad closed, and the timeout firing before any ad was presented. The alive
 * flag lets only the first of them start MainActivity and finish. Pause, resume and destroy are
 * passed on to the ad view while it is still reachable.
 */
package fr.talviren.rfpodcasts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bellemex.AdInfo;
import com.bellemex.AdSpace;
import com.bellemex.adspace.models.PrefetchStatus;
import com.bellemex.interfaces.AdEventListener;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdActivity extends Activity {

    private static final String TAG = AdActivity.class.getName();
    /**
     * Wait in milliseconds (5000 = 5 s) for onAdPresented before the timeout closes the screen.
     */
    private static final int TIME_OUT_MS = 5000;

    WeakReference<AdSpace> ad;
    /**
     * True from setAdListener until the first closeAdActivity; it keeps later close triggers from
     * starting MainActivity a second time.
     */
    AtomicBoolean alive = new AtomicBoolean(false);
    /**
     * Set only by onAdPresented and read by the timeout. Once an ad has shown, only the ad's own
     * dismiss, close or no-ad callbacks end the screen.
     */
    AtomicBoolean adReady = new AtomicBoolean(false);
    TimeoutHandler handler = new TimeoutHandler(this);

    /**
     * Runs the delayed timeout Runnable; handleMessage is empty because only posted Runnables go
     * through it.
     */
    private static class TimeoutHandler extends Handler {

        //Using a weak reference to avoid memory leak in case
        //activity is finished before callback is performed
        private final WeakReference<AdActivity> mActivity;

        private TimeoutHandler(final AdActivity activity) {
            super();
            mActivity = new WeakReference<AdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_ad);

        setAdListener();
    }

    @Override
    protected void onDestroy() {

        if (ad != null && ad.get() != null) {
            ad.get().destroy();
        }

        // The pending timeout would otherwise still open the main screen after the user left.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        if (ad != null && ad.get() != null) {
            ad.get().pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        if (ad != null && ad.get() != null) {
            ad.get().resume();
        }

        super.onResume();
    }

    /**
     * Calls after the first one have no effect. The handler is nulled, so onDestroy's null check
     * then skips it.
     */
    void closeAdActivity() {

        Log.d(TAG, "closeAdActivity");
        if (alive.get()) {
            alive.set(false);
            startActivity(new Intent(this, MainActivity.class));

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            finish();
        }
    }

    void setAdListener() {

        Log.d(TAG, "setAdListener");
        // Set before the network check because the no-network branch calls closeAdActivity, which
        // does nothing while alive is false.
        alive.set(true);

        // The view must exist in activity_ad, so setContentView has to run before this method;
        // otherwise ad.get() is null and the next line throws.
        ad = new WeakReference<AdSpace>(findViewById(R.id.ad));
        ad.get().setAdEventListener(adEventListener);

        if (!NetworkUtil.isNetworkConnectionAvailable(this)){
            closeAdActivity();
        } else {

            // Closes after TIME_OUT_MS unless onAdPresented has fired by then; onDestroy and
            // closeAdActivity remove this pending callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adReady.get()) {
                        closeAdActivity();
                    }
                }
            }, TIME_OUT_MS);
        }
    }

    private AdEventListener adEventListener = new AdEventListener() {

        @Override
        public void onPrefetchAd(AdSpace adSpace,
                                 PrefetchStatus prefetchStatus) {
        }

        @Override
        public void onNoAdRecieved(AdSpace adSpace) {
            closeAdActivity();
        }

        @Override
        public void onAdPresenting(AdSpace adSpace, boolean showing, AdInfo.AdType adType) {

        }

        @Override
        public void onAdPresented(AdSpace adSpace, boolean showing, AdInfo.AdType adType) {
            adReady.set(true);
        }

        @Override
        public void onAdDismissing(AdSpace adSpace, boolean showing, AdInfo.AdType adType) {
        }

        @Override
        public void onAdLoading(AdSpace adSpace) {
        }

        @Override
        public void onAdDismissed(AdSpace adSpace, boolean showing, AdInfo.AdType adType) {
            closeAdActivity();
        }

        @Override
        public void onAdLoaded(AdSpace adSpace, AdInfo.AdType adType) {
        }

        @Override
        public void onAdClosing(AdSpace adSpace, AdInfo.AdType adType) {
            Log.d(TAG, "onAdClosing");
        }

        @Override
        public void onAdClosed(AdSpace adSpace, AdInfo.AdType adType) {
            closeAdActivity();
        }
    };
}
