package fr.talviren.rfpodcasts;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import fr.talviren.rfpodcasts.model.Radio;
import fr.talviren.rfpodcasts.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): launches the app from its launcher activity with the stub server
 * up, lets it run as Android would (AppHost) until nothing more happens, prints the screen reached
 * and writes a PNG of each screen into target/screens/. It taps nothing. Not a test of its own:
 * run it with  mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() {
        StubServer.ensureRunning();
        AppHost host = new AppHost(true);
        host.writeScreensTo(new File(System.getProperty("basedir", "."), "target/screens"));
        host.launch();
        host.runUntilQuiet(3000, 120000);
        host.screen();
        System.out.println("[host] shown: " + host.describeScreen().replace("\n", "\n[host]   "));
        Activity activity = host.current();
        GridView grid = activity == null ? null : (GridView) activity.findViewById(R.id.grid_radios);
        if (grid != null && grid.getAdapter() != null && grid.isShown()) {
            ListAdapter adapter = grid.getAdapter();
            StringBuilder radios = new StringBuilder();
            for (int i = 0; i < adapter.getCount(); i++) {
                radios.append(i > 0 ? ", " : "").append(((Radio) adapter.getItem(i)).getNomId());
            }
            System.out.println("[host] catalog grid: " + radios);
        }
    }
}
