/*
 * Sends AT Internet analytics hits for screens, gestures and audio playback through one injected
 * Tracker. The constructor configures that tracker (collection endpoints, identifier type, and a
 * site chosen by the tablet flag). It also attaches a listener that only logs each callback, and
 * creates the single media player later used for audio. Every send method first stamps the app
 * version as the apvr parameter and fills custom variable slots 1 to 4 from its non-null context
 * arguments, then builds and sends the hit. Audio events go to the one Audio object created by
 * startNewAudio, which the pause, play, stop and move methods reuse.
 */
package fr.talviren.rfpodcasts.analytics;

import android.util.Log;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.Audio;
import com.atinternet.tracker.CustomVar;
import com.atinternet.tracker.MediaPlayer;
import com.atinternet.tracker.SetConfigCallback;
import com.atinternet.tracker.Tracker;
import com.atinternet.tracker.TrackerListener;

import fr.talviren.rfpodcasts.util.C;

import java.util.HashMap;

public class AtTracker extends ATInternet {

    private Tracker mTracker;
    private MediaPlayer player;
    /**
     * Stays null until startNewAudio runs, so the pause, play, stop and move methods do nothing
     * before the first track starts.
     */
    private Audio audio = null;

    /**
     * The constructor always replaces this with its version argument, and that value is what every
     * send method puts in apvr.
     */
    private String appVersion = "2.0.3";

