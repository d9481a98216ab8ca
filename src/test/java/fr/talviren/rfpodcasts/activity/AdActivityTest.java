/*
 * Builds AdActivity with Robolectric and reads the shadow application's queue of started
 * activities to check that MainActivity is started exactly once and that AdActivity finishes. The
 * three cases are: the screen becoming visible, no active network at create, and destruction
 * before the timeout. In the last case nothing may be started.
 */
package fr.talviren.rfpodcasts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad screen: no ad service answers, so AdActivity hands over to MainActivity and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    /**
     * Compared as a string with the started intent's component class name.
     */
    private static final String MAIN_ACTIVITY = "fr.talviren.rfpodcasts.activity.MainActivity";

    @Test
    public void noAdGoesOnToMainActivityOnceShown() {
        ActivityController<AdActivity> controller =
                Robolectric.buildActivity(AdActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdActivity.class));
        // Stops short of visible(), so the window is not yet shown.
        controller.create().start().resume();
        // Not shown yet: the ad view has not reported, and the 5 s timeout is far off.
        assertFalse(controller.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        controller.visible();
        // Runs the tasks posted to the main looper once the activity is visible, which is where
        // the handover is expected.
        shadowOf(Looper.getMainLooper()).idle();

        assertHandedOverOnce(controller.get());
    }

    @Test
    public void networkOffGoesOnToMainActivityAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network info makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Only create() runs; the handover must already have happened there.
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, new Intent(app, AdActivity.class))
                .create().get();

        assertHandedOverOnce(activity);
    }

    @Test
    public void leavingBeforeTheTimeoutOpensNothingLater() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AdActivity.class, new Intent(app, AdActivity.class))
                .create().start().resume().pause().stop().destroy();

        // Six seconds passes the 5 s timeout, so any delayed start still pending would run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void assertHandedOverOnce(AdActivity activity) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MAIN_ACTIVITY, next.getComponent().getClassName());
        // getNextStartedActivity consumes the queue, so a second null proves there was only one
        // start.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
