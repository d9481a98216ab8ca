/*
 * Stand-in for the Fabric service host (not served by any registry here): with() starts nothing,
 * since the kits it is given (Crashlytics) are stand-ins themselves.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
