// Stand-in for the ad SDK's missing interface SettingsDependent: plain, declares only what the callers implement.
package com.bellemex.internal.capability;

import android.content.Context;

public interface SettingsDependent {

    boolean isEnabled(Context context);
}
