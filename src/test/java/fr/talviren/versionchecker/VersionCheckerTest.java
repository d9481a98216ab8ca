/*
 * Runs VersionChecker from SplashLike, an activity that makes the same call as the splash screen,
 * while the stub server serves this test's version file through an override. Results are read from
 * three places: the callbacks recorded in calls, the activities started, which screen() then
 * builds as VersionMessageActivity, and the notifications posted. start() pumps the main looper
 * until a callback or a started activity appears, because the check answers later. Several tests
 * call start() more than once and check what the earlier run left behind. tearDown deletes the
 * override files itself and resets the static listener of VersionMessageActivity.
 */
package fr.talviren.versionchecker;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import fr.talviren.rfpodcasts.stub.StubServer;
import fr.talviren.versionchecker.activity.VersionMessageActivity;
import fr.talviren.versionchecker.model.ApplicationInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up update check as SplashScreenActivity runs it, against the version file served at
 * the URL of the string version_checker_server_file_name.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    /** Makes the check as the splash screen does and records the callbacks. */
    public static class SplashLike extends Activity implements VersionChecker.VersionCheckCallback {
        /**
         * The names of the callbacks in the order they came; the tests compare its toString, such
         * as "[none]".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 28 is passed as the running version code, so served versions 30 and 31 are newer and
            // 28 is not.
            new VersionChecker.Builder(this, R.string.version_checker_server_file_name)
                    .build().checkForNewVersion(this, 28);
        }

        @Override
        public void onVersionCheckError() {
            calls.add("error");
        }

        @Override
        public void onNoNewMandatoryVersionFound() {
            calls.add("none");
        }

        @Override
        public void onNewMandatoryVersionFound() {
            calls.add("mandatory");
            // Finishes like a blocked app, which the mandatory test checks through isFinishing.
            finish();
        }
    }

    /**
     * Together with the host this gives the override file
     * OVERRIDE_DIR/version.example/rfpodcasts/version.json.
     */
    private static final String PATH = "/rfpodcasts/version.json";
    /**
     * Left open and ending in a comma; the callers append the version fields and the closing
     * brace.
     */
    private static final String HEAD = "{\"id\":\"fr.talviren.rfpodcasts\",\"name\":\"RF Podcasts\",\"platform\":\"android\",";
    /**
     * Bold HTML; the tests expect the screen to show only "News".
     */
    private static final String TEXTS = "\"en\":\"<b>News</b>\",\"fr\":\"<b>News</b>\"";
    /**
     * Its link is checked later, after the served file no longer contains it.
     */
    private static final String BUTTON = "\"button\":{\"en\":\"Get it\",\"fr\":\"Get it\",\"link\":\"http://store.example/rf\"}";

    /** This test's answers, given through the stub server's overrides (stubs/server/stub_server.py). */
    private static final File OVERRIDE = new File(StubServer.OVERRIDE_DIR, "version.example" + PATH);
    /**
     * The same name plus ".status" that StubServer.status writes.
     */
    private static final File STATUS = new File(OVERRIDE.getPath() + ".status");

    @Before
    public void setUp() {
        // Only starts the server; the tests themselves write or delete their answers.
        StubServer.ensureRunning();
    }

    @After
    public void tearDown() {
        // Files first, then the rfpodcasts and version.example folders; File.delete does nothing
        // to a folder that is not empty, so the order matters.
        OVERRIDE.delete();
        STATUS.delete();
        OVERRIDE.getParentFile().delete();
        OVERRIDE.getParentFile().getParentFile().delete();
        // Resets the static listener so that none carries into the next test.
        VersionMessageActivity.setOnVersionCheckerActivityActionListener(null);
    }

    private static void serve(String json) {
        // Written as the UTF-8 body the server returns for this path.
        StubServer.override("version.example", PATH, json);
    }

    /** Starts the splash-like activity and waits until the check reports or starts a screen. */
    private SplashLike start() throws InterruptedException {
        // setup() runs create through visible, so onCreate has started the check.
        SplashLike activity = Robolectric.buildActivity(SplashLike.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        long end = System.currentTimeMillis() + 10000;
        // Stops on a callback, on a started activity (peek leaves it in the queue for the test),
        // or after 10 s.
        while (activity.calls.isEmpty() && shadow.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            // idle runs what was posted to the main thread; the short sleep lets the request on
            // another thread progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    private static String version(String code, String os, String extra) {
        // version("30", "16", "") gives
        // {"versionCode":"30","versionName":"30.0","minimumOsVersion":"16"}; extra must begin with
        // a comma.
        return "{\"versionCode\":\"" + code + "\",\"versionName\":\"" + code + ".0\",\"minimumOsVersion\":\"" + os + "\"" + extra + "}";
    }

    private static int notifications() {
        NotificationManager nm = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts the notifications still posted; cancelled ones are not counted.
        return shadowOf(nm).getAllNotifications().size();
    }

    private static VersionMessageActivity screen(Intent intent) {
        return Robolectric.buildActivity(VersionMessageActivity.class, intent).setup().get();
    }

    @Test
    public void noNewerVersionLetsTheAppGoOn() throws Exception {
        // The version file of stubs/www, also when the running server was started from another checkout.
        serve(new String(Files.readAllBytes(new File("stubs/www/version.example" + PATH).toPath()), StandardCharsets.UTF_8));
        // The served file comes from stubs/www, read in the line above, so the expected result
        // does not depend on which checkout started the server.
        SplashLike activity = start();
        assertEquals("[none]", activity.calls.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, notifications());
    }

    @Test
    public void newerOptionalVersionIsAnnouncedOncePerVersion() throws Exception {
        // 30 asks for the screen: the caller hears only when the user leaves it.
        serve(HEAD + "\"latestVersion\":" + version("30", "16", ",\"changeLog\":{\"showScreen\":true," + TEXTS + "}") + "}");
        SplashLike activity = start();
        // Empty, because the screen is up and the caller only hears when the user leaves it.
        assertTrue(activity.calls.isEmpty());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The default is true, so a missing extra fails too.
        assertFalse(intent.getBooleanExtra(VersionChecker.KEY_IS_MANDATORY_VERSION, true));
        VersionMessageActivity message = screen(intent);
        // The bold tags are rendered, leaving the plain text.
        assertEquals("News", ((TextView) message.findViewById(R.id.textview_versionmessage_description)).getText().toString());
        // Leaving the screen is what makes SplashLike get "none".
        message.onBackPressed();
        assertEquals("[none]", activity.calls.toString());

        // Seen already: nothing shown again.
        activity = start();
        // A second start with version 30 gives "none" at once and starts no screen.
        assertEquals("[none]", activity.calls.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 31 without the screen: a notification, once.
        serve(HEAD + "\"latestVersion\":" + version("31", "16", ",\"changeLog\":{" + TEXTS + "}") + "}");
        // Version 31 without showScreen is announced by a notification instead of a screen.
        assertEquals("[none]", start().calls.toString());
        assertEquals(1, notifications());
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, the same version posts nothing again, so the count drops to zero.
        assertEquals("[none]", start().calls.toString());
        assertEquals(0, notifications());
    }

    @Test
    public void newerMandatoryVersionBlocksAndStaysBlockedOffline() throws Exception {
        // A minimumVersion of 30 is above the running 28, which makes the update mandatory.
        serve(HEAD + "\"minimumVersion\":" + version("30", "16", "")
                + ",\"latestVersion\":" + version("31", "16", ",\"changeLog\":{" + TEXTS + "," + BUTTON + "}") + "}");
        SplashLike activity = start();
        assertEquals("[mandatory]", activity.calls.toString());
        // SplashLike finished itself in onNewMandatoryVersionFound.
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(intent.getBooleanExtra(VersionChecker.KEY_IS_MANDATORY_VERSION, false));
        VersionMessageActivity message = screen(intent);
        // The toolbar subtitle marks the mandatory case.
        assertEquals(message.getString(R.string.version_checker_version_message_mandatory_update),
                ((Toolbar) message.findViewById(R.id.actionbar)).getSubtitle().toString());

        // Next start, no network and a server that says nothing new: still blocked, same screen.
        serve(HEAD + "\"latestVersion\":" + version("28", "16", "") + "}");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes every network, so this start cannot rely on a fresh answer.
        shadowOf(cm).clearAllNetworks();
        activity = start();
        // Still mandatory, although the file now served says only 28.
        assertEquals("[mandatory]", activity.calls.toString());
        ApplicationInfo info = shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableExtra(VersionChecker.KEY_APPLICATION_INFO);
        // The file served now has no button, so this link must come from the first, mandatory
        // answer.
        assertEquals("http://store.example/rf", info.getLatestVersion().getChangeLog().getButton().getLink());
    }

    @Test
    public void deviceBelowTheMinimumOsGetsTheNotUpdatableScreen() throws Exception {
        // A minimumOsVersion of 99 is above the SDK level the test runs on, so the device cannot
        // take the update.
        serve(HEAD + "\"minimumVersion\":" + version("30", "99", "") + ",\"latestVersion\":"
                + version("31", "99", ",\"notUpdatable\":{\"showScreen\":true,\"en\":\"<b>Too old</b>\",\"fr\":\"<b>Too old</b>\"}") + "}");
        SplashLike activity = start();
        assertEquals("[mandatory]", activity.calls.toString());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The default is true, so the extra must be present and false.
        assertFalse(intent.getBooleanExtra(VersionChecker.KEY_IS_UPDATABLE_VERSION, true));
        VersionMessageActivity message = screen(intent);
        assertEquals("Too old", ((TextView) message.findViewById(R.id.textview_versionmessage_description)).getText().toString());
        // The subtitle shows the not-updatable string rather than the mandatory one.
        assertEquals(message.getString(R.string.version_checker_version_message_not_updatable_version),
                ((Toolbar) message.findViewById(R.id.actionbar)).getSubtitle().toString());
    }

    @Test
    public void eachNotUpdatableNotificationOpensItsOwnApplication() throws Exception {
        // Without a minimumVersion only the latest version is out of reach, so the check reports
        // "none".
        String notUpdatable = ",\"notUpdatable\":{\"showScreen\":true,\"en\":\"Too old\",\"fr\":\"Too old\"}";
        serve(HEAD + "\"latestVersion\":" + version("30", "99", notUpdatable) + "}");
        assertEquals("[none]", start().calls.toString());
        // The same answer under a second application id, to get a second notification.
        serve(HEAD.replace("fr.talviren.rfpodcasts", "fr.talviren.other") + "\"latestVersion\":" + version("31", "99", notUpdatable) + "}");
        assertEquals("[none]", start().calls.toString());

        NotificationManager nm = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (String id : new String[]{"fr.talviren.rfpodcasts", "fr.talviren.other"}) {
            // Each notification is looked up under Math.abs of its application id's hashCode, so
            // the two ids give two separate entries.
            Notification notification = shadowOf(nm).getNotification(Math.abs(id.hashCode()));
            // The saved intent behind the click carries the ApplicationInfo that is checked to
            // belong to the same id.
            ApplicationInfo info = shadowOf(notification.contentIntent).getSavedIntent()
                    .getParcelableExtra(VersionChecker.KEY_APPLICATION_INFO);
            assertEquals(id, info.getId());
        }
    }

    @Test
    public void serverDownOrBadAnswerIsAnError() throws Exception {
        // A 503 status for the version file ends in the error callback.
        StubServer.status("version.example", PATH, 503);
        assertEquals("[error]", start().calls.toString());
        // The status file must go, or it would keep answering 503 over the body served next.
        STATUS.delete();
        serve("not json");
        assertEquals("[error]", start().calls.toString());
        // Only the platform value changes to "ios"; it is the only "android" in HEAD.
        serve(HEAD.replace("android", "ios") + "\"latestVersion\":" + version("30", "16", "") + "}");
        assertEquals("[error]", start().calls.toString());
    }
}
