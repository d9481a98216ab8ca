/*
 * Runs the app's start sequence through AppHost against the stub server: each test launches a
 * host, polls with runUntil until a condition on the current screen holds, then checks the grid,
 * the latest dialog, the database file, the preferences and the service intents AppHost recorded
 * in serviceStarts. Failures are made by StubServer.status overrides on the catalog host's paths.
 * setUp and tearDown both clear the overrides, so every test starts from, and leaves behind, the
 * server's normal answers.
 */
package fr.talviren.rfpodcasts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.model.Radio;
import fr.talviren.rfpodcasts.service.DownloadService;
import fr.talviren.rfpodcasts.stub.StubServer;
import fr.talviren.rfpodcasts.util.C;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start job: splash screen, version check, first-run catalog download, main screen with the
 * radios of the served catalog; the next start without download; the error dialog and its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * Status overrides land under StubServer.OVERRIDE_DIR/catalog.example/, one file per path.
     */
    private static final String CATALOG_HOST = "catalog.example";

    @Before
    public void setUp() {
        StubServer.ensureRunning();
        // Removes overrides left by an earlier test or run that would otherwise turn normal
        // answers into errors.
        StubServer.clearOverrides();
    }

    @After
    public void tearDown() {
        // The stub server and its override folder are shared with later tests in the same JVM, so
        // no 500 status may stay behind.
        StubServer.clearOverrides();
    }

    @Test
    public void firstStartDownloadsTheCatalogAndNextStartGoesStraightOn() {
        AppHost host = new AppHost(false);
        host.launch();
        assertTrue("main screen with the radios", host.runUntil(() -> radiosShown(host), 30000));
        // The expected order is the grid's order as the sample catalog is served.
        assertEquals(Arrays.asList("franceinter", "franceinfo", "francebleu", "franceculture",
                "francemusique", "fip", "lemouv", "rechercher"), gridRadios(host));
        // Exactly one DownloadService start for the catalog URL on a first run.
        assertEquals(1, catalogDownloads(host));
        assertTrue(new File(host.app.getFilesDir(), C.DB_PODCAST_NAME).exists());
        assertEquals("2024-05-06 04:00:00", host.app.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE)
                .getString(C.RFPODCASTS_PREFS_CATALOG_DATE, null));

        // Next start: the catalog is there, so its server is not asked again (it would fail).
        StubServer.status(CATALOG_HOST, "export/last_updatetime.json", 500);
        // Both catalog paths now fail, so reaching the main screen proves the second start used
        // the stored catalog.
        StubServer.status(CATALOG_HOST, "export/podcast.gz", 500);
        AppHost next = new AppHost(false);
        next.launch();
        assertTrue("main screen again", next.runUntil(() -> radiosShown(next), 30000));
        assertEquals(0, catalogDownloads(next));
    }

    @Test
    public void serverErrorsShowTheErrorDialogWhoseRetryGoesOn() {
        AppHost host = new AppHost(false);
        // Set before launch so the very first catalog request fails.
        StubServer.status(CATALOG_HOST, "export/last_updatetime.json", 500);
        host.launch();
        assertTrue("error on the catalog date", host.runUntil(() -> errorShown(host), 30000));

        // Retry: the date comes, the download fails.
        StubServer.clearOverrides();
        // Only the download fails now; the date's 500 was removed by the clear just above.
        StubServer.status(CATALOG_HOST, "export/podcast.gz", 500);
        retry();
        // Requiring one download tells this error apart from the earlier date error, which came
        // before any download was started.
        assertTrue("error on the download", host.runUntil(() -> errorShown(host) && catalogDownloads(host) == 1, 30000));
        // A failed download leaves no database file behind.
        assertFalse(new File(host.app.getFilesDir(), C.DB_PODCAST_NAME).exists());

        // Retry with the server back: main screen.
        StubServer.clearOverrides();
        retry();
        assertTrue("main screen", host.runUntil(() -> radiosShown(host), 30000));
        // Two downloads: the failed one and the one after the second retry.
        assertEquals(2, catalogDownloads(host));
    }

    /**
     * Clicks the positive button of the most recent dialog; that dialog must be an AlertDialog or
     * the cast throws.
     */
    private static void retry() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean errorShown(AppHost host) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // instanceof also rejects a null latest dialog; isShowing is needed because a dismissed
        // dialog can still be the latest one.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return false;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        // contentEquals compares the String with the view's CharSequence character by character,
        // whatever its class.
        return message != null
                && host.app.getString(R.string.download_catalog_failed).contentEquals(message.getText());
    }

    private static boolean radiosShown(AppHost host) {
        // The instanceof test is false for a null activity and short-circuits before gridRadios
        // dereferences it.
        return host.current() instanceof MainActivity && !gridRadios(host).isEmpty();
    }

    private static List<String> gridRadios(AppHost host) {
        List<String> radios = new ArrayList<>();
        GridView grid = host.current().findViewById(R.id.grid_radios);
        // A hidden grid or one with no adapter yet gives an empty list, which radiosShown reads as
        // not there yet.
        if (grid != null && grid.isShown() && grid.getAdapter() != null) {
            ListAdapter adapter = grid.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                radios.add(((Radio) adapter.getItem(i)).getNomId());
            }
        }
        return radios;
    }

    private static int catalogDownloads(AppHost host) {
        int n = 0;
        // Counts only catalog downloads: the component must be DownloadService and the URL extra
        // must equal C.URL_CATALOG.
        for (Intent intent : host.serviceStarts) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())
                    && C.URL_CATALOG.equals(intent.getStringExtra(C.EXTRA_URL))) {
                n++;
            }
        }
        return n;
    }
}
