/*
 * Runs AdvertisementIdFetchTask under Robolectric with the application context. It checks that the
 * callback is called exactly once, with a non-null error, on the main thread.
 */
package com.bellemex.adframework.device;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementIdFetchTaskTest {

    @Test
    public void failureIsToldOnceOnTheMainThread() throws Exception {
        // The callback records each error and its calling thread, so the assertions can count the
        // calls and check the thread.
        final List<Exception> errors = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        AdvertisementIdFetchTask task = new AdvertisementIdFetchTask(new AdvertisementIdFetchTask.AdvertisementIdFetcherCallback() {
            @Override
            public void didReceiveAdvertisementId(String advertisementId, Exception error) {
                errors.add(error);
                threads.add(Thread.currentThread());
            }
        }, RuntimeEnvironment.getApplication());
        // get() waits for the task's background work. Idling the main looper then runs anything
        // posted to the main thread before the assertions.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        assertNotNull(errors.get(0));
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
