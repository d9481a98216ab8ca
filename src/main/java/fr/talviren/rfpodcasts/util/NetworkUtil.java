package fr.talviren.rfpodcasts.util;

import android.content.Context;

import fr.talviren.androidtoolbox.io.NetworkTools;

public class NetworkUtil {

    /**
     * True when the device has a connected network (any type).
     */
    public static boolean isNetworkConnectionAvailable(Context ctx) {
        return NetworkTools.isNetworkAvailable(ctx);
    }
}
