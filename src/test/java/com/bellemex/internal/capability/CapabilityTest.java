/*
 * Checks storage permission handling under Robolectric. StorageCapability.isPermitted must turn
 * true only once WRITE_EXTERNAL_STORAGE is granted. When a second storage request arrives before
 * any result, CapabilityManager must keep the first request's callback.
 */
package com.bellemex.internal.capability;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CapabilityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void declaredPermissionCountsOnlyOnceGranted() {
        // Storage is mounted first, so only the grant changes between the two checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertFalse(new StorageCapability().isPermitted(app));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(new StorageCapability().isPermitted(app));
    }

    @Test
    public void pendingRequestKeepsItsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> told = new ArrayList<>();
        // Two requests are made on the same activity with no result in between; each callback
        // records its own name.
        CapabilityManager.isStorageCapabilityPermitted(activity, new PermissionResultCallBlock() {
            @Override
            public void perform(int requestCode, String[] permissions, int[] grantResults) {
                told.add("first");
            }
        }, true);
        CapabilityManager.isStorageCapabilityPermitted(activity, new PermissionResultCallBlock() {
            @Override
            public void perform(int requestCode, String[] permissions, int[] grantResults) {
                told.add("second");
            }
        }, true);

        // The result, with request code 5, goes to a fresh CapabilityManager. The pending callback
        // must therefore be found without the instance that registered it.
        new CapabilityManager().onRequestPermissionsResult(5,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly "first" is expected: the second request neither replaced the pending callback
        // nor had its own called.
        assertEquals("[first]", told.toString());
    }
}
