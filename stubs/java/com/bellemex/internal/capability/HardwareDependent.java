// Stand-in for the ad SDK's missing interface HardwareDependent: plain, declares only what the callers implement.
package com.bellemex.internal.capability;

import android.content.Context;

public interface HardwareDependent {

    boolean isAvailable(Context context);
}
