// Stand-in for the ad SDK's missing interface SettingsDependent: a capability that a setting turns on.
package com.bellemex.internal.capability;

import android.content.Context;

public interface SettingsDependent {

    boolean isEnabled(Context context);
}
