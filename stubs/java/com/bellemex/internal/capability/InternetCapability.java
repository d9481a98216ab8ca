// Stand-in for the ad SDK's missing class InternetCapability: plain, does nothing (answers false).
package com.bellemex.internal.capability;

import android.content.Context;

class InternetCapability extends Capability {

    @Override
    public boolean isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) {
        return false;
    }
}