    public AtTracker(final boolean tablet, Tracker tracker, String version) {
        mTracker = tracker;
        mTracker.Context().setLevel2(2);
        // The one player owned by this tracker; startNewAudio clears and reuses its audio list
        // rather than adding players.
        player = mTracker.Players().add();
        appVersion = version;
        HashMap<String, Object> configMap = new HashMap<String, Object>() {{
            put("log", C.AT_LOG_PROD);
            put("logSSL", C.AT_LOGSSL_PROD);
            put("identifier", "androidId");
        }};

        // The tablet flag alone decides which site receives the hits, so tablet and phone data
        // stay separate.
        if (tablet) {
            configMap.put("site", C.SITEID_TAB_PROD);
        } else {
            configMap.put("site", C.SITEID_PHONE_PROD);
        }
        // Applies the endpoints, identifier and site gathered above in one call; the callback only
        // logs completion.
        mTracker.setConfig(configMap, false, new SetConfigCallback() {
            @Override
            public void setConfigEnd() {
                Log.d(null, "Configuration is now set");
            }
        });


        // Every callback here only writes to the debug log under the AtTracker tag, so hit build,
        // send and error results show up in logcat but change nothing.
        mTracker.setListener(new TrackerListener() {
            @Override
            public void trackerNeedsFirstLaunchApproval(String s) {
                Log.d("AtTracker", "trackerNeedsFirstLaunchApproval : " + s);
            }

            @Override
            public void buildDidEnd(TrackerListener.HitStatus hitStatus, String s) {
                Log.d("AtTracker", "buildDidEnd : hitStatus = " + hitStatus + ";" + "s = " + s);
            }

            @Override
            public void sendDidEnd(TrackerListener.HitStatus hitStatus, String s) {
                Log.d("AtTracker", "sendDidEnd : hitStatus = " + hitStatus + ";" + "s = " + s);
            }

            @Override
            public void didCallPartner(String s) {
                Log.d("AtTracker", "didCallPartner : " + s);
            }

            @Override
            public void warningDidOccur(String s) {
                Log.d("AtTracker", "warningDidOccur : " + s);
            }

            @Override
            public void saveDidEnd(String s) {
                Log.d("AtTracker", "SaveDidEnd : " + s);
            }

            @Override
            public void errorDidOccur(String s) {
                Log.d("AtTracker", "errorDidOccur : " + s);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Sets apvr and the custom variables before Screens().add(...).sendView(), so they are in
     * place when the screen hit is sent. Slots 1 to 4 hold screenStack, article, partName and
     * reference, and a null argument leaves its slot untouched. The three positions go to the
     * screen as given, nulls included.
     */
    public void sendView(String screen, String pos1, String pos2, String pos3, String screenStack, String article, String partName, String reference) {
        mTracker.setParam("apvr", appVersion);
        if (screenStack != null) {
            mTracker.CustomVars().add(1, screenStack, CustomVar.CustomVarType.App);
        }
        if (article != null) {
            mTracker.CustomVars().add(2, article, CustomVar.CustomVarType.App);
        }
        if (partName != null) {
            mTracker.CustomVars().add(3, partName, CustomVar.CustomVarType.App);
        }
        if (reference != null) {
            mTracker.CustomVars().add(4, reference, CustomVar.CustomVarType.App);
        }
        mTracker.Screens().add(screen, pos1, pos2, pos3).sendView();
    }

    public void sendAction(String name, String pos1, String pos2, String pos3, String screenStack, String article, String partName, String reference) {
        mTracker.setParam("apvr", appVersion);
        if (screenStack != null) {
            mTracker.CustomVars().add(1, screenStack, CustomVar.CustomVarType.App);
        }
        if (article != null) {
            mTracker.CustomVars().add(2, article, CustomVar.CustomVarType.App);
        }
        if (partName != null) {
            mTracker.CustomVars().add(3, partName, CustomVar.CustomVarType.App);
        }
        if (reference != null) {
            mTracker.CustomVars().add(4, reference, CustomVar.CustomVarType.App);
        }
        // The overload is chosen by which trailing positions are null, not by pos1 alone. For
        // example, pos1="a", pos2=null, pos3="c" skips both short forms and reaches the
        // four-argument add with a null second position, while pos1=null, pos2="b", pos3=null uses
        // the three-argument add.
        if (pos1 == null && pos2 == null && pos3 == null) {
            mTracker.Gestures().add(name).sendTouch();
        }
        else if (pos2 == null && pos3 == null) {
            mTracker.Gestures().add(name, pos1).sendTouch();
        }
        else {
            if (pos3 == null) {
                mTracker.Gestures().add(name, pos1, pos2).sendTouch();
            }
            else {
                mTracker.Gestures().add(name, pos1, pos2, pos3).sendTouch();
            }
        }
    }

    /**
     * Same parameter and slot handling as sendAction, but the gesture is sent as a navigation hit.
     */
    public void sendNavigation(String name, String pos1, String pos2, String pos3, String screenStack, String article, String partName, String reference) {
        mTracker.setParam("apvr", appVersion);
        if (screenStack != null) {
            mTracker.CustomVars().add(1, screenStack, CustomVar.CustomVarType.App);
        }
        if (article != null) {
            mTracker.CustomVars().add(2, article, CustomVar.CustomVarType.App);
        }
        if (partName != null) {
            mTracker.CustomVars().add(3, partName, CustomVar.CustomVarType.App);
        }
        if (reference != null) {
            mTracker.CustomVars().add(4, reference, CustomVar.CustomVarType.App);
        }
        if (pos1 == null && pos2 == null && pos3 == null) {
            mTracker.Gestures().add(name).sendNavigation();
        }
        else if (pos2 == null && pos3 == null) {
            mTracker.Gestures().add(name, pos1).sendNavigation();
        }
        else {
            if (pos3 == null) {
                mTracker.Gestures().add(name, pos1, pos2).sendNavigation();
            }
            else {
                mTracker.Gestures().add(name, pos1, pos2, pos3).sendNavigation();
            }
        }
    }

    /**
     * Same as sendAction, sending the gesture as an exit hit instead.
     */
    public void sendExit(String name, String pos1, String pos2, String pos3, String screenStack, String article, String partName, String reference) {
        mTracker.setParam("apvr", appVersion);
        if (screenStack != null) {
            mTracker.CustomVars().add(1, screenStack, CustomVar.CustomVarType.App);
        }
        if (article != null) {
            mTracker.CustomVars().add(2, article, CustomVar.CustomVarType.App);
        }
        if (partName != null) {
            mTracker.CustomVars().add(3, partName, CustomVar.CustomVarType.App);
        }
        if (reference != null) {
            mTracker.CustomVars().add(4, reference, CustomVar.CustomVarType.App);
        }
        if (pos1 == null && pos2 == null && pos3 == null) {
            mTracker.Gestures().add(name).sendExit();
        }
        else if (pos2 == null && pos3 == null) {
            mTracker.Gestures().add(name, pos1).sendExit();
        }
        else {
            if (pos3 == null) {
                mTracker.Gestures().add(name, pos1, pos2).sendExit();
            }
            else {
                mTracker.Gestures().add(name, pos1, pos2, pos3).sendExit();
            }
        }
    }

    public void startNewAudio(String audioName, long msDuration, String title, String by, String category) {
        // Removing earlier entries keeps a single audio in the player, the one that later pause,
        // play, stop and move calls report on.
        player.Audios().removeAll();
        // The long duration is narrowed to int, so values above Integer.MAX_VALUE milliseconds,
        // about 24.8 days, wrap.
        audio = player.Audios().add(audioName, (int) msDuration);
        audio.sendPlay(30);
    }

    public void sendPause() { if (audio != null) audio.sendPause(); }

    /**
     * Resumes with the same argument that startNewAudio passes when it starts a track.
     */
    public void sendPlay() { if (audio != null) audio.sendPlay(30); }

    public void sendStop() { if (audio != null) audio.sendStop(); }

    public void sendMove() { if (audio != null) audio.sendMove(); }

}
