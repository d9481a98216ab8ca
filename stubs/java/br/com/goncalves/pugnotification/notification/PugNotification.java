/*
 * Small working replacement for the PugNotification library (not served by any registry here):
 * only the entry point that fr.talviren.versionchecker.helper.NotificationHelper calls.
 */
package br.com.goncalves.pugnotification.notification;

import android.content.Context;

public class PugNotification {

    private final Context context;

    private PugNotification(Context context) {
        this.context = context;
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context);
    }

    public Load load() {
        return new Load(context);
    }
}
