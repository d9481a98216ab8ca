package fr.talviren.versionchecker.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /**
     * An intent that opens the application's page in the Play Store app.
     */
    public static Intent getOpenLocalPlayStoreIntent(String appId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
    }

    /**
     * Opens the application's page in the Play Store app, or on the Play Store web site when no
     * store app is installed.
     */
    public static void openPlayStore(Context context, String appId) {
        try {
            context.startActivity(getOpenLocalPlayStoreIntent(appId));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }
}
