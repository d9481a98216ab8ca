// Stand-in for the ad SDK's missing class NetworkCapability: plain, does nothing (answers false).
package com.bellemex.internal.capability;

import android.content.Context;

class NetworkCapability extends Capability {

    @Override
    public boolean isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) {
        return false;
    }
}
