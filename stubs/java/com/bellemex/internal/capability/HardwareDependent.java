// Stand-in for the ad SDK's missing interface HardwareDependent: a capability that needs hardware.
package com.bellemex.internal.capability;

import android.content.Context;

public interface HardwareDependent {

    boolean isAvailable(Context context);
}
